/*
 * Confirms that a city was set for a device identified by mac. There is no separate holder class:
 * the command serializes itself with ProtocolCodec.getExposeGson. Decoding parses a fresh instance
 * of this class from the JSON and copies mac and city into the current one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD9A_ServerSetCitySucc extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x9a;
	
	@Expose
	private String city;
	
	@Expose
	private String mac;
	
	public String getCity()
	{
		return city;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}

	public String getMac()
	{
		return mac;
	}
	

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	
	public CMD9A_ServerSetCitySucc()
	{
		super();
		CMDByte = Command;
	}
	
	public CMD9A_ServerSetCitySucc(String mac, String city)
	{
		super();
		CMDByte = Command;
		
		this.setMac(mac);
		this.setCity(city);
	}
	
	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getExposeGson();
		
		String jsonData = gson.toJson(this);
		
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
		// Precondition: data holds at least the command byte; the remainder is read as JSON in the
		// platform default charset.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getExposeGson();

		// Gson builds a new object rather than filling this one, so the values are copied across
		// and the temporary is discarded.
		CMD9A_ServerSetCitySucc object = gson.fromJson(jsonData, CMD9A_ServerSetCitySucc.class);
		
		setMac(object.getMac());
		setCity(object.getCity());
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("mac:").append(getMac());
		builder.append(", city:").append(getCity());
		
		return builder.toString();
	}
}
