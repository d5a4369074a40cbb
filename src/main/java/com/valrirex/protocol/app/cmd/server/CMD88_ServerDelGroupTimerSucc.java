/*
 * Carries the server's confirmation that a group timer was deleted, identified by group id and
 * schedule id. Unlike the other replies, it has no wrapper object and serializes itself with the
 * Gson from ProtocolCodec.getExposeGson. In fromBytes, a temporary instance of this class is
 * parsed and both ids are copied into this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD88_ServerDelGroupTimerSucc extends ServerCommand
{
	public static final byte Command = (byte) 0x88;
	@Expose
	private String groupId;
	@Expose
	private String schedid;

	public String getSchedid()
	{
		return schedid;
	}

	public void setSchedid(String schedid)
	{
		this.schedid = schedid;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD88_ServerDelGroupTimerSucc()
	{
		CMDByte = Command;
	}

	public CMD88_ServerDelGroupTimerSucc(String groupId, String schedid)
	{
		CMDByte = Command;
		setGroupId(groupId);
		setSchedid(schedid);
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonData = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		return ByteUtils.buildPacket(CMDByte, jsonData);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data)
	{
		if (data == null)
			return null;

		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getExposeGson();

		// Gson builds a separate instance, and its two ids are copied across. This returns the
		// caller's object, together with the CMDByte read above.
		CMD88_ServerDelGroupTimerSucc temp = gson.fromJson(jsonData, CMD88_ServerDelGroupTimerSucc.class);

		setGroupId(temp.getGroupId());
		setSchedid(temp.getSchedid());
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("groupId:").append(getGroupId());
		ret.append(", schedid:").append(getSchedid());
		return ret.toString();
	}
}
