/*
 * Payload linking a groupId to a single ControlDeviceInfo; it is built only through the
 * two-argument constructor and read through public fields.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.BaseInfo;

public class CMD7D_Object extends BaseInfo {
	public CMD7D_Object(String groupId, ControlDeviceInfo deviceInfo) {
		this.groupId = groupId;
		this.deviceInfo = deviceInfo;
	}

	private static final long serialVersionUID = 294591505810227778L;
	public String groupId;
	public ControlDeviceInfo deviceInfo;
}
