/*
 * Carries a login key from server to client. toBytes wraps the key in a LoginKey, turns it into
 * JSON with the shared Gson from ProtocolCodec, and passes the command byte and the JSON to
 * ByteUtils.toPacket. fromBytes reverses this: it takes the first byte as the command and parses
 * the rest as the JSON body.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.LoginKey;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD01_ServerLoginPermit extends ServerCommand {
	
	public static final byte Command = 0x01;
	
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("key:").append(getKey());
		return builder.toString();
	}

	public CMD01_ServerLoginPermit() {
		CMDByte = Command;
	}

	public CMD01_ServerLoginPermit(String key) {
		CMDByte = Command;
		setKey(key);
	}

	@Override
	public final byte[] toBytes() {
		LoginKey loginKey = new LoginKey(getKey());
		Gson gson = ProtocolCodec.getGson();
		String jsonStr = gson.toJson(loginKey);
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
		// The first byte is stored as read and is not checked against 0x01. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		CMDByte = bytes[0];
		// Everything after the command byte is JSON text; for a 5-byte array, bytes 1 to 4 form
		// the string.
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getGson();
		LoginKey jsonKey = gson.fromJson(jsonStr, LoginKey.class);
		this.setKey(jsonKey.key);
		return this;
	}
}
