/*
 * Idle command with no payload: toBytes emits only the command byte, and fromBytes keeps the first
 * byte of the input and ignores the rest.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

public class CMDFB_ServerIdle extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0xFB;
	
	public CMDFB_ServerIdle()
	{
		super();
		CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes()
	{
		return new byte[]
			{ CMDByte };
	}
	
	@Override
	public final ServerCommand fromBytes(byte[] data)
	{
		if (data == null)
			return null;
		CMDByte = data[0];
		return this;
	}
	
	@Override
	public String toString()
	{
		return "";
	}
}
