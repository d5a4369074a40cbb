/*
 * Reuses the add-group fields and its inherited toBytes and fromBytes, which write CMDByte, so
 * packets from this class carry 0x7A.
 */
package com.valrirex.protocol.app.cmd.server;

public class CMD7A_ServerModifyGroupSucc extends CMD76_ServerAddGroupSucc {

	public static final byte Command = (byte)0x7A;

	public CMD7A_ServerModifyGroupSucc() {
		super();
		CMDByte = Command; 
	}
	
	public CMD7A_ServerModifyGroupSucc(String groupId, String groupName){
		super();
		CMDByte = Command; 
		
		this.setGroupId(groupId);
		this.setGroupName(groupName);
	}
}
