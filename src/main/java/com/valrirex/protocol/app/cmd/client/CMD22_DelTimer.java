/*
 * Deletes a timer by its schedid. serialize wraps the id in a DelTimer, turns it into JSON and
 * packs it with the command byte. deserialize reads the first byte as the command byte and the
 * rest as a DelTimer's JSON, then copies the id back.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.DelTimer;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD22_DelTimer extends ClientCommand {
	public final static byte Command = 0x22;
	private String schedid;

	public String getSchedid() {
		return schedid;
	}

	public void setSchedid(String schedid) {
		this.schedid = schedid;
	}

	public CMD22_DelTimer() {
		CMDByte = Command;
	}

	public CMD22_DelTimer(String schedid) {
		CMDByte = Command;
		setSchedid(schedid);
	}

	@Override
	public final byte[] serialize() {
		Gson gson = ProtocolCodec.getGson();
		// A null schedid still produces a DelTimer; how the null appears in the JSON depends on
		// the shared Gson's settings.
		DelTimer info = new DelTimer(getSchedid());
		String value = gson.toJson(info);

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

		// Needs at least one byte; the rest is decoded with the platform default charset.
		CMDByte = b[0];
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		DelTimer obj = gson.fromJson(value, DelTimer.class);
		setSchedid(obj.schedid);
		// Fills and returns this instance instead of a new one.
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("schedid:").append(getSchedid());
		return sb.toString();
	}
}
