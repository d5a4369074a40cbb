/*
 * Command with no payload whose whole encoding is its single command byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * Description: 服务器跳转(CMD52)后的确认命令<br/>
 * CMD Byte: Client Hex = 53<br/>
 */
public class CMD53_JumpSucc extends ClientCommand {
	public static final byte Command = 0x53;

	public CMD53_JumpSucc() {
		super();
		this.CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		// The encoding is exactly one byte, 0x53.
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
		return "";
	}
}
