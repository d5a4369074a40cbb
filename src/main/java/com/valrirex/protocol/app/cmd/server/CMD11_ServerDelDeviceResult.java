/*
 * Delete-device reply that uses the slave-device result's body and decoding. The constructors
 * replace the inherited 0x0f command byte with 0x11.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

public class CMD11_ServerDelDeviceResult extends CMD0F_ServerAddSlaveDeviceResult {

	public static final byte Command = 0x11;

	public CMD11_ServerDelDeviceResult() {
		CMDByte = Command;
	}

	public CMD11_ServerDelDeviceResult(boolean result, RawDevice device) {
		CMDByte = Command;
		setResult(result);
		rawDevice = device;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
