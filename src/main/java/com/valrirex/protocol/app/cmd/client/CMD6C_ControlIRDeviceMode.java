package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 设置红外设备的模式<br>
 * 1) 数据格式<br>
 * sn + 模式<br>
 */
public class CMD6C_ControlIRDeviceMode extends ClientCommand {

	/**
	 * Sets an IR device's mode. The body is the serial number plus an int mode.
	 */
	public static final byte Command = 0x6C;
	
	@Expose
	private String sn;
	@Expose
	private int mode;
		
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	public CMD6C_ControlIRDeviceMode() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// sn and mode are written as JSON. The command byte is prepended by buildPacket.
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		// Byte 0 is the command, taken unchecked. Everything after it is parsed as JSON.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// An absent sn becomes null. An absent mode becomes 0 because it is a primitive int, so 0
		// cannot be told apart from "not sent".
		CMD6C_ControlIRDeviceMode tmpObj = gson.fromJson(jsonStr, CMD6C_ControlIRDeviceMode.class);
		this.setSn(tmpObj.getSn());
		this.setMode(tmpObj.getMode());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("sn:").append(this.getSn());
		str.append(", mode:").append(this.getMode());
		return str.toString();
	}
}
