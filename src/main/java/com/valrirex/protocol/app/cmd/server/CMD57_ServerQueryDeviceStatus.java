/*
 * Device status reply that keeps the mac, sn and hexstr JSON layout of CMD55_ServerControlResult
 * and differs only in its command byte.
 */
package com.valrirex.protocol.app.cmd.server;

/** 服务端返回设备状态 */
public class CMD57_ServerQueryDeviceStatus extends CMD55_ServerControlResult {
	public final static byte Command = 0x57;
	public CMD57_ServerQueryDeviceStatus() {
		// Runs after the superclass constructor set 0x55 and replaces it with 0x57 before any
		// encoding.
		CMDByte = Command;
	}
	
	public CMD57_ServerQueryDeviceStatus(String mac, String sn, String hexString) {
		CMDByte = Command;
		setMac(mac);
		setSn(sn);
		setHexstr(hexString);
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
