/*
 * Deprecated command with no payload: encoding yields just the command byte, decoding reads only
 * data[0], and toString returns an empty string.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;

@Deprecated
public class CMDFD_ServerIdleSucc extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0xFD;
	
	@Deprecated
	public CMDFD_ServerIdleSucc()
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
