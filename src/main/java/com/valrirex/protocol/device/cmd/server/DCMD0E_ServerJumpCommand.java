/*
 * Models the server jump command, which carries a 4-byte IP address and a 2-byte port after the
 * command byte, the same layout as the 0x0C request. The IP and port can be set as raw bytes, or
 * as a dotted string and an int that ByteUtils converts. decode reads them at fixed offsets and
 * returns this object. encode checks both lengths through ProtocolCodec and then writes command,
 * IP and port in order.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

public class DCMD0E_ServerJumpCommand extends DServerCommand {
	public static final byte Command = (byte) 0x0E;

	/*
	 * 服务器的IP地址四个字节
	 */
	private byte[] ip;
	/*
	 * 端口2个字节
	 */
	private byte[] port;

	public DCMD0E_ServerJumpCommand() {
		CMDByte = Command;
	}
	
	public DCMD0E_ServerJumpCommand(byte[] ip, byte[] port) {
		CMDByte = Command;
		this.setIp(ip);
		this.setPort(port);
	}
	
	public DCMD0E_ServerJumpCommand(String ip, int port) {
		CMDByte = Command;
		this.setIp(ByteUtils.ipStringToBytes(ip));
		this.setPort(ByteUtils.intToBytes(port, 2));
	}

	public byte[] getIp() {
		return ip;
	}

	/**
	 * Dotted form of the stored 4 bytes, produced by ByteUtils.
	 */
	public String getIpString() {
		return ByteUtils.bytesToIpString(ip);
	}
	
	public void setIp(byte[] ip) {
		this.ip = ip;
	}
	
	public void setIpString(String ip) {
		this.ip = ByteUtils.ipStringToBytes(ip);
	}

	public byte[] getPort() {
		return port;
	}

	/**
	 * Integer value of the 2 port bytes, produced by ByteUtils.bytesToInt.
	 */
	public int getPortInt() {
		return ByteUtils.bytesToInt(port);
	}
	
	public void setPort(byte[] port) {
		this.port = port;
	}
	
	/**
	 * Stores the port as exactly 2 bytes, the width encode expects.
	 */
	public void setPortInt(int port) {
		this.port = ByteUtils.intToBytes(port, 2);
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// 7 bytes (command, IP, port); trailing bytes are ignored.
		final int requiredLength = 1 + 4 + 2;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		this.setIp(ByteUtils.subBytes(bytes, 1, 4));
		// The port starts at 1 + 4 = 5.
		int offset = 1 + this.getIp().length;
		this.setPort(ByteUtils.subBytes(bytes, offset, 2));
		return this;
	}

	@Override
	public final byte[] encode() throws IOException, CommandException {
		// check param
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("ip", this.getIp(), 4));
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("port", this.getPort(), 2));
		// field length
		int length = 1 + this.getIp().length + this.getPort().length;

		byte[] data = new byte[length];
		int offset = 0;
		// cmd
		data[offset] = CMDByte;
		offset++;
		// body
		System.arraycopy(this.getIp(), 0, data, offset, this.getIp().length);
		offset += this.getIp().length;
		System.arraycopy(this.getPort(), 0, data, offset, this.getPort().length);
		return data;
	}
	
	/**
	 * The same ip and port length checks that encode runs inline.
	 */
	private void checkParams() throws CommandException {
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("ip", this.getIp(), 4);
		ProtocolCodec.checkDataLength(paramCheckResult);
		paramCheckResult = new ParamHolder<byte[], Integer>("port", this.getPort(), 2);
		ProtocolCodec.checkDataLength(paramCheckResult);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ip:");
		builder.append(ByteUtils.bytesToIpString(this.getIp()));
		builder.append(" ");
		builder.append("port:");
		builder.append(ByteUtils.bytesToInt(this.getPort()));
		return builder.toString();
	}
}
