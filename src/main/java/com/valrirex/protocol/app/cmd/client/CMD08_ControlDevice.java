package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * 控制设备<br>
 * 1) 数据格式<br>
 * 设备信息(状态为十六进制)<br>
 */
public class CMD08_ControlDevice extends ClientCommand {

	public static final byte Command = 0x08;

	/**
	 * Set only by the constructor that takes a device. fromBytes never fills it, so a decoded
	 * command has no device.
	 */
	private CommonDevice device;

	private RawDevice rawDevice;

	public CommonDevice getDevice() {
		return device;
	}

	public RawDevice getRawDevice() {
		return rawDevice;
	}

	public CMD08_ControlDevice() {
		this.CMDByte = Command;
	}

	public CMD08_ControlDevice(CommonDevice device) throws IOException {
		this.CMDByte = Command;
		this.device = device;
		// toBytes serializes only rawDevice, so this conversion decides what is sent. An
		// IOException from it is passed on to the caller.
		this.rawDevice = ProtocolCodec.toRawDevice(device);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		String jsonStr = gson.toJson(rawDevice);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		// A null array gives null, not this object.
		if (bytes == null) {
			return null;
		}

		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		// Only rawDevice is restored, and device keeps its earlier value, which is null on an
		// instance built with the no-argument constructor.
		this.rawDevice = gson.fromJson(jsonStr, RawDevice.class);

		return this;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("device:").append(this.getDevice());
		str.append(", rawDevice:").append(this.getRawDevice());
		return str.toString();
	}
}
