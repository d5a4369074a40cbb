/*
 * Group payload with a groupId and a list of ControlDeviceInfo; where CMD7D_Object carries one
 * device entry, this carries many, and it keeps the list reference it was given.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.BaseInfo;

import java.util.List;

public class CMD81_Object extends BaseInfo {

	public CMD81_Object(String groupId, List<ControlDeviceInfo> deviceList) {
		this.groupId = groupId;
		this.deviceList = deviceList;
	}

	private static final long serialVersionUID = 1598059172321493105L;
	public String groupId;
	public List<ControlDeviceInfo> deviceList;
}
