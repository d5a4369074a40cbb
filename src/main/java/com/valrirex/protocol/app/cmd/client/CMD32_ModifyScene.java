/*
 * Modify-scene command that sends the same SceneMode JSON as CMD2E_AddScene; only the command byte
 * its constructors set differs.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.SceneMode;

public class CMD32_ModifyScene extends CMD2E_AddScene {
	public final static byte Command = 0x32;

	public CMD32_ModifyScene() {
		CMDByte = Command;
	}

	public CMD32_ModifyScene(SceneMode scene) {
		CMDByte = Command;
		setScene(scene);
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
}
