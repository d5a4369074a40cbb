/*
 * Encodes the acknowledgement sent after an Idle command as one byte, 0xFC, with no payload.
 * fromBytes keeps only bytes[0], ignores anything after it and returns this, and toString gives an
 * empty string.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * Description: 处理Idle命令后的确认命令<br/>
 * CMD Byte: Client Hex = FC<br/>
 */
public class CMDFC_IdleSucc extends ClientCommand {
	public static final byte Command = (byte) 0xFC;

	public CMDFC_IdleSucc() {
		super();
		this.CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		return new byte[] { CMDByte };
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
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
