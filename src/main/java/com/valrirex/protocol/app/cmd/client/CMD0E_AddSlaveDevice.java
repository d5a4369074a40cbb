package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.AddSlaveDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 添加从设备
 */
public class CMD0E_AddSlaveDevice extends ClientCommand {
	public final static byte Command = 0x0E;
	private String pass;
	private String sn;
	private String pid;
	private String name;
	private String place;
	private int type;
	private String attach;

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	/**
	 * There is no constructor that takes the fields, so every field, including type (which
	 * defaults to 0), must be set through setters before toBytes.
	 */
	public CMD0E_AddSlaveDevice() {
		CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// Values are passed by position into AddSlaveDevice, and fromBytes reads them back by
		// field name, so this order must match that constructor.
		AddSlaveDevice info = new AddSlaveDevice(getPass(), getSn(), getPid(), getName(), getPlace(), getType(), getAttach());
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

		// The command byte is kept as received. Only the bytes after it are parsed as JSON.
		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		AddSlaveDevice obj = gson.fromJson(value, AddSlaveDevice.class);
		setPass(obj.pass);
		setSn(obj.sn);
		setPid(obj.pid);
		setName(obj.name);
		setPlace(obj.place);
		setType(obj.type);
		setAttach(obj.attach);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("pass:").append(getPass());
		sb.append(", sn:").append(getSn());
		sb.append(", pid:").append(getPid());
		sb.append(", name:").append(getName());
		sb.append(", place:").append(getPlace());
		sb.append(", type:").append(getType());
		sb.append(", attach:").append(getAttach());
		return sb.toString();
	}
}
