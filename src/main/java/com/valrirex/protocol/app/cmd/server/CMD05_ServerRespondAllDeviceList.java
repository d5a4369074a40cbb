package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Device list reply: raw devices go out as a JSON array and are decoded into CommonDevice objects.
 */
public class CMD05_ServerRespondAllDeviceList extends ServerCommand {

	public static final byte Command = 0x05;
	private List<CommonDevice> deviceList;
	private List<RawDevice> rawDevices = new ArrayList<RawDevice>();

	public CMD05_ServerRespondAllDeviceList() {
		super();
		CMDByte = Command;
		setDeviceList(new ArrayList<CommonDevice>());
	}

	/**
	 * Leaves deviceList null; toBytes sends only rawDevices.
	 */
	public CMD05_ServerRespondAllDeviceList(List<RawDevice> devs) {
		super();
		CMDByte = Command;
		rawDevices = devs;
	}

	public List<RawDevice> getRawDevices() {
		return rawDevices;
	}

	public List<CommonDevice> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<CommonDevice> deviceList) {
		this.deviceList = deviceList;
	}

	@Override
	public final byte[] toBytes() {

		Gson gson = ProtocolCodec.getGson();
		String json = gson.toJson(rawDevices);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.toPacket(CMDByte, json);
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
		// The TypeToken keeps the element type that erasure drops, so Gson builds RawDevice
		// elements.
		Type type = new TypeToken<List<RawDevice>>() {
		}.getType();
		rawDevices = gson.fromJson(jsonStr, type);

		deviceList = new ArrayList<CommonDevice>();
		// A packet of only the command byte gives empty JSON, which Gson reads as null.
		if (rawDevices != null) {
			for (RawDevice rd : rawDevices) {
				try {
					CommonDevice cd = ProtocolCodec.toCommonDevice(rd);
					deviceList.add(cd);
					// The loop's iterator is already taken, so this does not end the iteration.
					rawDevices = null;
				} catch (Exception e) {
					// Failed devices are logged and skipped, so deviceList may be shorter than the
					// array.
					Logger.log("Parse device:" + rd.getId() + " error,ignore this device", Logger.LEVEL_FATAL, e);
				}
			}
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("deviceList:").append(getDeviceList());
		builder.append(", rawDevices:").append(getRawDevices());
		return builder.toString();
	}
}
