package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 提交验证码<br>
 * 1) 数据格式<br>
 * uuid + 验证码<br>
 */
public class CMD71_VerifyCode extends ClientCommand {

	/**
	 * Submits a verification code. uuid ties the code to the step that requested it.
	 */
	public static final byte Command = 0x71;
	
	@Expose
	private String uuid;
	@Expose
	private String valicode;
		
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

	public CMD71_VerifyCode() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// uuid and valicode go into the JSON. The command byte is supplied to buildPacket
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
		
		// bytes must hold at least the command byte. That byte is stored without comparing it to
		// 0x71.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// uuid or valicode absent from the JSON becomes null. Values are copied so the caller's
		// instance is the one returned.
		CMD71_VerifyCode tmpObj = gson.fromJson(jsonStr, CMD71_VerifyCode.class);
		this.setUuid(tmpObj.getUuid());
		this.setValicode(tmpObj.getValicode());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("uuid:").append(this.getUuid());
		str.append(", valicode:").append(this.getValicode());
		return str.toString();
	}
}
