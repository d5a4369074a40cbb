/*
 * Pairs a scene's device entry with a Device holding its control state; both start null and are
 * filled through the setters.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

public class SceneDeviceInfo extends BaseInfo {
	private static final long serialVersionUID = -6417440155623577212L;

	private SceneDevice scenedev;
	private Device ctrlinfo;

	public SceneDevice getScenedev() {
		return scenedev;
	}

	public void setScenedev(SceneDevice scenedev) {
		this.scenedev = scenedev;
	}

	public Device getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Device ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	@Override
	public String toString() {
		// Prints both parts through their own toString, with null shown as "null".
		return "scenedev:" + scenedev + ", ctrlinfo:" + ctrlinfo;
	}
}
