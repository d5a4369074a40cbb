/*
 * Returns history records for a device identified by mac, together with a type and start and end
 * date strings. No ProtocolCodec step touches this payload, unlike the trigger responses. The five
 * fields are wrapped in a CMD98_Object, serialized with the shared Gson and packed with the
 * command byte. fromBytes parses the same holder type and copies each field back into this
 * instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.Record;
import com.valrirex.protocol.app.object.other.CMD98_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.util.List;

public class CMD98_ServerReturnHistoryRecord extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x98;
	
	/**
	 * Each Record is serialized as Gson maps it; no per-record encoding is applied in either
	 * direction.
	 */
	private List<Record> records;
	
	/**
	 * Dates travel as plain strings. Nothing here parses or checks their format, so both ends must
	 * agree on one.
	 */
	private String endDate;
	
	private String startDate;
	
	private int type;
	
	private String mac;
	
	public List<Record> getRecords()
	{
		return records;
	}
	
	public void setRecords(List<Record> records)
	{
		this.records = records;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public String getMac()
	{
		return mac;
	}
	
	public void setMac(String mac)
	{
		this.mac = mac;
	}
	
	public CMD98_ServerReturnHistoryRecord()
	{
		super();
		CMDByte = Command;
	}
	
	/**
	 * Argument order differs from field order, and start and end are both String, so swapping them
	 * still compiles.
	 */
	public CMD98_ServerReturnHistoryRecord(String mac, int type, String startDate, String endDate, List<Record> records)
	{
		super();
		CMDByte = Command;
		
		setMac(mac);
		setType(type);
		setStartDate(startDate);
		setEndDate(endDate);
		setRecords(records);
	}
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		
		CMD98_Object object = new CMD98_Object(getMac(), getType(), getStartDate(), getEndDate(), getRecords());
		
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
		// here.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getGson();
		// Gson returns null for empty JSON text, and the field reads below would then throw
		// NullPointerException.
		CMD98_Object object = gson.fromJson(jsonData, CMD98_Object.class);
		
		setMac(object.mac);
		setType(object.type);
		
		setStartDate(object.startDate);
		setEndDate(object.endDate);
		setRecords(object.records);
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("mac:").append(getMac());
		builder.append(", type:").append(getType());
		
		builder.append(", startDate:").append(getStartDate());
		builder.append(", endDate:").append(getEndDate());
		builder.append(", records:").append(getRecords());
		
		return builder.toString();
	}
}
