/*
 * Stores cmdByte unsigned through & 0xff, so byte -1 is stored as 255.
 */
package com.valrirex.protocol.app.object.other;

public class CMD04_Object extends CommandObject {
	public CMD04_Object(byte cmdByte) {
		CMDByte = cmdByte & 0xff;
	}

	private static final long serialVersionUID = 4330290345655471755L;
}
