/*
 * Payload for adding a master device, with pass, mac, name, place, an int deviceType and an attach
 * string, all public and assigned directly by the full constructor.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class AddMasterDevice extends BaseInfo {

	/**
	 * Leaves every string null and deviceType 0.
	 */
	public AddMasterDevice() {}
	
	public AddMasterDevice(String pass, String mac, String name, String place, int deviceType, String attach) {
		this.pass = pass;
		this.mac = mac;
		this.name = name;
		this.place = place;
		this.deviceType = deviceType;
		this.attach = attach;
	}
	
	private static final long serialVersionUID = 7485988411445653408L;

	public String pass;
	public String mac;
	public String name;
	public String attach;
	public String place;
	public int deviceType;
}
