/*
 * Encodes and decodes the server's start-connect command: a command byte, a 4-byte key and an
 * optional 2-byte server number. decode fills this object from a received frame and returns it.
 * encode checks the field lengths and writes the fields in the same order. The server number can
 * be set as raw bytes or as an int, which ByteUtils converts to 2 bytes.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

public class DCMD00_ServerStartConnect extends DServerCommand {
	public static final byte Command = 0x00;
	/*
	 * 字节长度4
	 */
	private byte[] key;
	/**
	 * Two bytes when present; null means the field is left out of the frame entirely.
	 */
	private byte[] serverNo;
	
	public DCMD00_ServerStartConnect(){
		CMDByte = Command;
	}
	
	public DCMD00_ServerStartConnect(byte[] key, byte[] serverNo){
		CMDByte = Command;
		setKey(key);
		setServerNo(serverNo);
	}
	
	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getServerNo() {
		return serverNo;
	}

	public void setServerNo(byte[] serverNo) {
		this.serverNo = serverNo;
	}
	
	public int getServerNoInt(){
		return ByteUtils.bytesToInt(serverNo);
	}
	
	public void setServerNoInt(int serverNo){
		this.serverNo = ByteUtils.intToBytes(serverNo, 2);
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException{
		// The command byte plus the key is the minimum frame, because the server number is
		// optional.
		final int requiredLength = 1 + 4;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		this.setKey(ByteUtils.subBytes(bytes, 1, 4));
		
		// The offset after the command byte and the key is 1 + 4 = 5.
		int offset = 1 + this.getKey().length;
		// The server number is read only when at least 2 bytes follow the key. A 6-byte frame
		// leaves 6 - 5 = 1 byte, so serverNo stays as it was (null on a fresh object).
		if (bytes.length - offset >= 2)
			this.setServerNo(ByteUtils.subBytes(bytes, offset, 2));
		
		return this;
	}
	
	@Override
	public final byte[] encode() throws IOException, CommandException{
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("key", this.getKey(), 4));
		if (this.getServerNo() != null)
			ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("serverNo", this.getServerNo(), 2));
		
		// Gives 1 + 4 = 5 without a server number and 7 with one.
		int length = this.getKey().length + 1;
		if (null != this.getServerNo()) {
			length += this.getServerNo().length;
		}
		byte[] data = new byte[length];
		int offset = 0;
		// cmd
		data[offset] = CMDByte;
		offset++;

		// key
		System.arraycopy(this.getKey(), 0, data, offset, this.getKey().length);
		offset += this.getKey().length;

		if (null != this.getServerNo()) {
			System.arraycopy(this.getServerNo(), 0, data, offset, 
					this.getServerNo().length);
		}
		return data;
	}
	
	/**
	 * Runs the same checks encode performs inline: the key must be 4 bytes, and serverNo must be 2
	 * bytes when it is set.
	 */
	private void checkParams() throws CommandException {
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("key", this.getKey(), 4);
		ProtocolCodec.checkDataLength(paramCheckResult);
		if (this.getServerNo() != null) {
			ParamHolder<byte[], Integer> paramCheckResult2 = new ParamHolder<byte[], Integer>("serverNo", this.getServerNo(), 2);
			ProtocolCodec.checkDataLength(paramCheckResult2);
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("key:");
		builder.append(ByteUtils.bytesToHex(this.getKey()));
		builder.append("(hex)");
		builder.append(" ");
		builder.append("serverNo:");
		builder.append(this.getServerNoInt());
		return builder.toString();
	}
}
