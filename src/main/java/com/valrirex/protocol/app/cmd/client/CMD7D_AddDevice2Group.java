/*
 * Carries the client command that adds one device to a group: the group id and a ControlDeviceInfo
 * travel as JSON behind the 0x7D command byte. toBytes first passes the device through
 * ProtocolCodec.encodeControlDevice, wraps both values in a CMD7D_Object, serializes it with the
 * shared Gson and hands the text to ByteUtils.buildPacket. fromBytes reverses this from a raw
 * packet whose first byte is the command.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD7D_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * 将设备添加到组<br>
 * 1) 数据格式<br>
 * 组ID + 设备信息<br>
 */
public class CMD7D_AddDevice2Group extends ClientCommand {

	public static final byte Command = 0x7D;
	
	private ControlDeviceInfo deviceInfo;
	private String groupId;
		
	public ControlDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(ControlDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public CMD7D_AddDevice2Group() {
		this.CMDByte = Command;
	}
		
	public CMD7D_AddDevice2Group(String groupId, ControlDeviceInfo deviceInfo) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setDeviceInfo(deviceInfo);
	}
	
	/**
	 * Builds the device entry from an id alone: a RawDevice with just its id set, wrapped in a
	 * ControlDeviceInfo whose second argument is null.
	 */
	public CMD7D_AddDevice2Group(String groupId, String devid) {
		this.CMDByte = Command;
		this.setGroupId(groupId);

		RawDevice rd = new RawDevice();
		rd.setId(devid);
		this.setDeviceInfo(new ControlDeviceInfo(rd, null));
	}
	
	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();

		// The return value is ignored, so this call runs before serialization only for its effect
		// on the device object that the JSON is then built from.
		ProtocolCodec.encodeControlDevice(this.getDeviceInfo());
		
		String jsonStr = gson.toJson(new CMD7D_Object(getGroupId(), getDeviceInfo()));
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
		
		// An empty array fails here with ArrayIndexOutOfBoundsException; otherwise the instance
		// takes whatever command byte the packet carries.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		CMD7D_Object tmpObj = gson.fromJson(jsonStr, CMD7D_Object.class);
		this.setGroupId(tmpObj.groupId);
		this.setDeviceInfo(tmpObj.deviceInfo);
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		str.append(", deviceInfo:").append(this.getDeviceInfo());
		return str.toString();
	}
}
