/*
 * Deletes a scene by sceneid. Unlike the other commands here, it serializes this command object
 * itself, using the Gson from ProtocolCodec.getExposeGson, and deserialize uses the same Gson.
 * deserialize parses the JSON into a temporary CMD30_DelScene and copies its sceneid into this
 * instance.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD30_DelScene extends ClientCommand {
	public final static byte Command = 0x30;

	@Expose
	private String sceneid;

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public CMD30_DelScene() {
		CMDByte = Command;
	}

	public CMD30_DelScene(String sceneid) {
		CMDByte = Command;
		setSceneid(sceneid);
	}

	@Override
	public final byte[] serialize() {
		Gson gson = ProtocolCodec.getExposeGson();
		String value = gson.toJson(this);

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

		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// Parsing into a separate instance leaves the rest of this object untouched, including the
		// CMDByte just read from the input.
		CMD30_DelScene info = gson.fromJson(value, CMD30_DelScene.class);
		setSceneid(info.getSceneid());

		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sceneid:").append(getSceneid());
		return sb.toString();
	}
}
