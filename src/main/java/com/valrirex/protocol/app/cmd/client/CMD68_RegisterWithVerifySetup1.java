package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 以验证码注册第一步，服务器返回uuid<br>
 * 1) 数据格式<br>
 * 手机号<br>
 */
public class CMD68_RegisterWithVerifySetup1 extends ClientCommand {

	/**
	 * First step of registering by code. The body carries only the phone number, and the server
	 * replies with a uuid.
	 */
	public static final byte Command = 0x68;
	
	@Expose
	private String phone;
		
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public CMD68_RegisterWithVerifySetup1() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// Only phone is written to the JSON. CMDByte goes in front through buildPacket.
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
		
		// Byte 0 is the command and the rest is JSON, the same layout toBytes produces. At least
		// one byte is needed.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// A phone missing from the JSON is set to null on this instance.
		CMD68_RegisterWithVerifySetup1 tmpObj = gson.fromJson(jsonStr, CMD68_RegisterWithVerifySetup1.class);
		this.setPhone(tmpObj.getPhone());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("phone:").append(this.getPhone());
		return str.toString();
	}
}
