/*
 * Server reply naming the learning mode for a learn request, as a JSON object holding the sn and
 * an int mode after the command byte. toBytes serializes this object with the expose Gson from
 * ProtocolCodec and passes the text to ByteUtils.buildCommand. fromBytes splits off the first
 * byte, parses the remaining text into a temporary instance and copies sn and mode onto this.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 服务器返回用户请求学习命令的学习模式
 */
public class CMD6D_ServerRespIRMode extends ServerCommand {

	public final static byte Command = 0x6D;
	@Expose
	private String sn;
	/** 学习模式 */
	@Expose
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public CMD6D_ServerRespIRMode() {
		CMDByte = Command;
	}

	/**
	 * Stores the values as given, with no check on sn or on the mode number.
	 */
	public CMD6D_ServerRespIRMode( String sn, int mode) {
		CMDByte = Command;
		this.setSn(sn);
		this.setMode(mode);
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
		CMDByte = b[0];
		// Decodes bytes after the command byte with the platform default charset; an empty array
		// throws at b[0].
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getExposeGson();
		CMD6D_ServerRespIRMode temp = gson.fromJson(json,
				CMD6D_ServerRespIRMode.class);
		setSn(temp.getSn());
		setMode(temp.getMode());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sn:").append(getSn());
		sb.append(", mode:").append(getMode());
		return sb.toString();
	}
}
