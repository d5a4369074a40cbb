/*
 * Command object pairing an unsigned command byte (0–255, via & 0xff) with a devid string.
 */
package com.valrirex.protocol.app.object.other;

public class CMD24_Object extends CommandObject {
	public CMD24_Object(byte cmdByte, String devid) {
		this.CMDByte = cmdByte & 0xff;
		this.devid = devid;
	}
	
	private static final long serialVersionUID = 3409439706020514442L;

	public String devid;
}
