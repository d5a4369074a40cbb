/*
 * Carries the client command that deletes one timer from a group, sending the group id and timer
 * id (schedid) as JSON behind the 0x87 command byte. It serializes this object itself with the
 * Gson from getExposeGson and, when decoding, copies the two fields from a freshly parsed
 * instance.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 删除组定时器<br>
 * 1) 数据格式<br>
 * 组ID + 定时器ID<br>
 */
public class CMD87_DelGroupTimer extends ClientCommand {

	public static final byte Command = (byte) 0x87;
	
	@Expose
	private String schedid;
	@Expose
	private String groupId;
		
	public String getSchedid() {
		return schedid;
	}
	public void setSchedid(String schedid) {
		this.schedid = schedid;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD87_DelGroupTimer() {
		this.CMDByte = Command;
	}
		
	public CMD87_DelGroupTimer(String groupId, String schedid) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setSchedid(schedid);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		this.CMDByte = bytes[0];
		// Skips the command byte and decodes the rest with the platform default charset; for
		// example {0x87, '{', '}'} gives the text "{}", which parses to an instance with both ids
		// null.
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		CMD87_DelGroupTimer tmpObj = gson.fromJson(jsonStr, CMD87_DelGroupTimer.class);
		this.setGroupId(tmpObj.getGroupId());
		this.setSchedid(tmpObj.getSchedid());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		// Output looks like "groupId:g1, schedid:s1".
		str.append(", schedid:").append(this.getSchedid());
		return str.toString();
	}
}
