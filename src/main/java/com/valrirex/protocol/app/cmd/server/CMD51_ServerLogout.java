/*
 * Logout notice from the server with no payload: toBytes sends the command byte alone, and
 * fromBytes reads only the first byte and ignores any that follow.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 服务器登出命令 */
public class CMD51_ServerLogout extends ServerCommand {

	public final static byte Command = 0x51;

	public CMD51_ServerLogout() {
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
		CMDByte = b[0];
		return this;
	}

	@Override
	public String toString() {
		return "";
	}
}
