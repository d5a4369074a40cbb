/*
 * Sends mac and city through the final toBytes and fromBytes inherited from CMD99_SetCity, under
 * command byte 0x9B.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * Description: 查询网关所在城市的环境<br/>
 * CMD Byte: Client Hex = 9B<br/>
 */
public class CMD9B_QueryCityEnv extends CMD99_SetCity {
	public static final byte Command = (byte) 0x9B;

	public CMD9B_QueryCityEnv() {
		super();
		// Replaces the 0x99 that super() set.
		this.CMDByte = Command;
	}

	public CMD9B_QueryCityEnv(String mac, String city) {
		super();
		this.CMDByte = Command;
		setMac(mac);
		setCity(city);
	}
}
