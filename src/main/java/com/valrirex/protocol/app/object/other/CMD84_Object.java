/*
 * Command object combining an unsigned command byte, a groupId and a RawDevice list; the list is
 * stored by reference, so it may be null or shared with the caller.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

public class CMD84_Object extends CommandObject {
	public CMD84_Object(byte cmdByte, String groupId, List<RawDevice> deviceList) {
		this.CMDByte = cmdByte & 0xff;
		this.groupId = groupId;
		this.deviceList = deviceList;
	}

	private static final long serialVersionUID = -7459038153132119621L;

	public String groupId;
	public List<RawDevice> deviceList;
}
