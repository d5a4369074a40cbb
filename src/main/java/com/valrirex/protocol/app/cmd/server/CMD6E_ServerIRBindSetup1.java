/*
 * Carries one sn string as server command 0x6E, converting it to a packet and back. toBytes
 * serializes this object to JSON with ProtocolCodec's expose-aware Gson and passes the command
 * byte and the text to ByteUtils.toPacket. fromBytes expects one command byte followed by JSON
 * text, parses that text into a fresh instance and copies sn onto this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD6E_ServerIRBindSetup1 extends ServerCommand {
	public static final byte Command = (byte) 0x6E;

	public CMD6E_ServerIRBindSetup1() {
		super();
		CMDByte = Command;
	}

	public CMD6E_ServerIRBindSetup1(String sn) {
		super();
		CMDByte = Command;

		this.setSn(sn);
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
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr,
					Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) {
		if (data == null)
			return null;

		// The first byte is stored as received, with no comparison against Command; an empty array
		// throws ArrayIndexOutOfBoundsException here.
		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str,
					Logger.LEVEL_DEBUG);

		Gson gson = ProtocolCodec.getExposeGson();
		CMD6E_ServerIRBindSetup1 parsed = gson.fromJson(str, CMD6E_ServerIRBindSetup1.class);
		// If the body is empty, Gson returns null and this line throws NullPointerException.
		this.setSn(parsed.getSn());
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sn:").append(this.getSn());
		return sb.toString();
	}

}
