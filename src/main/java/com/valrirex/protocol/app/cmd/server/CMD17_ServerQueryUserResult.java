/*
 * Returns a queried user's details. toBytes serializes the UserInfo object itself, with no wrapper
 * or result flag, behind the command byte. fromBytes parses the bytes after the first back into a
 * UserInfo and stores it.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD17_ServerQueryUserResult extends ServerCommand {

	
	public static final byte Command = 0x17;
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public CMD17_ServerQueryUserResult() {
		CMDByte = Command;
	}

	public CMD17_ServerQueryUserResult(UserInfo userInfo) {
		CMDByte = Command;
		setUserInfo(userInfo);
	}

	@Override
	public final byte[] toBytes() {

		Gson gson = ProtocolCodec.getGson();
		// A null userInfo goes straight to Gson, which writes the text null.
		String jsonStr = gson.toJson(getUserInfo());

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

		// The byte is kept as read, so a packet with another first byte still decodes here. An
		// empty array throws ArrayIndexOutOfBoundsException.
		CMDByte = bytes[0];

		String jsonStr = new String(bytes, 1, bytes.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		UserInfo info = gson.fromJson(jsonStr, UserInfo.class);

		setUserInfo(info);
		return this;
	}
	
	@Override
	public String toString() {
		return ("userInfo" + this.getUserInfo());
	}
}
