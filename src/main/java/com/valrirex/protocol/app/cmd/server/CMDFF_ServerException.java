/*
 * Carries an error report as three values: an int CMDCode, an int code and a text info. Encoding
 * copies them into a ProtocolException, serializes that with the shared Gson and packs it with the
 * command byte. Decoding parses a ProtocolException and copies the three values back through its
 * getters into this instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ProtocolException;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMDFF_ServerException extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0xFF;
	
	private String info;
	private int code;
	/**
	 * Separate from the inherited CMDByte: CMDCode is an int carried inside the JSON, while
	 * CMDByte is the leading byte of the frame.
	 */
	private int CMDCode;
	
	public String getInfo()
	{
		return info;
	}
	
	public void setInfo(String info)
	{
		this.info = info;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public void setCode(int code)
	{
		this.code = code;
	}
	
	public int getCMDCode()
	{
		return CMDCode;
	}
	
	public void setCMDCode(int cMDCode)
	{
		CMDCode = cMDCode;
	}
	
	public CMDFF_ServerException()
	{
		super();
		CMDByte = Command;
	}
	
	/**
	 * Argument order is CMDCode, code, info. The two ints share a type, so swapped arguments still
	 * compile.
	 */
	public CMDFF_ServerException(int CMDCode, int code, String info)
	{
		super();
		CMDByte = Command;
		this.setCMDCode(CMDCode);
		this.setCode(code);
		this.setInfo(info);
	}
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		
		// ProtocolException here is the transfer holder from the object package; in this class it
		// serves only as the JSON shape.
		ProtocolException object = new ProtocolException(getCMDCode(), getCode(), getInfo());
		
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
		// Precondition: data holds at least the command byte. The byte read replaces CMDByte
		// without being compared to Command.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getGson();
		
		ProtocolException object = gson.fromJson(jsonData, ProtocolException.class);
		
		setCMDCode(object.getCMDCode());
		setCode(object.getCode());
		setInfo(object.getInfo());
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CMDCode:").append(getCMDCode());
		builder.append(", code:").append(getCode());
		builder.append(", info:").append(getInfo());
		return builder.toString();
	}
	
}
