/*
 * Builds the group-timer query by reusing CMD77_DelGroup's payload, changing only the command byte
 * to 0x8B after the parent constructor runs.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * 查询组定时器<br>
 * 此命令格式和CMD77_DelGroup的一样
 */
public class CMD8B_QueryGroupTimer extends CMD77_DelGroup {
	

	public static final byte Command = (byte) 0x8B;


	public CMD8B_QueryGroupTimer() {
		super();
		this.CMDByte = Command;
	}
	
	public CMD8B_QueryGroupTimer(String groupId) {
		this.CMDByte = Command;
		this.setGroupId(groupId);
	}
	
	
}
