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
		byte[] tmp = new byte[1];
		tmp[0] = CMDByte;
		return tmp;
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		CMD72_ServerVerifyCodeSucc tmpObj = this;

		if (data == null)
			return null;

		CMDByte = data[0];

		return tmpObj;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
}
