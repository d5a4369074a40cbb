/*
 * Adds a scene by serializing the SceneMode directly to JSON with the shared Gson and packing it
 * after the command byte. deserialize parses the text after the first byte back into a new
 * SceneMode. CMD32_ModifyScene reuses both final methods with a different command byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD2E_AddScene extends ClientCommand {
	public final static byte Command = 0x2E;
	private SceneMode scene;

	public SceneMode getScene() {
		return scene;
	}

	public void setScene(SceneMode scene) {
		this.scene = scene;
	}

	public CMD2E_AddScene() {
		CMDByte = Command;
	}

	public CMD2E_AddScene(SceneMode mode) {
		CMDByte = Command;
		setScene(mode);
	}

	@Override
	public final byte[] serialize() {
		Gson gson = ProtocolCodec.getGson();
		String value = gson.toJson(getScene());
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

		// Taken from the input, so it replaces the byte set by the constructor; the array must not
		// be empty.
		CMDByte = b[0];
		// Decoded with the platform default charset before parsing.
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		// The old scene object is replaced, not updated.
		setScene(gson.fromJson(value, SceneMode.class));

		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("scene:").append(getScene());

		return sb.toString();
	}
}
