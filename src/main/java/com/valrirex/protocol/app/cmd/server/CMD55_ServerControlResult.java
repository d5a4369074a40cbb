/*
 * Server reply to a device control request, carrying the device's mac, sn and a hexstr text as one
 * JSON object after the command byte. toBytes serializes this object with the Gson from
 * ProtocolCodec.getExposeGson and passes the text to ByteUtils.buildCommand. fromBytes splits off
 * the first byte, parses the rest into a temporary instance and copies the three strings onto
 * this. Both methods are final, so CMD57_ServerQueryDeviceStatus shares this exact layout.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 服务器返回设备控制结果 Command = 0x55; JSON :
 * {mac:"string",sn:"string",hexstr:"string"}
 * 
 */
public class CMD55_ServerControlResult extends ServerCommand {

	public final static byte Command = 0x55;

	@Expose
	private String mac;
	@Expose
	private String sn;
	@Expose
	private String hexstr;

	public String getHexstr() {
		return hexstr;
	}

	public void setHexstr(String hexstr) {
		this.hexstr = hexstr;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public CMD55_ServerControlResult() {
		CMDByte = Command;
	}

	/**
	 * The parameter named hexString fills the hexstr field, which is the JSON member of that name.
	 */
	public CMD55_ServerControlResult(String mac, String sn, String hexString) {
		CMDByte = Command;
		setMac(mac);
		setSn(sn);
		setHexstr(hexString);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String json = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		return ByteUtils.buildCommand(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Keeps the received byte, which lets a CMD57 instance decoded here still report 0x57 when
		// that byte arrives.
		CMDByte = b[0];
		// Bytes after the first are decoded with the platform default charset; b must contain at
		// least one byte or b[0] throws.
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getExposeGson();
		CMD55_ServerControlResult temp = gson.fromJson(json,
				CMD55_ServerControlResult.class);
		// Any member absent from the JSON is null on temp and so clears the matching field here.
		setMac(temp.getMac());
		setSn(temp.getSn());
		setHexstr(temp.getHexstr());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mac:").append(getMac());
		sb.append(", sn:").append(getSn());
		sb.append(", hexstr:").append(getHexstr());
		return sb.toString();
	}
}
