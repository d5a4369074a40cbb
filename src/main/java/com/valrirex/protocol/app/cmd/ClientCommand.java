/*
 * Base for commands the client sends. toBytes and fromBytes forward to serialize and deserialize,
 * which throw UnsupportedOperationException unless overridden, so a subclass must override one of
 * the two pairs or encoding fails at run time.
 */
package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 客户端指令，子类实现toBytes/fromBytes或serialize/deserialize其中一对
 */
public abstract class ClientCommand extends ProtocolCommand {

	@Override
	public byte[] toBytes() throws IOException {
		return serialize();
	}

	public ClientCommand fromBytes(byte[] bytes) {
		return deserialize(bytes);
	}

	public byte[] serialize() throws IOException {
		throw new UnsupportedOperationException();
	}

	public ClientCommand deserialize(byte[] bytes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ClientCommand setVerAndSerNum(byte protocolVer, short serial) {
		super.setVerAndSerNum(protocolVer, serial);
		return this;
	}
}
