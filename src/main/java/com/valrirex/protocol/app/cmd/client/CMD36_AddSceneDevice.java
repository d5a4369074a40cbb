package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Adds a device to a scene. The body is the SceneDeviceInfo JSON as it stands, with no wrapper
 * object.
 */
public class CMD36_AddSceneDevice extends ClientCommand {
	public final static byte Command = 0x36;
	private SceneDeviceInfo info;

	public SceneDeviceInfo getInfo() {
		return info;
	}

	public void setInfo(SceneDeviceInfo info) {
		this.info = info;
	}

	public CMD36_AddSceneDevice() {
		CMDByte = Command;
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// With no info set, Gson writes the literal JSON null as the body.
		String value = gson.toJson(getInfo());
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

		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		// The parsed object replaces info entirely rather than being merged into it.
		setInfo(gson.fromJson(value, SceneDeviceInfo.class));

		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("info:").append(getInfo());

		return sb.toString();
	}
}
