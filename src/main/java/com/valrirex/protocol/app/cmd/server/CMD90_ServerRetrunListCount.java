/*
 * Tells the client how many records a list query matched, and carries the query command along with
 * the count. toBytes converts the ClientCommand with ProtocolCodec.toCommandObject and writes it
 * with the count inside a CMD90_Object. fromBytes reverses this with ProtocolCodec.toCommand and
 * casts the result back to ClientCommand.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD90_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD90_ServerRetrunListCount extends ServerCommand
{
	public static final byte Command = (byte) 0x90;
	
	/**
	 * 所列列表的总记录数
	 */
	@Expose
	private int count;
	/**
	 * 查询命令
	 */
	private ClientCommand queryCMD;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public ClientCommand getQueryCMD()
	{
		return queryCMD;
	}

	public void setQueryCMD(ClientCommand queryCMD)
	{
		this.queryCMD = queryCMD;
	}

	public CMD90_ServerRetrunListCount()
	{
		CMDByte = Command;
	}

	public CMD90_ServerRetrunListCount(ClientCommand queryCMD,int count)
	{
		CMDByte = Command;
		setQueryCMD(queryCMD);
		setCount(count);
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// The query is converted before wrapping because CMD90_Object holds the command in the
		// form toCommandObject returns, and fromBytes turns that form back with toCommand.
		CMD90_Object temp = new CMD90_Object(ProtocolCodec.toCommandObject(getQueryCMD()), getCount());
		String jsonData = gson.toJson(temp);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		return ByteUtils.buildPacket(CMDByte, jsonData);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data)
	{
		if (data == null)
			return null;

		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getGson();

		CMD90_Object temp = gson.fromJson(jsonData, CMD90_Object.class);

		// The cast throws ClassCastException if the embedded command decodes to a type that is not
		// a ClientCommand.
		setQueryCMD( (ClientCommand) ProtocolCodec.toCommand(temp.queryCMD));
		setCount(temp.count);
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("queryCMD:( ").append(getQueryCMD()).append(" )");
		ret.append(", count:").append(getCount());
		return ret.toString();
	}
}
