/*
 * Query for the normal-device list that has no payload: serialize sends only the command byte, and
 * deserialize reads that byte and ignores any that follow.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD2C_QueryNormalDevice extends ClientCommand {
	public final static byte Command = 0x2C;

	public CMD2C_QueryNormalDevice() {
		CMDByte = Command;
	}

	@Override
	public final byte[] serialize() {
		return new byte[] { CMDByte };
	}

	@Override
	public final ClientCommand deserialize(byte[] b) {
		if (b == null) {
			return null;
		}
		CMDByte = b[0];
		return this;
	}

	@Override
	public String toString() {
		return "";
	}
}
