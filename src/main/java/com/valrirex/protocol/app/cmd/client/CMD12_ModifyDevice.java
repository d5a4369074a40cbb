package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.ModifyDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 修改设备名称和位置
 */
public class CMD12_ModifyDevice extends ClientCommand {
	public final static byte Command = 0x12;
	private String devid;
	private String name;
	private String place;

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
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

	public CMD12_ModifyDevice() {
		CMDByte = Command;
	}

	/**
	 * Fills all three body fields, so the result can be sent with toBytes directly.
	 */
	public CMD12_ModifyDevice(String devid, String name, String place) {
		CMDByte = Command;
		setDevid(devid);
		setName(name);
		setPlace(place);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// Values are passed by position into ModifyDevice as devid, name, place. fromBytes reads
		// them back by field name, so the order must match that constructor.
		ModifyDevice info = new ModifyDevice(getDevid(), getName(), getPlace());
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
		ModifyDevice obj = gson.fromJson(value, ModifyDevice.class);
		setDevid(obj.devid);
		setName(obj.name);
		setPlace(obj.place);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devid:").append(getDevid());
		sb.append(", name:").append(getName());
		sb.append(", place:").append(getPlace());
		return sb.toString();
	}
}
