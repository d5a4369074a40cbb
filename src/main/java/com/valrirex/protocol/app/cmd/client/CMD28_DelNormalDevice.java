/*
 * Delete command that sends the same NormalDevice JSON as CMD26_AddNormalDevice and differs only
 * in the command byte its constructors set.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.device.NormalDevice;

public class CMD28_DelNormalDevice extends CMD26_AddNormalDevice {
	public final static byte Command = 0x28;
	
	public CMD28_DelNormalDevice() {
		CMDByte = Command;
	}

	public CMD28_DelNormalDevice(NormalDevice dev) {
		CMDByte = Command;
		setInfo(dev);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
