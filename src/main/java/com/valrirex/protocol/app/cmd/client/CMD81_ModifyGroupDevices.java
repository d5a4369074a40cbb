/*
 * Carries the client command that replaces the device list of a group, sending the group id and a
 * list of ControlDeviceInfo as JSON behind the 0x81 command byte. toBytes runs each device through
 * ProtocolCodec.encodeControlDevice, wraps the id and list in a CMD81_Object and packs the JSON
 * with ByteUtils.buildPacket. fromBytes parses a CMD81_Object back and stores its two fields.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD81_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 修改组内设备<br>
 * 1) 数据格式<br>
 * 组ID + 组内设备列表<br>
 */
public class CMD81_ModifyGroupDevices extends ClientCommand {

	/**
	 * The cast is needed because 0x81 is 129, above the byte maximum of 127, so the stored value
	 * is -127.
	 */
	public static final byte Command = (byte) 0x81;
	
	private List<ControlDeviceInfo> deviceList;
	private String groupId;
		
	public List<ControlDeviceInfo> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<ControlDeviceInfo> deviceList) {
		this.deviceList = deviceList;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD81_ModifyGroupDevices() {
		this.CMDByte = Command;
	}
		
	public CMD81_ModifyGroupDevices(String groupId, List<ControlDeviceInfo> deviceList) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setDeviceList(deviceList);
	}
	
	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();

		// A null list skips the per-device pass and is handed to CMD81_Object unchanged; otherwise
		// every element goes through the codec, whose result is discarded, before the list is
		// serialized.
		if (this.getDeviceList() != null) {
			for (ControlDeviceInfo item: this.getDeviceList()) {
				ProtocolCodec.encodeControlDevice(item);
			}
		}

		String jsonStr = gson.toJson(new CMD81_Object(this.groupId, this.deviceList));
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
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		CMD81_Object tmpObj = gson.fromJson(jsonStr, CMD81_Object.class);
		this.setGroupId(tmpObj.groupId);
		this.setDeviceList(tmpObj.deviceList);
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		str.append(", deviceList:").append(this.getDeviceList());
		return str.toString();
	}
}
