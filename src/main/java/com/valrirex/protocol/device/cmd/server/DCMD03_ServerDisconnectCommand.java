/*
 * Models the server's disconnect command, which carries only its command byte: decode accepts any
 * non-empty frame and takes its first byte, and encode returns a 1-byte array holding it.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

@Deprecated
public class DCMD03_ServerDisconnectCommand extends DServerCommand {

	public static final byte Command = (byte) 0x03;

	public DCMD03_ServerDisconnectCommand() {
		CMDByte = Command;
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// cmd
		if (null == bytes || bytes.length <= 0) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		CMDByte = bytes[0];
		// Any bytes after the first are ignored.
		return this;
	}

	@Override
	public final byte[] encode() throws IOException, CommandException {
		// 1 byte for cmd
		byte[] data = new byte[1];
		// cmd
		data[0] = CMDByte;
		return data;
	}

	@Override
	public String toString() {
		// Empty, because the command has no fields to show.
		return "";
	}
}
