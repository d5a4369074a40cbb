/*
 * Carries a list of GroupInfo objects as server command 0x7C. toBytes serializes only the list
 * with ProtocolCodec.getGson, not this object, so the JSON body is an array. fromBytes parses that
 * array back into a List of GroupInfo and passes each element to ProtocolCodec.decodeGroup.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD7C_ServerReturnAllGroupInfo extends ServerCommand {
	public static final byte Command = (byte)0x7C;

	public CMD7C_ServerReturnAllGroupInfo() {
		super();
		CMDByte = Command; 
	}

	private List<GroupInfo> groupInfoList;

	public List<GroupInfo> getGroupInfoList() {
		return groupInfoList;
	}

	public void setGroupInfoList(List<GroupInfo> groupInfoList) {
		this.groupInfoList = groupInfoList;
	}

	public CMD7C_ServerReturnAllGroupInfo(List<GroupInfo> groupInfo) {
		super();
		CMDByte = Command; 
		
		this.setGroupInfoList(groupInfo);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getGson();
		// A null list is written as the JSON text null.
		String tmpStr = gson.toJson(this.getGroupInfoList());
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) throws IOException{
		if (data == null)
			return null;

		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);
		
		Gson gson = ProtocolCodec.getGson();
		// The anonymous TypeToken subclass keeps the generic element type, so the elements come
		// back as GroupInfo and not as Gson's default maps.
		this.setGroupInfoList(gson.fromJson(str, new TypeToken<List<GroupInfo>>(){}.getType()));
		// A JSON null or an empty body leaves the list null, and the loop is skipped.
		if(this.groupInfoList != null){
			for(GroupInfo groupInfoTmp: this.groupInfoList){
				ProtocolCodec.decodeGroup(groupInfoTmp);
			}
		}
		
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupInfoList:").append(this.getGroupInfoList());
	
		return sb.toString();
	}
}
