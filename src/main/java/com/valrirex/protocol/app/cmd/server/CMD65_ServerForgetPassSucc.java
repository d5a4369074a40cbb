/*
 * Tells the client that a forgotten password was reset and the new one should be used to log in;
 * the message is the command byte alone, without JSON.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 服务端返回忘记密码成功，请用新密码登录 */
public class CMD65_ServerForgetPassSucc extends ServerCommand {

	public final static byte Command = 0x65;

	public CMD65_ServerForgetPassSucc() {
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
		// Reads only the first byte; a longer array is accepted and its extra bytes are dropped.
		CMDByte = b[0];
		return this;
	}

	@Override
	public String toString() {
		return "";
	}
}
