/*
 * Reports a trigger the server has set: a type, a numeric value, an enabled flag and a device.
 * Encoding builds a TriggerInfo from the fields and rawDevice, runs ProtocolCodec.encodeTrigger on
 * it, serializes it with the shared Gson and packs it with the command byte. Decoding parses a
 * TriggerInfo, runs decodeTrigger on it, and copies type, value, enable and the action device
 * back. The two directions use different device fields. rawDevice is set only by the four-argument
 * constructor and read only by toBytes. action is filled only by fromBytes or setAction.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public class CMD94_ServerSetTriggerSucc extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x94;
	
	private int type;
	private double value;
	private boolean enable;
	/**
	 * Filled on decode from TriggerInfo.getAction(); toBytes never reads it.
	 */
	private CommonDevice action;
	/**
	 * Has a getter but no setter, so only the four-argument constructor assigns it.
	 */
	private RawDevice rawDevice;
	
	public RawDevice getRawDevice()
	{
		return rawDevice;
	}
	
	public CommonDevice getAction()
	{
		return action;
	}
	
	public void setAction(CommonDevice action)
	{
		this.action = action;
	}
	
	public boolean isEnable()
	{
		return enable;
	}
	
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}
	
	public double getValue()
	{
		return value;
	}
	
	public void setValue(double value)
	{
		this.value = value;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public CMD94_ServerSetTriggerSucc()
	{
		super();
		CMDByte = Command;
	}
	
	public CMD94_ServerSetTriggerSucc(int type, double value, boolean enable, RawDevice action)
	{
		super();
		CMDByte = Command;
		this.setType(type);
		this.setValue(value);
		this.setEnable(enable);

		// The constructor's action parameter is stored here, not in the action field.
		this.rawDevice = action;
	}
	
	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		
		TriggerInfo info = new TriggerInfo(getType(), getValue(), isEnable(), rawDevice);
		
		// Its return value is ignored, so it must run before toJson for any change it makes to
		// info to reach the JSON.
		ProtocolCodec.encodeTrigger(info);
		String jsonData = gson.toJson(info);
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
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getGson();
		
		TriggerInfo info = gson.fromJson(jsonData, TriggerInfo.class);
		// Runs on the parsed info before the getters below read it, mirroring encodeTrigger in
		// toBytes.
		ProtocolCodec.decodeTrigger(info);
		
		setType(info.getType());
		setValue(info.getValue());
		setEnable(info.isEnable());
		setAction(info.getAction());
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("type:").append(getType());
		builder.append(", value:").append(getValue());
		builder.append(", enable:").append(isEnable());
		builder.append(", action:").append(getAction());
		builder.append(", rawDevice:").append(getRawDevice());
		return builder.toString();
	}
	
}
