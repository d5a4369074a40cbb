/*
 * Notice that a password change succeeded; the message is the command byte alone, with no JSON
 * body, so both directions handle just that one byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 修改密码成功反馈给APP */
public class CMD59_ServerChangePwdResponse extends ServerCommand {

	public final static byte Command = 0x59;

	public CMD59_ServerChangePwdResponse() {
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
		// Bytes after the first are ignored, and an empty array fails at b[0].
		CMDByte = b[0];
		return this;
	}

	@Override
	public String toString() {
		// No fields to list, so the text is empty.
		return "";
	}
}
