/*
 * A SceneDeviceInfo subtype that adds a public result flag; the constructor fills ctrlinfo and
 * scenedev through the inherited setters. Unlike the other result types here, it does not extend
 * ServerResult.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

public class SceneDeviceInfoResult extends SceneDeviceInfo {
	public SceneDeviceInfoResult() {
		super();
	}

	public SceneDeviceInfoResult(boolean result, SceneDevice scenedev,
			Device ctrlinfo) {
		super();
		this.result = result;
		setCtrlinfo(ctrlinfo);
		setScenedev(scenedev);
	}

	private static final long serialVersionUID = -4566426896855607606L;

	public boolean result;
}
