/*
 * Command object holding only the command byte, masked to 0–255; byte 0x80 becomes 128.
 */
package com.valrirex.protocol.app.object.other;

public class CMD34_Object extends CommandObject {
	
	public CMD34_Object(byte cmdByte) {
		CMDByte = cmdByte & 0xff;
	}

	private static final long serialVersionUID = 8329372134130380542L;
}
