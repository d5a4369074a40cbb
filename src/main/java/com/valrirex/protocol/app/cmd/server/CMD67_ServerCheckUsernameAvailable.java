/*
 * Reply to a check of whether a username is already registered; the message carries only the
 * command byte, so the outcome has no field here.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 检查用户名是否已经被注册 */
public class CMD67_ServerCheckUsernameAvailable extends ServerCommand {

	public final static byte Command = 0x67;

	public CMD67_ServerCheckUsernameAvailable() {
		CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		return new byte[] { CMDByte };
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Needs at least one byte; an empty array throws at b[0], and a null array returns null.
		CMDByte = b[0];
		return this;
	}

	@Override
	public String toString() {
		return "";
	}
}
