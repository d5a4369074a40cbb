/*
 * Reply to adding a slave device, also reused by the delete and modify replies. It sends a success
 * flag and an optional RawDevice as one DeviceResult JSON object after the command byte. fromBytes
 * parses the wrapper, sets result and, only when a raw device is present, converts it to a
 * CommonDevice. It clears rawDevice on success, and on failure it logs the error and keeps
 * rawDevice.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.DeviceResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public class CMD0F_ServerAddSlaveDeviceResult extends ServerCommand {

	public static final byte Command = 0x0f;

	protected RawDevice getRawDevice() {
		return rawDevice;
	}

	private CommonDevice device;

	public CommonDevice getDevice() {
		return device;
	}

	/**
	 * Sets only the converted device, which toBytes does not send; the outgoing device comes from
	 * rawDevice, which the constructor sets.
	 */
	public void setDevice(CommonDevice device) {
		this.device = device;
	}

	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public CMD0F_ServerAddSlaveDeviceResult() {
		CMDByte = Command;
	}

	/**
	 * Protected so that the delete and modify subclasses can set it in their constructors.
	 */
	protected RawDevice rawDevice;

	public CMD0F_ServerAddSlaveDeviceResult(boolean result, RawDevice device) {
		CMDByte = Command;
		setResult(result);
		rawDevice = device;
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
		CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonStr, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		DeviceResult dr = gson.fromJson(jsonStr, DeviceResult.class);

		setResult(dr.result);
		rawDevice = dr.rawDevice;

		// A body that carries no raw device skips conversion and leaves device unchanged, so only
		// result is updated.
		if (rawDevice != null) {
			try {
				device = ProtocolCodec.toCommonDevice(rawDevice);
				rawDevice = null;
			} catch (Exception e) {
				Logger.log("Parse device:" + rawDevice.getId() + " error,ignore this device", Logger.LEVEL_FATAL, e);
			}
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
}
