/*
 * Returns the trigger list for a device identified by mac, together with a query type. toBytes
 * passes every TriggerInfo through ProtocolCodec.encodeTrigger, then wraps mac, queryType and the
 * list in a CMD96_Object and serializes it with the shared Gson. fromBytes parses a CMD96_Object,
 * passes every entry through decodeTrigger and stores that same list. A null list skips the codec
 * loop in both directions.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.app.object.other.CMD96_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD96_ServerReturnTriggerList extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x96;
	
	private String mac;
	private int queryType;
	/**
	 * Held by reference, not copied, so toBytes hands the caller's own TriggerInfo objects to
	 * encodeTrigger.
	 */
	private List<TriggerInfo> triggerInfos;
	
	
	public List<TriggerInfo> getTriggerInfos()
	{
		return triggerInfos;
	}
	
	public void setTriggerInfos(List<TriggerInfo> triggerInfos)
	{
		this.triggerInfos = triggerInfos;
	}
	
	public String getMac()
	{
		return mac;
	}
	
	public void setMac(String mac)
	{
		this.mac = mac;
	}
	
	public int getQueryType()
	{
		return queryType;
	}
	
	public void setQueryType(int queryType)
	{
		this.queryType = queryType;
	}
	
	public CMD96_ServerReturnTriggerList()
	{
		super();
		CMDByte = Command;
	}
	
	public CMD96_ServerReturnTriggerList(String mac, int queryType, List<TriggerInfo> triggerInfos)
	{
		super();
		CMDByte = Command;
		this.setMac(mac);
		this.setQueryType(queryType);
		
		this.setTriggerInfos(triggerInfos);
	}
	
	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		
		// Encoding runs on the elements before they are wrapped, so the CMD96_Object serializes
		// whatever state encodeTrigger leaves them in.
		if (getTriggerInfos() != null)
			for (TriggerInfo info : getTriggerInfos())
			{
				ProtocolCodec.encodeTrigger(info);
			}
		
		CMD96_Object object = new CMD96_Object(getMac(), getQueryType(), getTriggerInfos());
		
		String jsonData = gson.toJson(object);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.pack(CMDByte, jsonData);
	}
	
	@Override
	public final ServerCommand fromBytes(byte[] data) throws IOException
	{
		if (data == null)
			return null;
		// Precondition: data holds at least the command byte; the rest is read as JSON text in the
		// platform default charset.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getGson();
		
		CMD96_Object object = gson.fromJson(jsonData, CMD96_Object.class);
		// A missing triggerInfos key leaves the list null after Gson parsing, which is why the
		// loop is guarded.
		if (object.triggerInfos != null)
			for (TriggerInfo info : object.triggerInfos)
			{
				ProtocolCodec.decodeTrigger(info);
			}
		
		setMac(object.mac);
		setQueryType(object.queryType);
		// The entries are stored only after decodeTrigger has run on each of them.
		setTriggerInfos(object.triggerInfos);
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("mac:").append(getMac());
		builder.append(", queryType:").append(getQueryType());
		builder.append(", triggerInfos:").append(getTriggerInfos());
		return builder.toString();
	}
	
}
