/*
 * Reply to adding a master device, carrying a success flag and a RawDevice in one DeviceResult
 * JSON object after the command byte. toBytes sends the raw device held in rawDevice. fromBytes
 * parses the wrapper, sets result and converts the raw device with ProtocolCodec.toCommonDevice.
 * On success it keeps the CommonDevice and clears rawDevice; on failure it logs the error and
 * keeps rawDevice. The main method runs an encode and decode round trip.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.DeviceResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public class CMD0D_ServerAddMasterDeviceResult extends ServerCommand {

	public static final byte Command = 0x0d;

	protected RawDevice getRawDevice() {
		return rawDevice;
	}

	private CommonDevice device;

	private RawDevice rawDevice;

	public CommonDevice getDevice() {
		return device;
	}

	/**
	 * Stores the raw device to be sent, while getDevice returns the converted CommonDevice, which
	 * only fromBytes fills.
	 */
	public void setDevice(RawDevice device) {
		rawDevice = device;
	}

	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public CMD0D_ServerAddMasterDeviceResult() {
		CMDByte = Command;
	}

	public CMD0D_ServerAddMasterDeviceResult(boolean result, RawDevice rawDevice) {
		CMDByte = Command;
		setResult(result);
		this.rawDevice = rawDevice;
	}

	@Override
	public final byte[] toBytes() {

		Gson gson = ProtocolCodec.getGson();
		DeviceResult rs = new DeviceResult(isResult(), rawDevice);
		String jsonStr = gson.toJson(rs);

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

		// The byte is kept as read and is not checked against 0x0d. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		DeviceResult jo;
		jo = gson.fromJson(jsonStr, DeviceResult.class);
		setResult(jo.result);
		rawDevice = jo.rawDevice;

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
		builder.append("result:").append(isResult());
		builder.append(", device:").append(getDevice());
		builder.append(", rawDevice:").append(getRawDevice());
		return builder.toString();
	}

	public static void main(String[] args) throws IOException {
		// Lowers the logger threshold so that the JSON logged by toBytes and fromBytes is shown.
		Logger.minLevel = Logger.LEVEL_DEBUG;

		AirPurifierDevice dev = new AirPurifierDevice("00112233", "pid", "name", "place", "city", true, true, 3, 0,
				true);

		// Converts the typed air purifier into the raw form that the constructor expects.
		RawDevice rd1 = ProtocolCodec.toRawDevice(dev);

		CMD0D_ServerAddMasterDeviceResult cmd0d1 = new CMD0D_ServerAddMasterDeviceResult(true, rd1);
		byte[] bytes = cmd0d1.toBytes();

		// fromBytes returns this, so the cast applies to the instance created on the same line.
		CMD0D_ServerAddMasterDeviceResult cmd0d2 = (CMD0D_ServerAddMasterDeviceResult) new CMD0D_ServerAddMasterDeviceResult()
				.fromBytes(bytes);

		System.err.println(cmd0d2);
	}
}
