/*
 * Sends an ordered list of NormalDevice objects, with the list itself as the JSON array packed
 * after the command byte. deserialize reads the array back into a new list, so the element order
 * in the JSON becomes the list order.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CMD2A_SortNormalDevice extends ClientCommand{
	public final static byte Command = 0x2A;
	private List<NormalDevice> devices;
	public List<NormalDevice> getDevices() {
		return devices;
	}

	public void setDevices(List<NormalDevice> devices) {
		this.devices = devices;
	}

	/**
	 * Starts with an empty list so getDevices is not null before any set; an empty list serializes
	 * as an empty JSON array.
	 */
	public CMD2A_SortNormalDevice() {
		CMDByte = Command;
		setDevices(new ArrayList<NormalDevice>());
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in what serialize
	 * sends.
	 */
	public CMD2A_SortNormalDevice(List<NormalDevice> devices) {
		CMDByte = Command;
		setDevices(devices);
	}
	

	@Override
	public final byte[] serialize() {
		Gson gson = ProtocolCodec.getGson();
		String value = gson.toJson(getDevices());
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n"
					+ value, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.packCommand(CMDByte, value);
	}

	@Override
	public final ClientCommand deserialize(byte[] b) {
		if (b == null) {
			return null;
		}

		// Requires at least one byte in the input; the command byte is taken from it.
		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		// The TypeToken keeps the element type that erasure removes from List; without it Gson
		// would build generic map objects instead of NormalDevice elements.
		Type itemsType = new TypeToken<List<NormalDevice>>(){}.getType();
		setDevices(gson.fromJson(value, itemsType));

		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devices:").append(getDevices());
		return sb.toString();
	}
}
