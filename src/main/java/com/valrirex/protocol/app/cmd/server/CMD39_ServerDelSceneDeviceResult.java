/*
 * Reply to deleting a device from a scene; it reuses the JSON layout and the final encode and
 * decode methods of CMD37_ServerAddSceneDeviceResult, and only the command byte differs.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

/**
 * 情景模式删除设备指令内容返回 Command = 0x39; JSON : SceneDeviceInfoResult
 * (result, scenedev, ctrlinfo)
 * 
 */
public class CMD39_ServerDelSceneDeviceResult extends
		CMD37_ServerAddSceneDeviceResult {

	public final static byte Command = 0x39;

	public CMD39_ServerDelSceneDeviceResult() {
		// The superclass constructor has already set 0x37, and this later assignment makes
		// toBytes, which writes CMDByte, send 0x39.
		CMDByte = Command;
	}

	public CMD39_ServerDelSceneDeviceResult(boolean result,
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
