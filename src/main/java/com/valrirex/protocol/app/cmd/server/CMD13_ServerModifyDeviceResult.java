/*
 * Modify-device reply that uses the slave-device result's body and decoding. The constructors
 * replace the inherited 0x0f command byte with 0x13.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

public class CMD13_ServerModifyDeviceResult extends CMD0F_ServerAddSlaveDeviceResult {

	public static final byte Command = 0x13;

	public CMD13_ServerModifyDeviceResult() {
		CMDByte = Command;
	}

	public CMD13_ServerModifyDeviceResult(boolean result, RawDevice device) {
		CMDByte = Command;
		setResult(result);
		rawDevice = device;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
