/*
 * Carries the server's confirmation that devices in a group were controlled. Outgoing data is a
 * group id and RawDevice list wrapped in a CMD8E_Object. Incoming data is parsed into that object,
 * and each RawDevice is converted by ProtocolCodec.toCommonDevice into ctrlinfoList. rawDeviceList
 * is set only by the two-argument constructor, while ctrlinfoList is set only by fromBytes or its
 * setter.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD8E_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMD8E_ServerControlGroupDeviceSucc extends ServerCommand
{
	public static final byte Command = (byte) 0x8e;

	private String groupId;
	private List<CommonDevice> ctrlinfoList;
	private List<RawDevice> rawDeviceList;
	
	public List<RawDevice> getRawDeviceList()
	{
		return rawDeviceList;
	}

	public List<CommonDevice> getCtrlinfoList()
	{
		return ctrlinfoList;
	}

	public void setCtrlinfoList(List<CommonDevice> ctrlinfoList)
	{
		this.ctrlinfoList = ctrlinfoList;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD8E_ServerControlGroupDeviceSucc()
	{
		CMDByte = Command;
	}

	public CMD8E_ServerControlGroupDeviceSucc(String groupId, List<RawDevice> rawDeviceList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		this.rawDeviceList = rawDeviceList;
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// Only the raw list is sent. Any ctrlinfoList held by this object plays no part in the
		// packet.
		CMD8E_Object temp = new CMD8E_Object(groupId, rawDeviceList);
		String jsonData = gson.toJson(temp);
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

		CMD8E_Object temp = gson.fromJson(jsonData, CMD8E_Object.class);

		setGroupId(temp.groupId);

		// A null raw list leaves ctrlinfoList as it was, which may be an earlier value or null. An
		// empty raw list gives an empty ArrayList.
		if (temp.rawDeviceList != null)
		{
			List<CommonDevice> devices = new ArrayList<CommonDevice>();
			for (RawDevice rawDevice : temp.rawDeviceList)
			{
				// A device that fails to convert is logged at fatal level and dropped, so one bad
				// entry does not stop the rest. For example, five raw devices with one failure
				// leave four in ctrlinfoList.
				try
				{
					devices.add(ProtocolCodec.toCommonDevice(rawDevice));
				}
				catch (Exception e)
				{
					Logger.log("Parse device:" + rawDevice.getId() + " error,ignore this device", Logger.LEVEL_FATAL, e);
				}
			}
			setCtrlinfoList(devices);
		}
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("groupId:").append(getGroupId());
		ret.append(", ctrlinfoList:").append(getCtrlinfoList());
		return ret.toString();
	}

}
