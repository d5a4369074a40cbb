/*
 * The deprecated Idle command, 0xFE, uses the same one-byte encoding as CMDFC_IdleSucc: toBytes
 * writes only the command byte, and fromBytes keeps bytes[0] and ignores the rest.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

/**
 * 此命令已废除
 */
@Deprecated
public class CMDFE_Idle extends ClientCommand {
	public static final byte Command = (byte) 0xFE;

	@Deprecated
	public CMDFE_Idle() {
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
