/*
 * Carries a group id and a device id as server command 0x80. toBytes serializes this object's
 * exposed fields to JSON and packs them after the command byte. fromBytes reads the body with the
 * client-side CMD7F_DelDeviceFromGroup type and copies its group and device ids onto this
 * instance. A main method runs one round trip and prints the result.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD7F_DelDeviceFromGroup;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD80_ServerDelDeviceFromGroupSucc extends ServerCommand {
	public static final byte Command = (byte)0x80;

	public CMD80_ServerDelDeviceFromGroupSucc() {
		super();
		CMDByte = Command; 
	}

	public CMD80_ServerDelDeviceFromGroupSucc(String groupId, String devid) {
		super();
		CMDByte = Command; 
		
		this.setGroupId(groupId);
		this.setDevid(devid);
	}
	
	@Expose
	private String devid;

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	@Expose
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		String tmpStr = gson.toJson(this);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);
		
		Gson gson = ProtocolCodec.getExposeGson();
		// The body is parsed as the client request type, not as this class; only the two ids, read
		// through its getters, reach this object, so the JSON keys must match what that class
		// expects.
		CMD7F_DelDeviceFromGroup o = gson.fromJson(str, CMD7F_DelDeviceFromGroup.class);
		this.setGroupId(o.getGroupId());
		this.setDevid(o.getDevid());

		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupId:").append(this.getGroupId());
		sb.append(", devid:").append(this.getDevid());
	
		return sb.toString();
	}
	
	public static void main(String[] args){
		
		// main builds a command from sample ids and encodes it, then decodes the bytes into a
		// second instance.
		CMD80_ServerDelDeviceFromGroupSucc o = new CMD80_ServerDelDeviceFromGroupSucc("115", "00112233445566");
		byte[] b = o.toBytes();
		
		CMD80_ServerDelDeviceFromGroupSucc os = new CMD80_ServerDelDeviceFromGroupSucc();
		// The cast holds because fromBytes returns this; it returns null only for a null array.
		os = (CMD80_ServerDelDeviceFromGroupSucc) os.fromBytes(b);
		
		// Prints through toString to standard error, in the form groupId:..., devid:....
		System.err.println(os);
	}
}
