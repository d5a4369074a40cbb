/*
 * Builds and parses the server command that adds a plug-in device by its 7-byte sn, laid out as a
 * command byte followed by the sn. The sn can be given as raw bytes or as a hex string, which
 * ByteUtils.hexToBytes converts. decode fills this object from a frame and returns it. encode
 * passes the sn with its expected length to ProtocolCodec and then writes the same layout.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

public class DCMD05_ServerAddPlugInDeviceCommand extends DServerCommand {

	public static final byte Command = (byte) 0x05;

	/**
	 * (固定长7)
	 * 
	 * 子设备sn,类型为Array
	 */
	private byte[] sn;
	
	public DCMD05_ServerAddPlugInDeviceCommand() {
		CMDByte = Command;
	}
	
	public DCMD05_ServerAddPlugInDeviceCommand(byte[] sn) {
		CMDByte = Command;
		this.setSn(sn);
	}
	
	public DCMD05_ServerAddPlugInDeviceCommand(String sn) {
		CMDByte = Command;
		this.setSnString(sn);
	}
	
	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// One command byte plus the 7-byte sn; longer frames are accepted and their extra bytes
		// ignored.
		final int requiredLength = 1 + 7;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		// The sn always starts at offset 1, right after the command byte, which is taken from the
		// frame as is.
		this.setSn(ByteUtils.subBytes(bytes, 1, 7));
		return this;
	}
	
	@Override
	public final byte[] encode() throws IOException, CommandException {
		// check param
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("sn", this.getSn(), 7));
		// field length
		int length = 1 + this.getSn().length;
		
		// With a 7-byte sn the frame is 1 + 7 = 8 bytes.
		byte[] data = new byte[length];
		int offset = 0;
		// cmd
		data[offset] = CMDByte;
		offset++;
		// sn
		System.arraycopy(this.getSn(), 0, data, offset, this.getSn().length);
		
		return data;
	}
	
	/**
	 * Repeats the sn length check that encode runs inline.
	 */
	private void checkParams() throws CommandException {
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("sn", this.getSn(), 7);
		ProtocolCodec.checkDataLength(paramCheckResult);
	}

	public byte[] getSn() {
		return sn;
	}
	
	/**
	 * Hex form of the sn, produced by ByteUtils and used by toString.
	 */
	public String getSnString() {
		return ByteUtils.bytesToHex(this.sn);
	}

	public void setSn(byte[] sn) {
		this.sn = sn;
	}
	
	public void setSnString(String sn) {
		this.sn = ByteUtils.hexToBytes(sn);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("sn:");
		builder.append(this.getSnString());
		return builder.toString();
	}
}
