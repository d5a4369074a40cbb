/*
 * Sends a modified group timer using CMD85_AddGroupTimer's fields and its final toBytes and
 * fromBytes unchanged, switching only the command byte to 0x89.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

/**
 * 修改组定时器<br>
 * 此命令格式和CMD85_AddGroupTimer的一样
 */
public class CMD89_ModifyGroupTimer extends CMD85_AddGroupTimer {
	

	public static final byte Command = (byte) 0x89;


	public CMD89_ModifyGroupTimer() {
		super();
		this.CMDByte = Command;
	}
	
	public CMD89_ModifyGroupTimer(String groupId,
			TimerTask schedinfo, List<ControlDeviceInfo> ctrlinfoList, 
			int controlType, List<Integer> deviceTypeList, List<SNDeviceTypeObject> snTypeList) {
		// The implicit super() call first sets the byte to 0x85; this assignment replaces it, and
		// the fields are then filled in just as the parent's six-argument constructor does.
		this.CMDByte = Command;
		this.setGroupId(groupId);
		this.setSchedinfo(schedinfo);
		this.setCtrlinfoList(ctrlinfoList);
		this.setControlType(controlType);
		this.setDeviceTypeList(deviceTypeList);
		this.setSnTypeList(snTypeList);
	}
	
}
