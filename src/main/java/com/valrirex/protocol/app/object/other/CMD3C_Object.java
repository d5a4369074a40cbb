/*
 * Command object pairing the unsigned command byte, e.g. byte -2 stored as 254, with sceneid.
 */
package com.valrirex.protocol.app.object.other;

public class CMD3C_Object extends CommandObject {
	public CMD3C_Object(byte cmdByte, String sceneid) {
		CMDByte = cmdByte & 0xff;
		this.sceneid = sceneid;
	}
	
	private static final long serialVersionUID = 1107632059877160882L;
	
	public String sceneid;
}
