/*
 * Carries the server's list of devices in one group. Outgoing data comes from the two-argument
 * constructor as RawDevice objects, which are wrapped in a GroupInfo and written as a command byte
 * plus JSON. Incoming data is parsed into a GroupInfo, passed through ProtocolCodec.decodeGroup,
 * and exposed as CommonDevice objects. fromBytes fills deviceList and clears rawDeviceList, so a
 * parsed instance holds only the common form.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD84_ServerRetrunGroupDevices extends ServerCommand
{
	public static final byte Command = (byte) 0x84;

	private String groupId;
	private List<CommonDevice> deviceList;
	private List<RawDevice> rawDeviceList;
	
	public List<RawDevice> getRawDeviceList()
	{
		return rawDeviceList;
	}

	public List<CommonDevice> getDeviceList()
	{
		return deviceList;
	}

	public void setDeviceList(List<CommonDevice> deviceList)
	{
		this.deviceList = deviceList;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD84_ServerRetrunGroupDevices()
	{
		CMDByte = Command;
	}

	/**
	 * Only rawDeviceList is set here. deviceList stays null until fromBytes fills it, so toString
	 * on an outgoing command shows deviceList:null.
	 */
	public CMD84_ServerRetrunGroupDevices(String groupId, List<RawDevice> deviceList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		this.rawDeviceList = deviceList;
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		// GroupInfo gets the group id, with its other three constructor arguments null. The raw
		// device list is then set on it, and that is what the JSON carries.
		GroupInfo groupInfo = new GroupInfo(groupId, null, null, null);
		groupInfo.setRawDeviceList(rawDeviceList);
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
		// decodeGroup runs before the getters are read, so groupId and deviceList come from the
		// decoded GroupInfo.
		ProtocolCodec.decodeGroup(temp);
		setGroupId(temp.getGroupId());
		setDeviceList(temp.getDeviceList());
		// Clearing the raw list means an object reused for parsing no longer holds raw devices set
		// by the constructor.
		this.rawDeviceList = null;
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("groupId:").append(getGroupId());
		ret.append(", deviceList:").append(getDeviceList());
		return ret.toString();
	}

}
