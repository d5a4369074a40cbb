/*
 * Carries the server's list of timers for one group: a group id and GroupTimerInfo entries, each
 * holding TimerInfo items with a control-device payload. toBytes walks both list levels encoding
 * every control device, wraps the list in a GroupInfo, and writes it as JSON after the command
 * byte. fromBytes parses a GroupInfo and walks the same levels to decode each control device.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD8C_ServerReturnGroupTimer extends ServerCommand
{
	public static final byte Command = (byte) 0x8c;

	private String groupId;
	private List<GroupTimerInfo> groupTimerList;
	
	public List<GroupTimerInfo> getGroupTimerList()
	{
		return groupTimerList;
	}

	public void setGroupTimerList(List<GroupTimerInfo> groupTimerList)
	{
		this.groupTimerList = groupTimerList;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD8C_ServerReturnGroupTimer()
	{
		CMDByte = Command;
	}

	public CMD8C_ServerReturnGroupTimer(String groupId,List<GroupTimerInfo>groupTimerInfoList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		setGroupTimerList(groupTimerInfoList);
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		// Null checks at both levels let a missing outer list, or an entry with no timer list,
		// pass through. Each TimerInfo's getCtrlinfo result goes to encodeControlDevice as is. For
		// example, two entries holding three timers and a null list lead to three encode calls.
		if(getGroupTimerList() != null)
		{
			for(GroupTimerInfo groupTimerInfo:getGroupTimerList())
			{
				if(groupTimerInfo.getTimerInfoList() != null)
				{
					for(TimerInfo timerInfo:groupTimerInfo.getTimerInfoList())
					{
						ProtocolCodec.encodeControlDevice(timerInfo.getCtrlinfo());
					}
				}
			}
		}
		// GroupInfo takes the group id as its first argument and the timer list as its fourth,
		// with the two between them null.
		GroupInfo groupInfo = new GroupInfo(getGroupId(), null, null, getGroupTimerList());
		String jsonData = gson.toJson(groupInfo);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		return ByteUtils.buildPacket(CMDByte, jsonData);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) throws IOException
	{
		if (data == null)
			return null;

		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getGson();


		GroupInfo temp = gson.fromJson(jsonData, GroupInfo.class);
		// Control devices are decoded on the parsed objects before they are stored, so the stored
		// timer list already holds decoded devices.
		if(temp.getGroupTimerList() != null)
		{
			for(GroupTimerInfo groupTimerInfo:temp.getGroupTimerList())
			{
				if(groupTimerInfo.getTimerInfoList() != null)
				{
					for(TimerInfo timerInfo:groupTimerInfo.getTimerInfoList())
					{
						ProtocolCodec.decodeControlDevice(timerInfo.getCtrlinfo());
					}
				}
			}
		}
		setGroupId(temp.getGroupId());
		setGroupTimerList(temp.getGroupTimerList());
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("groupId:").append(getGroupId());
		ret.append(", groupTimerList:").append(getGroupTimerList());
		return ret.toString();
	}

}
