/*
 * Tells the client an ip and port as one JSON object built from this instance's own fields.
 * toBytes serializes this through the Gson from ProtocolCodec.getExposeGson. fromBytes parses the
 * bytes after the command byte into a throwaway instance and copies ip and port onto this, so the
 * caller keeps the object it decoded into.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

@Deprecated
public class CMD52_ServerJump extends ServerCommand {

	public final static byte Command = 0x52;

	@Expose
	private int port;
	@Expose
	private String ip;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public CMD52_ServerJump() {
		CMDByte = Command;
	}

	/**
	 * Sets ip before port; neither value is checked, so any string and any int are sent as given.
	 */
	public CMD52_ServerJump(String ip, int port) {
		CMDByte = Command;
		setIp(ip);
		setPort(port);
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
		CMDByte = b[0];
		// The JSON starts after the command byte and is decoded with the platform default charset.
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getExposeGson();
		// Gson builds a fresh CMD52_ServerJump for temp; only ip and port are copied back, and a
		// port missing from the JSON comes through as 0.
		CMD52_ServerJump temp = gson.fromJson(json, CMD52_ServerJump.class);
		setIp(temp.getIp());
		setPort(temp.getPort());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ip:").append(getIp());
		sb.append(", port:").append(getPort());
		return sb.toString();
	}
}
