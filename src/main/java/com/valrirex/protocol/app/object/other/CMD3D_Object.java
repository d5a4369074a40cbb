/*
 * Command object carrying the unsigned command byte and the constructor's SceneDeviceInfo list in
 * sceneDeviceList; the list is stored exactly as passed, null included.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneDeviceInfo;

import java.util.List;

public class CMD3D_Object extends CommandObject {
	public CMD3D_Object(byte cmdByte, List<SceneDeviceInfo> sdevlist) {
		CMDByte = cmdByte & 0xff;
		sceneDeviceList = sdevlist;
	}

	private static final long serialVersionUID = 685856621627718019L;

	public List<SceneDeviceInfo> sceneDeviceList;
}
