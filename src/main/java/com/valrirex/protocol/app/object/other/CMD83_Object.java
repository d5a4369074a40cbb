/*
 * Command object with a command byte masked into 0–255 and a target groupId string.
 */
package com.valrirex.protocol.app.object.other;

public class CMD83_Object extends CommandObject {
	public CMD83_Object(byte cmdByte, String groupId) {
		this.CMDByte = cmdByte & 0xff;
		this.groupId = groupId;
	}

	private static final long serialVersionUID = -1583790047528539822L;
	public String groupId;
}
