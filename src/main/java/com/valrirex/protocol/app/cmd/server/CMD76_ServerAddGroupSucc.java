/*
 * Carries a group's id and name as server command 0x76, converting to and from a packet made of
 * one command byte followed by JSON. toBytes serializes the exposed fields with ProtocolCodec's
 * expose-aware Gson. fromBytes parses the body into a new instance and copies both fields onto
 * this one. CMD7A_ServerModifyGroupSucc extends this class and reuses its fields and its final
 * toBytes and fromBytes.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;


public class CMD76_ServerAddGroupSucc extends ServerCommand {
	public static final byte Command = (byte)0x76;

	public CMD76_ServerAddGroupSucc() {
		super();
		CMDByte = Command; 
	}

	@Expose
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Expose
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public CMD76_ServerAddGroupSucc(String groupId, String groupName) {
		super();
		CMDByte = Command; 
		
		this.setGroupId(groupId);
		this.setGroupName(groupName);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		String tmpStr = gson.toJson(this);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		// CMDByte is written here, not Command, so a subclass that sets another byte in its
		// constructor sends that byte.
		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);
		
		Gson gson = ProtocolCodec.getExposeGson();
		// Parsing targets this class even when called on a subclass; only the two group fields are
		// copied across, so the outcome is the same.
		CMD76_ServerAddGroupSucc parsed = gson.fromJson(str, CMD76_ServerAddGroupSucc.class);
		
		this.setGroupId(parsed.getGroupId());
		this.setGroupName(parsed.getGroupName());
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupId:").append(this.getGroupId());
		sb.append(", groupName:").append(this.getGroupName());
	
		return sb.toString();
	}
}
