/*
 * Holds the command byte, protocol version and serial number shared by client and server commands;
 * subclasses provide the byte encoding through toBytes.
 */
package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 应用协议指令的基类
 */
public abstract class ProtocolCommand {

	/**
	 * Set by each concrete command's constructor to its command code.
	 */
	public byte CMDByte;

	public short serial;

	/**
	 * Stays 0 until setVerAndSerNum is called.
	 */
	protected byte protocolVer = 0x00;

	public byte getProtocolVer() {
		return protocolVer;
	}

	public short getSerNum() {
		return serial;
	}

	/**
	 * Returns this so a new command can be configured and encoded in one expression.
	 */
	public ProtocolCommand setVerAndSerNum(byte protocolVer, short serial) {
		this.protocolVer = protocolVer;
		this.serial = serial;
		return this;
	}

	public abstract byte[] toBytes() throws IOException;
}
