/*
 * Encodes and decodes a server request carrying an app's 4-byte IP address and 2-byte port after
 * the command byte. The fields are public and can be set directly, or built from a dotted string
 * and an int through ByteUtils. decode reads them at the fixed offsets 1 and 5. encode hands both
 * lengths to ProtocolCodec and writes the fields in that order.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

@Deprecated
public class DCMD0C_ServerRequestAPPTakeOver extends DServerCommand {

	public static final byte Command = (byte) 0x0c;
	
	/*
	 * IP地址4个字节, 端口2个字节
	 */
	public byte[] APPIp;
	/**
	 * Two bytes; the int constructor converts the port through ByteUtils.intToBytes with a width
	 * of 2.
	 */
	public byte[] APPPort;
	
	public DCMD0C_ServerRequestAPPTakeOver() {
		CMDByte = Command;
	}
	
	public DCMD0C_ServerRequestAPPTakeOver(byte[] APPIp, byte[] APPPort) {
		CMDByte = Command;
		this.APPIp = APPIp;
		this.APPPort = APPPort;
	}
	
	public DCMD0C_ServerRequestAPPTakeOver(String APPIp, int APPPort) {
		CMDByte = Command;
		this.APPIp = ByteUtils.ipStringToBytes(APPIp);
		this.APPPort = ByteUtils.intToBytes(APPPort, 2);
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// 7 bytes (command, 4-byte IP, 2-byte port); any extra bytes are ignored.
		final int requiredLength = 1 + 4 + 2;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		this.APPIp = ByteUtils.subBytes(bytes, 1, 4);
		// The port offset is 1 + 4 = 5.
		this.APPPort = ByteUtils.subBytes(bytes, 1 + this.APPIp.length, 2);
		return this;
	}

	@Override
	public final byte[] encode() throws IOException, CommandException {
		// check param
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("ip", this.APPIp, 4));
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("port", this.APPPort, 2));
		// field length
		int length = 1 + this.APPIp.length + this.APPPort.length;
		
		// Holds 7 bytes with the expected 4-byte IP and 2-byte port.
		byte[] data = new byte[length];
		int offset = 0;
		// cmd
		data[offset] = CMDByte;
		offset++;
		// body
		System.arraycopy(this.APPIp, 0, data, offset, this.APPIp.length);
		offset += this.APPIp.length;
		System.arraycopy(this.APPPort, 0, data, offset, this.APPPort.length);
		return data;
	}

	/**
	 * check param
	 * @throws CommandException
	 */
	private static void checkParams(byte[] ip, byte[] port) throws CommandException {
		// Unlike the instance checks in the other commands, this takes the arrays as arguments and
		// checks the ip against 4 bytes and the port against 2.
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("ip", ip, 4);
		ProtocolCodec.checkDataLength(paramCheckResult);
		paramCheckResult = new ParamHolder<byte[], Integer>("port", port, 2);
		ProtocolCodec.checkDataLength(paramCheckResult);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("APPIp:");
		builder.append(ByteUtils.bytesToIpString(this.APPIp));
		builder.append(" ");
		builder.append("APPPort:");
		builder.append(ByteUtils.bytesToInt(this.APPPort));
		return builder.toString();
	}
	
}
