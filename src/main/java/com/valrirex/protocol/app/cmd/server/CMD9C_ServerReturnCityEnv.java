/*
 * Returns environment readings for a city linked to a device identified by mac. The readings are a
 * PM25 value, temperature, humidity, a cold grade, an air-quality string and a weather string.
 * Like the set-city reply, it serializes itself with the expose-aware Gson from ProtocolCodec. It
 * decodes by parsing a temporary instance and copying its fields into this one. Numbers travel as
 * doubles and text as strings, with no unit or range check here.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD9C_ServerReturnCityEnv extends ServerCommand
{
	/** 指令的byte表示 */
	public static final byte Command = (byte) 0x9c;
	
	@Expose
	private String city;
	
	@Expose
	private String mac;
	
	/**
	 * Gson uses the field name PM25 as the JSON key unless a naming policy changes it, so renaming
	 * the field changes the wire format.
	 */
	@Expose
	private double PM25;
	@Expose
	private double temperature;
	@Expose
	private double humidity;
	@Expose
	private double coldGrade;
	
	@Expose
	private String airQuality;
	/**
	 * The only field the seven-argument constructor leaves unset; it stays null until setWeather
	 * or fromBytes assigns it.
	 */
	@Expose
	private String weather;
	
	public String getWeather()
	{
		return weather;
	}

	
	public void setWeather(String weather)
	{
		this.weather = weather;
	}

	public String getAirQuality()
	{
		return airQuality;
	}
	

	public void setAirQuality(String airQuality)
	{
		this.airQuality = airQuality;
	}

	public double getColdGrade()
	{
		return coldGrade;
	}
	

	public void setColdGrade(double coldGrade)
	{
		this.coldGrade = coldGrade;
	}

	public double getHumidity()
	{
		return humidity;
	}
	

	public void setHumidity(double humidity)
	{
		this.humidity = humidity;
	}

	public double getTemperature()
	{
		return temperature;
	}
	

	public void setTemperature(double temperature)
	{
		this.temperature = temperature;
	}

	public double getPM25()
	{
		return PM25;
	}
	
	/**
	 * The parameter differs from the field only in case, which is why the assignment needs no this
	 * qualifier.
	 */
	public void setPM25(double pM25)
	{
		PM25 = pM25;
	}
	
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

	
	public CMD9C_ServerReturnCityEnv()
	{
		super();
		CMDByte = Command;
	}
	
	public CMD9C_ServerReturnCityEnv(String mac, String city, double PM25, double temperature,
			double humidity, double coldGrade, String airQuality)
	{
		super();
		CMDByte = Command;
		
		this.setMac(mac);
		this.setCity(city);
		this.setPM25(PM25);
		
		this.setTemperature(temperature);
		this.setHumidity(humidity);
		this.setColdGrade(coldGrade);
		
		this.setAirQuality(airQuality);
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
		// Precondition: data holds at least the command byte, because a zero-length array fails
		// here.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		
		Gson gson = ProtocolCodec.getExposeGson();

		// A key missing from the JSON leaves that double at 0.0 in the temporary, and 0.0 is then
		// copied over. Absent and zero readings therefore look the same.
		CMD9C_ServerReturnCityEnv object = gson.fromJson(jsonData, CMD9C_ServerReturnCityEnv.class);
		
		setMac(object.getMac());
		setCity(object.getCity());
		
		setPM25(object.getPM25());
		
		setTemperature(object.getTemperature());
		setHumidity(object.getHumidity());
		setColdGrade(object.getColdGrade());
		
		setAirQuality(object.getAirQuality());
		// Copied here even though the constructor omits it, so a decoded instance can carry more
		// than a constructed one.
		setWeather(object.getWeather());
		
		return this;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("mac:").append(getMac());
		builder.append(", city:").append(getCity());
		builder.append(", PM25:").append(getPM25());
		
		builder.append(", temperature:").append(getTemperature());
		builder.append(", humidity:").append(getHumidity());
		builder.append(", coldGrade:").append(getColdGrade());
		
		builder.append(", airQuality:").append(getAirQuality());
		builder.append(", weather:").append(getWeather());
		
		return builder.toString();
	}
}
