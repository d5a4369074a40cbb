package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.nio.charset.StandardCharsets;

/**
 * 修改组名<br>
 * 1) 数据格式<br>
 * 组ID + 组名<br>
 */
public class CMD79_ModifyGroup extends ClientCommand {

	/**
	 * Renames a group. The id picks the group and the name is its new value.
	 */
	public static final byte Command = 0x79;
	
	@Expose
	private String groupId;
	@Expose
	private String groupName;
		
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public CMD79_ModifyGroup() {
		this.CMDByte = Command;
	}
		
	public CMD79_ModifyGroup(String groupId, String groupName) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setGroupName(groupName);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// Both groupId and groupName are written. The command byte is prepended separately.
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
		// Decoded as UTF-8 whatever the platform default, so a non-ASCII group name reads back the
		// same everywhere.
		String jsonStr = new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// groupId or groupName absent from the JSON becomes null and overwrites this object's
		// value.
		CMD79_ModifyGroup tmpObj = gson.fromJson(jsonStr, CMD79_ModifyGroup.class);
		this.setGroupId(tmpObj.getGroupId());
		this.setGroupName(tmpObj.getGroupName());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		str.append(", groupName:").append(this.getGroupName());
		return str.toString();
	}
}
