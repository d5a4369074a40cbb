/*
 * Response to a forgotten password request with no payload: toBytes emits a single byte, and
 * fromBytes takes the first byte of the array and ignores the rest.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

/** 忘记密码请求反馈给APP */
public class CMD61_ServerForgetPwdResponse extends ServerCommand {

	public final static byte Command = 0x61;

	public CMD61_ServerForgetPwdResponse() {
		CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		// The whole message is this one byte, with no call to ByteUtils.buildCommand since there
		// is no JSON.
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
