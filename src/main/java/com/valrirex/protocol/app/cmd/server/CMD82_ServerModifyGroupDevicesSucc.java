/*
 * Carries the server's reply to a group-device change: a group id plus a list of ControlDeviceInfo
 * entries, sent as one command byte followed by JSON. toBytes runs each device through
 * ProtocolCodec.encodeControlDevice and then serializes a CMD81_Object holding the id and list.
 * fromBytes parses that same shape and runs each device through ProtocolCodec.decodeControlDevice,
 * so the two methods mirror each other.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD81_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public class CMD82_ServerModifyGroupDevicesSucc extends ServerCommand
{
	/**
	 * Command byte 0x82. Both constructors write it into CMDByte, and toBytes puts it first in
	 * every packet.
	 */
	public static final byte Command = (byte) 0x82;
	
	private String groupId;
	private List<ControlDeviceInfo> deviceList;
	
	public List<ControlDeviceInfo> getDeviceList()
	{
		return deviceList;
	}

	public void setDeviceList(List<ControlDeviceInfo> deviceList)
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

	public CMD82_ServerModifyGroupDevicesSucc()
	{
		CMDByte = Command;
	}


	public CMD82_ServerModifyGroupDevicesSucc(String groupId, List<ControlDeviceInfo> deviceList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		setDeviceList(deviceList);
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		
		// A null list skips encoding and goes into the wrapper as null. Encoding runs before
		// toJson because the same device objects are serialized right after.
		if(getDeviceList() != null)
		{
			for(ControlDeviceInfo device:getDeviceList())
			{
				ProtocolCodec.encodeControlDevice(device);
			}
		}
		
		String jsonData = gson.toJson(new CMD81_Object(groupId, deviceList));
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

		// CMDByte is overwritten with whatever byte the packet starts with. The remaining bytes
		// are read as JSON text with the platform default charset.
		CMDByte = data[0];
		
		String jsonData = new String(data, 1, data.length - 1);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
		{
			Logger.log(getClass().getName() + "Read JSON string is :\n" + jsonData, Logger.LEVEL_DEBUG);
		}
		Gson gson = ProtocolCodec.getGson();


		CMD81_Object temp = gson.fromJson(jsonData, CMD81_Object.class);

		setGroupId(temp.groupId);
		setDeviceList(temp.deviceList);

		// Decoding runs after the list is stored and works on the same objects, so getDeviceList
		// returns the decoded devices.
		if (getDeviceList() != null)
		{
			for (ControlDeviceInfo device : getDeviceList())
			{
				ProtocolCodec.decodeControlDevice(device);
			}
		}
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
