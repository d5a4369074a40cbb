package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.QueryDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 删除(解绑)设备
 */
public class CMD10_DelDevice extends ClientCommand {
	public final static byte Command = 0x10;
	private String devid;

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public CMD10_DelDevice() {
		CMDByte = Command;
	}

	/**
	 * Sets the id that toBytes sends as the whole body.
	 */
	public CMD10_DelDevice(String devid) {
		CMDByte = Command;
		setDevid(devid);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// Same QueryDevice body as CMD06_QueryDeviceStatus, so the two requests differ only in
		// their command byte.
		QueryDevice info = new QueryDevice(getDevid());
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
		QueryDevice obj = gson.fromJson(value, QueryDevice.class);
		setDevid(obj.devid);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devid:").append(getDevid());
		return sb.toString();
	}
}
