/*
 * Command object holding the command byte masked with 0xff, which keeps it in 0–255, and a
 * groupId.
 */
package com.valrirex.protocol.app.object.other;

public class CMD8B_Object extends CommandObject {
	public CMD8B_Object(byte cmdByte, String groupId) {
		this.CMDByte = cmdByte & 0xff;
		this.groupId = groupId;
	}
	
	private static final long serialVersionUID = 4112589237752193247L;
	public String groupId;
}
