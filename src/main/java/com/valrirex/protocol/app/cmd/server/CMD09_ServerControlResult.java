/*
 * Control-result reply with the same RawDevice JSON body and decoding as CMD07. Each constructor
 * replaces the 0x07 set by the superclass constructor with 0x09.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

public class CMD09_ServerControlResult extends CMD07_ServerRespondDeviceStatus {

	public static final byte Command = 0x09;

	public CMD09_ServerControlResult() {
		CMDByte = Command;
	}

	public CMD09_ServerControlResult(RawDevice device) {
		CMDByte = Command;
		rawDevice = device;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
