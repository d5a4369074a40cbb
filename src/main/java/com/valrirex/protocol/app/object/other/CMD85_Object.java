/*
 * Payload bundling a groupId, a TimerTask in schedinfo, ControlDeviceInfo entries, an int
 * controlType, a list of integer device types and SNDeviceTypeObject entries.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.BaseInfo;

import java.util.List;

public class CMD85_Object extends BaseInfo {
	public CMD85_Object() {}
	
	/**
	 * Parameters map onto fields with different names: deviceTypes goes to deviceTypeList and
	 * snTypes to snTypeList. The no-argument constructor leaves every reference null and
	 * controlType 0.
	 */
	public CMD85_Object(String groupId, TimerTask schedinfo, List<ControlDeviceInfo> ctrlinfoList,
			int controlType, List<Integer> deviceTypes, List<SNDeviceTypeObject> snTypes) {
		this.groupId = groupId;
		this.schedinfo = schedinfo;
		this.ctrlinfoList = ctrlinfoList;
		this.controlType = controlType;
		this.deviceTypeList = deviceTypes;
		this.snTypeList = snTypes;
	}

	private static final long serialVersionUID = 3819503351004524646L;

	public TimerTask schedinfo;
	public String groupId;
	public List<ControlDeviceInfo> ctrlinfoList;
	public int controlType;
	public List<Integer> deviceTypeList;
	public List<SNDeviceTypeObject> snTypeList;
}
