/*
 * Carries the client command that creates a timer for a group: the group id, a TimerTask, the
 * devices to control, a control type, and lists of device types and SN types travel as one JSON
 * object behind the 0x85 command byte. toBytes prepares each device with
 * ProtocolCodec.encodeControlDevice, copies all six values into a CMD85_Object and packs the JSON
 * with ByteUtils.buildPacket; fromBytes parses a CMD85_Object and copies all six back.
 * CMD89_ModifyGroupTimer reuses this class with another command byte, and CMD8D_ControlGroupDevice
 * uses the same CMD85_Object layout without the timer.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.CMD85_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 添加组定时器<br>
 * 1) 数据格式<br>
 * jsonStr = 组ID + 定时任务信息 + 设备列表 + 控制类型 + 设备类型列表 + SN类型列表<br>
 */
public class CMD85_AddGroupTimer extends ClientCommand {

	public static final byte Command = (byte) 0x85;
	
	private String groupId;
	private TimerTask schedinfo;
	private List<ControlDeviceInfo> ctrlinfoList;
	/**
	 * A plain int, so it defaults to 0 and is never absent; the three-argument constructor also
	 * sets 0 explicitly.
	 */
	private int controlType;
	private List<Integer> deviceTypeList;
	private List<SNDeviceTypeObject> snTypeList;
	
	
	public List<ControlDeviceInfo> getCtrlinfoList() {
		return ctrlinfoList;
	}

	public void setCtrlinfoList(List<ControlDeviceInfo> ctrlinfoList) {
		this.ctrlinfoList = ctrlinfoList;
	}

	public List<SNDeviceTypeObject> getSnTypeList() {
		return snTypeList;
	}

	public void setSnTypeList(List<SNDeviceTypeObject> snTypeList) {
		this.snTypeList = snTypeList;
	}

	public List<Integer> getDeviceTypeList() {
		return deviceTypeList;
	}

	public void setDeviceTypeList(List<Integer> deviceTypeList) {
		this.deviceTypeList = deviceTypeList;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	public void setSchedinfo(TimerTask schedinfo) {
		this.schedinfo = schedinfo;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	
	public CMD85_AddGroupTimer() {
		this.CMDByte = Command;
	}

	/**
	 * Short form for a timer that only controls devices: control type is set to 0 and both type
	 * lists to null.
	 */
	public CMD85_AddGroupTimer(String groupId,
			TimerTask schedinfo, List<ControlDeviceInfo> ctrlinfoList) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setSchedinfo(schedinfo);
		this.setCtrlinfoList(ctrlinfoList);
		this.setControlType(0);
		this.setDeviceTypeList(null);
		this.setSnTypeList(null);
	}
	
	public CMD85_AddGroupTimer(String groupId,
			TimerTask schedinfo, List<ControlDeviceInfo> ctrlinfoList, 
			int controlType, List<Integer> deviceTypeList, List<SNDeviceTypeObject> snTypeList) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setSchedinfo(schedinfo);
		this.setCtrlinfoList(ctrlinfoList);
		this.setControlType(controlType);
		this.setDeviceTypeList(deviceTypeList);
		this.setSnTypeList(snTypeList);
	}


	/**
	 * Declared final, so CMD89_ModifyGroupTimer inherits this exact encoding; the command byte
	 * comes from the CMDByte field rather than the Command constant, which is what lets the
	 * subclass send 0x89.
	 */
	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();

		// Prepare data
		
		if (this.getCtrlinfoList() != null) {
			// Runs before CMD85_Object is built so the JSON reflects whatever the codec does to
			// each device; a null list is skipped and passed on as null.
			for (ControlDeviceInfo item : this.getCtrlinfoList()) {
				ProtocolCodec.encodeControlDevice(item);
			}
		}
		
		CMD85_Object tmpObj = new CMD85_Object(this.getGroupId(), this.getSchedinfo(), this.getCtrlinfoList(),
				this.getControlType(), this.getDeviceTypeList(), this.getSnTypeList());

		String jsonStr = gson.toJson(tmpObj);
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
		
		// Any first byte is accepted and kept, so a packet starting with 0x85 read through a
		// CMD89_ModifyGroupTimer instance changes that instance's byte to 0x85.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		CMD85_Object tmpObj = gson.fromJson(jsonStr, CMD85_Object.class);

		this.setGroupId(tmpObj.groupId);
		this.setSchedinfo(tmpObj.schedinfo);
		this.setCtrlinfoList(tmpObj.ctrlinfoList);
		this.setControlType(tmpObj.controlType);
		this.setDeviceTypeList(tmpObj.deviceTypeList);
		this.setSnTypeList(tmpObj.snTypeList);
		
		return this;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("groupId:").append(this.getGroupId());
		str.append(", schedinfo:").append(this.getSchedinfo());
		str.append(", ctrlinfoList:").append(this.getCtrlinfoList());
		str.append(", controlType:").append(this.getControlType());
		str.append(", deviceTypeList:").append(this.getDeviceTypeList());
		str.append(", snTypeList:").append(this.getSnTypeList());
		return str.toString();
	}
		

}
