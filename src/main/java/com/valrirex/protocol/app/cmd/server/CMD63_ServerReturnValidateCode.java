/*
 * Response to a request to send a phone verification code, carrying one uuid string as a JSON
 * object after the command byte. toBytes serializes this object with the expose Gson from
 * ProtocolCodec. fromBytes parses into a temporary instance and copies the uuid onto this.
 * CMD69_ServerReturnValidateCode inherits both final methods and changes only the byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/** 请求发送手机验证码服务端响应 */
public class CMD63_ServerReturnValidateCode extends ServerCommand {

	public final static byte Command = 0x63;

	@Expose
	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public CMD63_ServerReturnValidateCode() {
		CMDByte = Command;
	}

	public CMD63_ServerReturnValidateCode(String uuid) {
		CMDByte = Command;
		setUuid(uuid);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String json = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		return ByteUtils.buildCommand(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Takes the received byte even when it differs from 0x63, so a CMD69 instance reports 0x69
		// after decoding.
		CMDByte = b[0];
		// Everything after the first byte is treated as JSON text in the platform default charset.
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getExposeGson();
		CMD63_ServerReturnValidateCode temp = gson.fromJson(json,
				CMD63_ServerReturnValidateCode.class);
		// A payload without a uuid member sets uuid to null, replacing any value already held.
		setUuid(temp.getUuid());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("uuid:").append(getUuid());
		return sb.toString();
	}
}
