/*
 * Command object carrying an unsigned command byte, a groupId and the GroupTimerInfo list passed
 * as list, which is stored in groupTimerInfoList without copying.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.GroupTimerInfo;

import java.util.List;

public class CMD8C_Object extends CommandObject {
	public CMD8C_Object(byte cmdByte, String groupId, List<GroupTimerInfo> list) {
		this.CMDByte = cmdByte & 0xff;
		this.groupId = groupId;
		this.groupTimerInfoList = list;
	}
	
	private static final long serialVersionUID = 2493638717372123712L;

	public String groupId;
	public List<GroupTimerInfo> groupTimerInfoList;
}
