/*
 * Confirms a group timer change with command byte 0x8a, reusing the parent's fields and its final
 * toBytes and fromBytes unchanged, so the packet layout matches an added timer.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

public class CMD8A_ServerModifyGroupTImerSucc extends CMD86_ServerAddGroupTimerSucc
{
	public static final byte Command = (byte) 0x8a;

	public CMD8A_ServerModifyGroupTImerSucc()
	{
		// The parent's no-argument constructor runs first and sets 0x86. This line then replaces
		// that byte.
		CMDByte = Command;
	}

	public CMD8A_ServerModifyGroupTImerSucc(String groupId,TimerTask schedinfo,List<ControlDeviceInfo>ctrlinfoList)
	{
		CMDByte = Command;
		setGroupId(groupId);
		setSchedinfo(schedinfo);
		setCtrlinfoList(ctrlinfoList);
	}
}
