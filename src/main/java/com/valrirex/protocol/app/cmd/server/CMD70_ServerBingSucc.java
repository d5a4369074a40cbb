/*
 * Carries an sn string and an int button as server command 0x70. toBytes turns this object into
 * JSON with ProtocolCodec's expose-aware Gson and packs it after the command byte through
 * ByteUtils.toPacket. fromBytes reverses that: it reads the command byte and the JSON body, then
 * copies both fields onto this instance, which it returns.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD70_ServerBingSucc extends ServerCommand {

	public static final byte Command = (byte)0x70;

	public CMD70_ServerBingSucc() {
		super();
		CMDByte = Command; 
	}

	public CMD70_ServerBingSucc(String sn, int button) {
		super();
		CMDByte = Command;
		this.setSn(sn);
		this.setButton(button);
	}

	@Expose
	private int button;
	public int getButton() {
		return button;
	}

	public void setButton(int button) {
		this.button = button;
	}

	@Expose
	private String sn;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	
	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		String tmpStr = gson.toJson(this);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		CMDByte = data[0];
		// Everything after the first byte is the JSON body, decoded with the platform default
		// charset; for a one-byte array the body is the empty string.
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);

		Gson gson = ProtocolCodec.getExposeGson();
		CMD70_ServerBingSucc parsed = gson.fromJson(str, CMD70_ServerBingSucc.class);

		this.setSn(parsed.getSn());
		// If the JSON has no button key, the parsed int stays at its default of 0, so button
		// becomes 0 rather than keeping its previous value.
		this.setButton(parsed.getButton());
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sn:").append(this.getSn());
		sb.append(", button:").append(this.getButton());
	
		return sb.toString();
	}
}
