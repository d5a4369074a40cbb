/*
 * Reports one device's status. The sending side holds a RawDevice and sends it as JSON after the
 * command byte. The receiving side parses that RawDevice and converts it to a CommonDevice with
 * ProtocolCodec.toCommonDevice. When the conversion succeeds, device is set and rawDevice is
 * cleared; when it throws, the error is logged and rawDevice keeps the parsed value, so toString
 * still shows it. CMD09 reuses this class with another command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public class CMD07_ServerRespondDeviceStatus extends ServerCommand {

	public static final byte Command = 0x07;

	/**
	 * Protected so that subclass constructors can fill it. toBytes serializes only this field, so
	 * setDevice has no effect on the bytes sent.
	 */
	protected RawDevice rawDevice;

	protected RawDevice getRawDevice() {
		return rawDevice;
	}

	private CommonDevice device;

	public CommonDevice getDevice() {
		return device;
	}

	public void setDevice(CommonDevice device) {
		this.device = device;
	}

	public CMD07_ServerRespondDeviceStatus() {
		CMDByte = Command;
	}

	public CMD07_ServerRespondDeviceStatus(RawDevice device) {
		CMDByte = Command;
		rawDevice = device;
	}

	@Override
	public final byte[] toBytes() {

		Gson gson = ProtocolCodec.getGson();
		String jsonStr = gson.toJson(rawDevice);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}
		return ByteUtils.toPacket(CMDByte, jsonStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) throws IOException {
		if (bytes == null) {
			return null;
		}
		CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		rawDevice = gson.fromJson(jsonStr, RawDevice.class);
		try {
			device = ProtocolCodec.toCommonDevice(rawDevice);
			rawDevice = null;
		} catch (Exception e) {
			Logger.log("Parse device:" + rawDevice.getId() + " error,ignore this device", Logger.LEVEL_FATAL, e);
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("device:").append(getDevice());
		builder.append(", rawDevice:").append(rawDevice);
		return builder.toString();
	}
}
