/*
 * Command object carrying a command byte stored unsigned in 0 to 255, and the caller's RawDevice
 * list kept by reference, not copied.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

public class CMD05_Object extends CommandObject {
	public CMD05_Object(byte cmdByte,List<RawDevice> devices) {
		CMDByte = cmdByte & 0xff;
		deviceList = devices;
	}
	
	private static final long serialVersionUID = -7175870990107652097L;
	
	public List<RawDevice> deviceList;
}
