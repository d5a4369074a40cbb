/*
 * Carries a server request that sets a sub-device's state: a command byte, a 7-byte sn, one state
 * length byte, then the state bytes. decode reads the sn at offset 1 and the unsigned length at
 * offset 8, then takes that many state bytes. encode checks the sn length and writes the same
 * layout. The sn can be set from bytes or from a hex string.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

public class DCMD09_ServerControlDeviceCommand extends DServerCommand {

	public static final byte Command = (byte) 0x09;

	/**
	 * (固定长7)
	 * 
	 * 子设备sn,类型为Array
	 */
	private byte[] sn;

	/**
	 * (变长)
	 * 
	 * 子设备状态,类型为Array
	 */
	private byte[] state;

	public DCMD09_ServerControlDeviceCommand() {
		CMDByte = Command;
	}
	
	public DCMD09_ServerControlDeviceCommand(byte[] sn, byte[] state) {
		CMDByte = Command;
		this.setSn(sn);
		this.setState(state);
	}
	
	public DCMD09_ServerControlDeviceCommand(String sn, byte[] state) {
		CMDByte = Command;
		this.setSnString(sn);
		this.setState(state);
	}

	public byte[] getSn() {
		return sn;
	}
	
	public String getSnString() {
		return ByteUtils.bytesToHex(this.sn);
	}

	public void setSn(byte[] sn) {
		this.sn = sn;
	}
	
	public void setSnString(String sn) {
		this.sn = ByteUtils.hexToBytes(sn);
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// The minimum frame is 9 bytes (command, sn and the length byte), which allows an empty
		// state.
		final int requiredLength = 1 + 7 + 1;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		this.setSn(ByteUtils.subBytes(bytes, 1, 7));
		
		int offset = 1 + this.getSn().length;
		// Unsigned read, so a length byte of 0x80 means 128 rather than -128.
		int stateLength = bytes[offset] & 0xFF;
		offset++;
		
		// A 12-byte frame leaves 12 - 9 = 3 bytes, so a declared length above 3 is rejected; any
		// bytes after the state are ignored.
		if (stateLength > bytes.length - offset) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		
		this.setState(ByteUtils.subBytes(bytes, offset, stateLength));
		return this;
	}

	@Override
	public final byte[] encode() throws IOException, CommandException {
		// check param
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("sn", this.getSn(), 7));
		// field length
		int length = 1 + this.getSn().length + 1 + this.getState().length;
		
		byte[] data = new byte[length];
		int offset = 0;

		// cmd
		data[offset] = CMDByte;
		offset++;

		// sn
		System.arraycopy(this.getSn(), 0, data, offset, this.getSn().length);
		offset += this.getSn().length;

		// state
		data[offset] = (byte) this.getState().length;
		offset++;
		System.arraycopy(this.getState(), 0, data, offset, this.getState().length);
		
		return data;
	}
	
	/**
	 * Checks only the sn length; the state is not examined.
	 */
	private void checkParams() throws CommandException {
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("sn", this.getSn(), 7);
		ProtocolCodec.checkDataLength(paramCheckResult);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("sn:");
		builder.append(this.getSnString());
		builder.append(" ");
		builder.append("state:");
		builder.append(ByteUtils.bytesToHex(this.getState()));
		builder.append("(hex)");
		return builder.toString();
	}
}
