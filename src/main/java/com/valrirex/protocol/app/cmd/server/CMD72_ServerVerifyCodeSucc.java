/*
 * A server command 0x72 with no body: toBytes emits just the command byte, and fromBytes keeps
 * only the first byte it receives and ignores the rest.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

public class CMD72_ServerVerifyCodeSucc extends ServerCommand {

	public static final byte Command = (byte)0x72;

	public CMD72_ServerVerifyCodeSucc() {
		super();
		CMDByte = Command; 
	}

	@Override
	public final byte[] toBytes(){
		return new byte[] { CMDByte };
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		CMDByte = data[0];

		return this;

	}

	@Override
	public String toString() {
		return "";
	}
}
