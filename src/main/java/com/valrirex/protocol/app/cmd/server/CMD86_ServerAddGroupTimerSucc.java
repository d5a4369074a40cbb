/*
 * Carries the server's confirmation that a group timer was added: a group id, a TimerTask schedule
 * and the ControlDeviceInfo entries it controls. toBytes encodes each device with
 * ProtocolCodec.encodeControlDevice and writes a CMD85_Object as JSON after the command byte.
 * fromBytes reads the same object back and decodes each device. Both methods are final, and
 * CMD8A_ServerModifyGroupTImerSucc inherits them unchanged with a different command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.CMD85_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD86_ServerAddGroupTimerSucc extends ServerCommand
{
	public static final byte Command = (byte) 0x86;
	
	private List<ControlDeviceInfo>ctrlinfoList;
	private TimerTask schedinfo;
	private String groupId;
	
	public List<ControlDeviceInfo> getCtrlinfoList()
	{
		return ctrlinfoList;
	}

	public void setCtrlinfoList(List<ControlDeviceInfo> ctrlinfoList)
	{
		this.ctrlinfoList = ctrlinfoList;
	}

	public TimerTask getSchedinfo()
	{
		return schedinfo;
	}

	public void setSchedinfo(TimerTask schedinfo)
	{
		this.schedinfo = schedinfo;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD86_ServerAddGroupTimerSucc()
	{
		CMDByte = Command;
	}

	public CMD86_ServerAddGroupTimerSucc(String groupId,TimerTask schedinfo,List<ControlDeviceInfo>ctrlinfoList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		setSchedinfo(schedinfo);
		setCtrlinfoList(ctrlinfoList);
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();

		if(getCtrlinfoList() != null)
		{
			for(ControlDeviceInfo device:getCtrlinfoList())
			{
				ProtocolCodec.encodeControlDevice(device);
			}
		}
		
		// CMD85_Object receives 0 and two nulls for its last three arguments. In this reply only
		// the group id, the schedule and the device list are filled.
		String jsonData = gson.toJson(new CMD85_Object(getGroupId(), getSchedinfo(), getCtrlinfoList(), 0, null, null));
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

		// The received first byte replaces CMDByte. As a result, this parser serves both 0x86 and
		// the 0x8a subclass, and reports whichever byte arrived.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getGson();

		CMD85_Object temp = gson.fromJson(jsonData, CMD85_Object.class);

		setGroupId(temp.groupId);
		setSchedinfo(temp.schedinfo);
		// Here each device is decoded before the list is stored. Because the same objects end up
		// in ctrlinfoList, the result matches decoding after storing.
		if(temp.ctrlinfoList != null)
		{
			for(ControlDeviceInfo device:temp.ctrlinfoList)
			{
				ProtocolCodec.decodeControlDevice(device);
			}
		}
		setCtrlinfoList(temp.ctrlinfoList);
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("groupId:").append(getGroupId());
		ret.append(", schedinfo:").append(getSchedinfo());
		ret.append(", ctrlinfoList:").append(getCtrlinfoList());
		return ret.toString();
	}
}
