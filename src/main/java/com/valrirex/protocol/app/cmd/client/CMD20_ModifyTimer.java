/*
 * Modify-timer command that shares every field and the final serialize and deserialize of
 * CMD18_AddTimerTask. Only the command byte set in its constructors differs, so both commands put
 * the same JSON layout on the wire.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;

public class CMD20_ModifyTimer extends CMD18_AddTimerTask {
	public final static byte Command = 0x20;

	public CMD20_ModifyTimer() {
		CMDByte = Command;
	}

	public CMD20_ModifyTimer(TimerTask task, ControlDeviceInfo ctrlInfo) {
		CMDByte = Command;
		setSchedinfo(task);
		setCtrlinfo(ctrlInfo);
	}
	
	/**
	 * Like the parent's constructor, wraps the device with a null second argument.
	 */
	public CMD20_ModifyTimer(TimerTask schedinfo, CommonDevice device) {
		CMDByte = Command;
		setSchedinfo(schedinfo);
		ControlDeviceInfo dev = new ControlDeviceInfo(device, null);
		setCtrlinfo(dev);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
