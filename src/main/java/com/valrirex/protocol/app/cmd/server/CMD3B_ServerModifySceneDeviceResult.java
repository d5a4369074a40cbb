/*
 * Reply to modifying a device in a scene; it inherits the whole JSON encoding of
 * CMD37_ServerAddSceneDeviceResult and changes only the command byte it writes.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

/**
 * 情景模式修改设备指令内容返回 Command = 0x3B; JSON : SceneDeviceInfoResult
 * (result, scenedev, ctrlinfo)
 * 
 */
public class CMD3B_ServerModifySceneDeviceResult extends
		CMD37_ServerAddSceneDeviceResult {

	public final static byte Command = 0x3B;

	public CMD3B_ServerModifySceneDeviceResult() {
		// Replaces the 0x37 set by the superclass constructor, which runs first, so that the
		// inherited toBytes writes 0x3B.
		CMDByte = Command;
	}

	public CMD3B_ServerModifySceneDeviceResult(boolean result,
			SceneDevice scenedev, Device ctrlinfo) {
		CMDByte = Command;
		setResult(result);
		setScenedev(scenedev);
		setCtrlinfo(ctrlinfo);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
