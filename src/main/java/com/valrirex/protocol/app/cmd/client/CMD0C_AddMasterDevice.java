package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.AddMasterDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 添加主设备(绑定到用户)
 */
public class CMD0C_AddMasterDevice extends ClientCommand {
	public final static byte Command = 0x0C;
	private String pass;
	private String mac;
	private String name;
	private String place;
	private int deviceType;
	private String attach;

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public CMD0C_AddMasterDevice() {
		CMDByte = Command;
	}

	/**
	 * attach is not a constructor argument and stays null unless setAttach is called.
	 */
	public CMD0C_AddMasterDevice(String pass, String mac, String name, String place, int deviceType) {
		CMDByte = Command;
		setPass(pass);
		setMac(mac);
		setName(name);
		setPlace(place);
		setDeviceType(deviceType);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// Values are passed by position into AddMasterDevice, and fromBytes reads them back by
		// field name, so this order must match that constructor.
		AddMasterDevice info = new AddMasterDevice(getPass(), getMac(), getName(), getPlace(), getDeviceType(), getAttach());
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

		// The command byte is kept as received, and parsing starts at offset 1.
		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		AddMasterDevice obj = gson.fromJson(value, AddMasterDevice.class);
		setPass(obj.pass);
		setMac(obj.mac);
		setName(obj.name);
		setPlace(obj.place);
		// deviceType is an int, so it can never be null after decoding.
		setDeviceType(obj.deviceType);
		setAttach(obj.attach);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("pass:").append(getPass());
		sb.append(", mac:").append(getMac());
		sb.append(", name:").append(getName());
		sb.append(", place:").append(getPlace());
		sb.append(", deviceType:").append(getDeviceType());
		sb.append(", attach:").append(getAttach());
		return sb.toString();
	}
}
