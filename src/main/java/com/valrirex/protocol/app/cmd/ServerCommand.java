/*
 * Base for commands received from the server; each subclass decodes itself in fromBytes and
 * returns the filled command.
 */
package com.valrirex.protocol.app.cmd;

import java.io.IOException;

/**
 * 服务器指令
 */
public abstract class ServerCommand extends ProtocolCommand {

	public abstract ServerCommand fromBytes(byte[] bytes) throws IOException;

	@Override
	public ServerCommand setVerAndSerNum(byte protocolVer, short serial) {
		super.setVerAndSerNum(protocolVer, serial);
		return this;
	}
}
