package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD02_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 登录
 */
public class CMD02_Login extends ClientCommand {
	/**
	 * Written as the first byte of each packet this class builds, ahead of the JSON body.
	 */
	public final static byte Command = 0x02;
	private String name;
	private String pass;
	private double offset;
	private int appid;
	private String snsId;
	private int snsType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getSnsId() {
		return snsId;
	}

	public void setSnsId(String snsId) {
		this.snsId = snsId;
	}

	public int getSnsType() {
		return snsType;
	}

	public void setSnsType(int snsType) {
		this.snsType = snsType;
	}

	public CMD02_Login() {
		CMDByte = Command;
	}

	/**
	 * snsId and snsType are not set here and stay null and 0 unless their setters are called
	 * before toBytes.
	 */
	public CMD02_Login(String name, String pass, double offset, int appid) {
		CMDByte = Command;
		setName(name);
		setPass(pass);
		setOffset(offset);
		setAppid(appid);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// The JSON body takes its shape from CMD02_Object, not from this class, so a new field
		// must be added there as well as here.
		CMD02_Object info = new CMD02_Object(getName(), getPass(), getOffset(), getAppid(), getSnsId(), getSnsType());
		String value = gson.toJson(info);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n"
					+ value, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.packCommand(CMDByte, value);
	}

	@Override
	public final ClientCommand fromBytes(byte[] b) {
		// A null array gives null, not this object.
		if (b == null) {
			return null;
		}

		// Byte 0 is the command byte and is kept as received, without comparing it to Command. The
		// remaining bytes are decoded as JSON text in the platform default charset.
		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		CMD02_Object obj = gson.fromJson(value, CMD02_Object.class);
		// Every field is overwritten from the parsed body, including snsId and snsType.
		setName(obj.name);
		setPass(obj.pass);
		setOffset(obj.offset);
		setAppid(obj.appid);
		setSnsId(obj.snsId);
		setSnsType(obj.snsType);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name:").append(getName());
		sb.append(", pass:").append(getPass());
		sb.append(", offset:").append(getOffset());
		sb.append(", appid:").append(getAppid());
		sb.append(", snsId:").append(getSnsId());
		sb.append(", snsType:").append(getSnsType());
		return sb.toString();
	}
}
