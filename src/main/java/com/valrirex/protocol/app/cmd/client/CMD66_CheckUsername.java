package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 检查用户名是否可用<br>
 * 1) 数据格式<br>
 * 用户名<br>
 */
public class CMD66_CheckUsername extends ClientCommand {

	/**
	 * Asks whether a user name is free. The body carries only the name.
	 */
	public static final byte Command = 0x66;
	
	@Expose
	private String name;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public CMD66_CheckUsername() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// Only the @Expose name field is written. The command byte is supplied to buildPacket
		// separately.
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
		
		// Requires at least the command byte, which is taken as received.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// A missing name comes back null. The value is copied so the caller keeps its reference.
		CMD66_CheckUsername tmpObj = gson.fromJson(jsonStr, CMD66_CheckUsername.class);
		this.setName(tmpObj.getName());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("name:").append(this.getName());
		return str.toString();
	}
}
