/*
 * Carries one group id as server command 0x78. toBytes serializes the exposed groupId to JSON with
 * ProtocolCodec's expose-aware Gson and packs it behind the command byte through
 * ByteUtils.toPacket. fromBytes splits off the first byte, parses the remaining text and copies
 * groupId onto this instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD78_ServerDelGroupSucc extends ServerCommand {

	public static final byte Command = (byte)0x78;

	public CMD78_ServerDelGroupSucc() {
		super();
		CMDByte = Command; 
	}
	public CMD78_ServerDelGroupSucc(String groupId) {
		super();
		CMDByte = Command; 
		
		this.setGroupId(groupId);
	}
	@Expose
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		String tmpStr = gson.toJson(this);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		// The byte is taken as received, with no comparison against Command; an empty array throws
		// here.
		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);
		
		Gson gson = ProtocolCodec.getExposeGson();
		CMD78_ServerDelGroupSucc parsed = gson.fromJson(str, CMD78_ServerDelGroupSucc.class);
		// If the JSON has no groupId key, groupId becomes null.
		this.setGroupId(parsed.getGroupId());

		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupId:").append(this.getGroupId());
	
		return sb.toString();
	}
}
