/*
 * Command object holding a groupId and a RawDevice list; it takes no command byte, so the
 * inherited CMDByte keeps its default of 0.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

public class CMD8E_Object extends CommandObject {
	public CMD8E_Object(String groupId, List<RawDevice> rawDeviceList) {
		this.groupId = groupId;
		this.rawDeviceList = rawDeviceList;
	}

	private static final long serialVersionUID = 6300130886934324091L;
	
	public String groupId;
	public List<RawDevice> rawDeviceList;
}
