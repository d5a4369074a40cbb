/*
 * Carries a group id and one ControlDeviceInfo as server command 0x7E. Neither field uses @Expose;
 * both travel inside a CMD7D_Object wrapper serialized with ProtocolCodec.getGson. toBytes encodes
 * a copy of the device info before wrapping it. fromBytes parses the wrapper, takes its groupId
 * and deviceInfo, and decodes that device info in place with ProtocolCodec.decodeControlDevice.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD7D_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public class CMD7E_ServerAddDevice2GroupSucc extends ServerCommand {
	public static final byte Command = (byte)0x7E;

	public CMD7E_ServerAddDevice2GroupSucc() {
		super();
		CMDByte = Command; 
	}

	public CMD7E_ServerAddDevice2GroupSucc(String groupId, ControlDeviceInfo deviceInfo) {
		super();
		CMDByte = Command; 
		
		this.setGroupId(groupId);
		this.setDeviceInfo(deviceInfo);
	}

	private ControlDeviceInfo deviceInfo;

	public ControlDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(ControlDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public final byte[] toBytes() throws IOException{
		Gson gson = ProtocolCodec.getGson();
		// encode a copy, so the device info stays as the caller gave it
		ControlDeviceInfo info = new ControlDeviceInfo(this.getDeviceInfo().getRawDevice(), this.getDeviceInfo().getMask());
		// The copy gets raw device and mask through the constructor, then device and CtrlStaIdx
		// through setters; deviceInfo must be non-null or this throws NullPointerException.
		info.setDevice(this.getDeviceInfo().getDevice());
		info.setCtrlStaIdx(this.getDeviceInfo().getCtrlStaIdx());
		// encodeControlDevice works on the copy, so only the packet sees the encoded form.
		ProtocolCodec.encodeControlDevice(info);
		String tmpStr = gson.toJson(new CMD7D_Object(this.getGroupId(), info));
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
		CMD7D_Object o = gson.fromJson(str, CMD7D_Object.class);
		
		this.setGroupId(o.groupId);
		// The wrapper's deviceInfo object is taken as is, not copied, so the decode below changes
		// the instance this command now holds.
		this.setDeviceInfo(o.deviceInfo);
		
		// This runs after the field is set, so getDeviceInfo returns the decoded form; toBytes
		// encodes a fresh copy of it on the way out.
		ProtocolCodec.decodeControlDevice(this.getDeviceInfo());
		
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupId:").append(this.getGroupId());
		sb.append(", deviceInfo:").append(this.getDeviceInfo());
		return sb.toString();
	}
}
