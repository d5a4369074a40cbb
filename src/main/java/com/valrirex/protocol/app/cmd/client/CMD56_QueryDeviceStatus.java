/*
 * Sends the same body as the control-device command and differs only in its command byte.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * 查询设备状态<br>
 * 此命令格式和CMD54_ControlDevice的一样
 */
public class CMD56_QueryDeviceStatus extends CMD54_ControlDevice {

	public static final byte Command = 0x56;

	public CMD56_QueryDeviceStatus() {
		super();
		// Set after super() so it replaces the code the parent constructor assigned.
		this.CMDByte = Command;
	}
}
