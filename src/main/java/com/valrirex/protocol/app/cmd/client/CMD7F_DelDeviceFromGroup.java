/*
 * Carries the client command that removes a device from a group, sending the group id and device
 * id as JSON behind the 0x7F command byte. There is no separate payload class: toBytes serializes
 * this command object itself with the Gson from getExposeGson, and fromBytes parses into a new
 * instance of this class and copies its two fields back.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 从组中删除设备<br>
 * 1) 数据格式<br>
 *<pre>
 * {
 *   groupId : 2f2400010e84000550283444302c6704,
 *   devid : 2f2400010e84000550283444302c6705
 * }
 *</pre>
 */
public class CMD7F_DelDeviceFromGroup extends ClientCommand {

	public static final byte Command = 0x7F;
	
	@Expose
	private String devid;
	@Expose
	private String groupId;
		
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD7F_DelDeviceFromGroup() {
		this.CMDByte = Command;
	}
		
	public CMD7F_DelDeviceFromGroup(String groupId, String devid) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setDevid(devid);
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
		// Decodes everything after the command byte with the platform default charset, so a
		// one-byte packet yields an empty string; Gson returns null for empty input, and the next
		// step then reads from that null.
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// Gson builds a separate instance of this class; only groupId and devid are copied across,
		// so this object keeps the command byte set just above.
		CMD7F_DelDeviceFromGroup tmpObj = gson.fromJson(jsonStr, CMD7F_DelDeviceFromGroup.class);
		this.setGroupId(tmpObj.getGroupId());
		this.setDevid(tmpObj.getDevid());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		str.append(", devid:").append(this.getDevid());
		return str.toString();
	}
}
