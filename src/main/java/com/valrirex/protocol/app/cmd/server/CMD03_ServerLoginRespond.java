/*
 * Server reply to a login, carrying a success flag and the user's info as one
 * UserInfoOperationResult JSON object after the command byte. toBytes builds that wrapper from the
 * two fields and packs it with ByteUtils.toPacket. fromBytes strips the first byte, parses the
 * rest back into the wrapper, copies info and result into this object and returns it. Subclasses
 * reuse both final methods and change only the command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.UserInfoOperationResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD03_ServerLoginRespond extends ServerCommand {
	
	public static final byte Command = 0x03;
	private UserInfo info;
	private boolean result;

	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("result:").append(isResult());
		builder.append(", info:").append(getInfo());
		return builder.toString();
	}

	public CMD03_ServerLoginRespond() {
		CMDByte = Command;
	}

	public CMD03_ServerLoginRespond(boolean result, UserInfo info) {
		CMDByte = Command;
		setResult(result);
		setInfo(info);
	}

	@Override
	public final byte[] toBytes() {

		Gson gson = ProtocolCodec.getGson();
		UserInfoOperationResult uir = new UserInfoOperationResult(isResult(), getInfo());
		String jsonStr = gson.toJson(uir);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.toPacket(CMDByte, jsonStr);

	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) {

		if (bytes == null) {
			return null;
		}

		// The command byte comes from the packet, so a subclass instance that decodes a 0x03
		// packet ends up with CMDByte 0x03.
		CMDByte = bytes[0];

		String jsonStr = new String(bytes, 1, bytes.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		UserInfoOperationResult uir = gson.fromJson(jsonStr, UserInfoOperationResult.class);
		setInfo(uir.info);
		setResult(uir.result);

		return this;
	}
}
