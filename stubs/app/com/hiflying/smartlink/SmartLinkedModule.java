/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): the plug that answered a SmartLink run.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private final String mac;
	private final String ip;

	public SmartLinkedModule(String mac, String ip) {
		this.mac = mac;
		this.ip = ip;
	}

	/** the plug's MAC, 12 hex digits */
	public String getMac() {
		return mac;
	}

	public String getIp() {
		return ip;
	}
}
