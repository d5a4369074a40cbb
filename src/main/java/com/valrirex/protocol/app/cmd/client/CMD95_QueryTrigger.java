/*
 * Builds and parses the 0x95 client command that queries the triggers of one gateway, named by mac
 * and narrowed by queryType. The command object serializes itself: toBytes passes this to the Gson
 * from ProtocolCodec.getExposeGson. fromBytes lets that Gson build a second CMD95_QueryTrigger
 * from the JSON and copies its two fields onto this one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Description: 查询该网关的触发器<br/>
 * CMD Byte: Client Hex = 95<br/>
 */
public class CMD95_QueryTrigger extends ClientCommand {
	public static final byte Command = (byte) 0x95;
	@Expose
	private String mac;
	@Expose
	private int queryType;
	
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public CMD95_QueryTrigger() {
		super();
		this.CMDByte = Command;
	}

	/**
	 * This form sets queryType to -1, while the no-argument constructor leaves it at 0, so the two
	 * send different queryType values.
	 */
	public CMD95_QueryTrigger(String mac) {
		super();
		this.CMDByte = Command;
		setQueryType(-1);
		setMac(mac);
	}

	public CMD95_QueryTrigger(int queryType, String mac) {
		super();
		this.CMDByte = Command;
		setQueryType(queryType);
		setMac(mac);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();

		String str = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, str);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
			this.CMDByte = bytes[0];
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getExposeGson();
			// Gson builds a separate instance here; only mac and queryType are copied across, and
			// the CMDByte read from bytes[0] stays on this.
			CMD95_QueryTrigger data = gson.fromJson(str, CMD95_QueryTrigger.class);

			this.setMac(data.getMac());
			this.setQueryType(data.getQueryType());
			
			cmd = this;
		}

		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mac:").append(this.getMac());
		sb.append(", queryType:").append(this.getQueryType());
		return sb.toString();
	}
}
