/*
 * Builds and parses the 0x97 client command that requests a gateway's history records: mac, record
 * type, and a start and an end date kept as strings. Both directions go through CMD98_Object.
 * toBytes fills one with these four values and null as the fifth argument, then serializes it with
 * the shared Gson and packs it behind the command byte. fromBytes parses one and copies the same
 * four fields back onto this instance.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD98_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Description: 查询该网关的历史记录<br/>
 * CMD Byte: Client Hex = 97<br/>
 */
public class CMD97_QueryHistoryRecord extends ClientCommand {
	public static final byte Command = (byte) 0x97;
	private String mac;
	private int type;
	/**
	 * Dates are plain strings sent as given; nothing here checks their format or that startDate
	 * comes before endDate.
	 */
	private String startDate;
	private String endDate;

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public CMD97_QueryHistoryRecord() {
		super();
		this.CMDByte = Command;
	}

	public CMD97_QueryHistoryRecord(String mac, int type, String startDate, String endDate) {
		super();
		this.CMDByte = Command;
		setMac(mac);
		setType(type);
		setStartDate(startDate);
		setEndDate(endDate);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();

		// The fifth constructor argument is always null for this request, and fromBytes reads back
		// only mac, type, startDate and endDate, so that slot is never restored.
		CMD98_Object data = new CMD98_Object(this.getMac(), this.getType(), this.getStartDate(), this.getEndDate(), null);

		String str = gson.toJson(data);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
		}

		byte[] bytes = ByteUtils.pack(CMDByte, str);
		return bytes;
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
			this.CMDByte = bytes[0];
			// The rest after the command byte is decoded as JSON in the platform default charset;
			// an empty array throws ArrayIndexOutOfBoundsException on bytes[0].
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getGson();
			CMD98_Object data = gson.fromJson(str, CMD98_Object.class);

			this.setMac(data.mac);
			this.setType(data.type);
			this.setStartDate(data.startDate);
			this.setEndDate(data.endDate);

			cmd = this;
		}

		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mac:").append(this.getMac());
		sb.append(", type:").append(this.getType());
		sb.append(", startDate:").append(this.getStartDate());
		sb.append(", endDate:").append(this.getEndDate());
		return sb.toString();
	}
}
