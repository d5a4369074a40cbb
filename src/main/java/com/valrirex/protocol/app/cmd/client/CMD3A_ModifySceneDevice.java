/*
 * Sends the same body as the add-scene-device command and differs only in its command byte.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * 修改场景内的设备<br>
 * 此命令格式和CMD36_AddSceneDevice的一样
 */
public class CMD3A_ModifySceneDevice extends CMD36_AddSceneDevice {

	public static final byte Command = 0x3A;

	public CMD3A_ModifySceneDevice() {
		super();
		// Set after super() so it replaces the code the parent constructor assigned.
		CMDByte = Command;
	}
}
