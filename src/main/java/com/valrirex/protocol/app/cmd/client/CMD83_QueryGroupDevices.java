/*
 * Carries the client command that asks for the devices in a group; its only payload is the group
 * id, written as JSON from this object itself with the Gson from getExposeGson and placed behind
 * the 0x83 command byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 查询组内设备<br>
 * 1) 数据格式<br>
 * 组ID<br>
 */
public class CMD83_QueryGroupDevices extends ClientCommand {

	/**
	 * Cast from int because 0x83 (131) exceeds the byte range; it is stored as -125.
	 */
	public static final byte Command = (byte) 0x83;
	
	@Expose
	private String groupId;
		
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD83_QueryGroupDevices() {
		this.CMDByte = Command;
	}
		
	public CMD83_QueryGroupDevices(String groupId) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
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
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// Parsing into a separate instance and copying only groupId leaves this object's command
		// byte as read from the packet.
		CMD83_QueryGroupDevices tmpObj = gson.fromJson(jsonStr, CMD83_QueryGroupDevices.class);
		this.setGroupId(tmpObj.getGroupId());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Produces text such as "groupId:null" when no id has been set, since StringBuilder
		// appends a null String as that word.
		str.append("groupId:").append(this.getGroupId());
		return str.toString();
	}
}
