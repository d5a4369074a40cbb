/*
 * Carries one page of results for an earlier client query: the query command, an offset and a
 * length, and a server command holding the results. toBytes turns both nested commands into
 * transfer objects through ProtocolCodec.toCommandObject and wraps them with offset and length in
 * a CMD92_Object. It serializes that with the shared Gson and hands the JSON to ByteUtils.pack
 * with the command byte. fromBytes reverses each step and fills this same instance. Because every
 * field is overwritten on decode, a no-argument instance can be used as the decode target.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD92_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD92_ServerRetrunSubList extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x92;
	
	/**
	 * Public and read directly, unlike the other fields; it goes through ProtocolCodec in both
	 * directions the same way queryCMD does.
	 */
	public ServerCommand resultCMD;
	
	private ClientCommand queryCMD;
	
	/**
	 * Offset and length are copied into the JSON as given; nothing here checks them against the
	 * size of resultCMD.
	 */
	private int offset;
	private int length;
	
	public int getLength()
	{
		return length;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	public ClientCommand getQueryCMD()
	{
		return queryCMD;
	}
	
	public void setQueryCMD(ClientCommand queryCMD)
	{
		this.queryCMD = queryCMD;
	}
	
	public CMD92_ServerRetrunSubList()
	{
		super();
		CMDByte = Command;
	}
	
	public CMD92_ServerRetrunSubList(ClientCommand queryCMD, int offset, int length, ServerCommand resultCMD)
	{
		super();
		CMDByte = Command;
		this.setQueryCMD(queryCMD);
		this.setOffset(offset);
		this.setLength(length);
		
		this.resultCMD = resultCMD;
	}
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		
		CMD92_Object object = new CMD92_Object(ProtocolCodec.toCommandObject(getQueryCMD()),
				getOffset(),
				getLength(),
				ProtocolCodec.toCommandObject(resultCMD));
		
		String jsonData = gson.toJson(object);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.pack(CMDByte, jsonData);
	}
	
	@Override
	public final ServerCommand fromBytes(byte[] data)
	{
		if (data == null)
			return null;
		// Precondition: data holds at least the command byte, because a zero-length array fails
		// here. The byte read replaces CMDByte without being compared to Command.
		CMDByte = data[0];
		
		// Everything after the first byte is the JSON text, decoded with the platform default
		// charset.
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getGson();
		
		CMD92_Object object = gson.fromJson(jsonData, CMD92_Object.class);
		
		// Both casts throw ClassCastException if ProtocolCodec.toCommand returns a command of the
		// other side.
		setQueryCMD((ClientCommand) ProtocolCodec.toCommand(object.queryCMD));
		setOffset(object.offset);
		setLength(object.length);
		
		resultCMD = (ServerCommand) ProtocolCodec.toCommand(object.resultCMD);
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("queryCMD:( ").append(getQueryCMD()).append(" )");
		builder.append(", offset:").append(getOffset());
		builder.append(", length:").append(getLength());
		builder.append(", resultCMD:( ").append(resultCMD).append(" )");
		return builder.toString();
	}
	
}
