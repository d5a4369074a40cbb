/*
 * Builds and parses the 0x99 client command that sets the city of the gateway named by mac.
 * toBytes serializes the command object itself with the Gson from ProtocolCodec.getExposeGson.
 * fromBytes decodes a fresh CMD99_SetCity and copies mac and city onto this instance.
 * CMD9B_QueryCityEnv reuses both final methods under another command byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Description: 设置网关所在城市<br/>
 * CMD Byte: Client Hex = 99<br/>
 */
public class CMD99_SetCity extends ClientCommand {
	public static final byte Command = (byte) 0x99;

	@Expose
	private String city;

	@Expose
	private String mac;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public CMD99_SetCity() {
		super();
		this.CMDByte = Command;
	}

	public CMD99_SetCity(String mac, String city) {
		super();
		this.CMDByte = Command;
		setMac(mac);
		setCity(city);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();

		String str = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, str);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
			this.CMDByte = bytes[0];
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getExposeGson();
			// The JSON is always decoded as CMD99_SetCity, even when this is a CMD9B_QueryCityEnv;
			// since only mac and city are copied, the subclass keeps the command byte read from
			// bytes[0].
			CMD99_SetCity data = gson.fromJson(str, CMD99_SetCity.class);

			this.setMac(data.getMac());
			this.setCity(data.getCity());

			cmd = this;
		}

		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mac:").append(this.getMac());
		sb.append(", city:").append(this.getCity());
		return sb.toString();
	}
}
