package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 以十六进制状态控制设备<br>
 * 1) 数据格式<br>
 * mac + sn + 状态(十六进制)<br>
 */
public class CMD54_ControlDevice extends ClientCommand {

	public static final byte Command = 0x54;
	
	@Expose
	private String mac;
	@Expose
	private String sn;
	/**
	 * Sent as plain text, and nothing in this class checks that it holds hex digits.
	 */
	@Expose
	private String hexstr;
		
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getHexstr() {
		return hexstr;
	}
	public void setHexstr(String hexstr) {
		this.hexstr = hexstr;
	}

	/**
	 * There is no constructor that takes the fields, so mac, sn and hexstr must be set through
	 * setters before toBytes.
	 */
	public CMD54_ControlDevice() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		// A null array gives null, not this object.
		if (bytes == null) {
			return null;
		}
		
		// The command byte is kept as received. Only the bytes after it are parsed as JSON.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// The body is parsed into a temporary instance and copied over, so that this object, with
		// its CMDByte, is what gets returned.
		CMD54_ControlDevice tmpObj = gson.fromJson(jsonStr, CMD54_ControlDevice.class);
		this.setMac(tmpObj.getMac());
		this.setSn(tmpObj.getSn());
		this.setHexstr(tmpObj.getHexstr());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("mac:").append(this.getMac());
		str.append(", sn:").append(this.getSn());
		str.append(", hexstr:").append(this.getHexstr());
		return str.toString();
	}
}
