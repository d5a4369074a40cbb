/*
 * Tells the client that registration succeeded and the new username can log in; the message is one
 * command byte with no JSON body.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 服务端返回注册成功，请用刚注册用户名登录 */
public class CMD6B_ServerRegisterSucc extends ServerCommand {

	public final static byte Command = 0x6B;

	public CMD6B_ServerRegisterSucc() {
		CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		// The full message is just this byte, so the receiver can identify it from the first byte
		// alone.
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
