package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 以验证码找回密码第二步<br>
 * 1) 数据格式<br>
 * uuid + 验证码 + 新密码<br>
 */
public class CMD64_ForgetPassWithVerifySetup2 extends ClientCommand {

	/**
	 * Second step of the reset. uuid is the value the server returned for step one (CMD62).
	 */
	public static final byte Command = 0x64;
	
	@Expose
	private String uuid;
	@Expose
	private String valicode;
	@Expose
	private String pass;
		
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getValicode() {
		return valicode;
	}
	public void setValicode(String valicode) {
		this.valicode = valicode;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}

	public CMD64_ForgetPassWithVerifySetup2() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// The JSON holds uuid, valicode and pass. CMDByte is not marked @Expose and travels as the
		// packet's leading byte.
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
		
		// Byte 0 is the command and is stored unchecked. Bytes 1 onward are the JSON text, so at
		// least one byte is required.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// Any of uuid, valicode or pass absent from the JSON is set to null here, overwriting what
		// this object held.
		CMD64_ForgetPassWithVerifySetup2 tmpObj = gson.fromJson(jsonStr, CMD64_ForgetPassWithVerifySetup2.class);
		this.setUuid(tmpObj.getUuid());
		this.setValicode(tmpObj.getValicode());
		this.setPass(tmpObj.getPass());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("uuid:").append(this.getUuid());
		str.append(", valicode:").append(this.getValicode());
		str.append(", pass:").append(this.getPass());
		return str.toString();
	}
}
