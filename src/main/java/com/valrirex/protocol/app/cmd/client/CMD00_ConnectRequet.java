/*
 * Command with no payload whose whole encoding is its single command byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * Description: 连接请求，服务器返回登录密钥<br/>
 * CMD Byte: Client Hex = 00<br/>
 */
public class CMD00_ConnectRequet extends ClientCommand {
	public static final byte Command = 0x00;

	public CMD00_ConnectRequet() {
		super();
		this.CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		// The encoding is exactly one byte, 0x00.
		return new byte[] { CMDByte };
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		// null input gives null; an empty array would throw ArrayIndexOutOfBoundsException at
		// bytes[0].
		if (bytes == null) {
			cmd = null;
		} else {
			// The command byte is overwritten with whatever the first input byte holds.
			CMDByte = bytes[0];
			cmd = this;
		}
		return cmd;
	}

	@Override
	public String toString() {
		// Returns an empty string, so logs show nothing for this command.
		return "";
	}
}
