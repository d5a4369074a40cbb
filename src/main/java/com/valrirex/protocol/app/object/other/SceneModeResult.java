/*
 * A ServerResult subtype that adds one SceneMode in scene; the constructor sets the inherited
 * result flag directly.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneMode;

public class SceneModeResult extends ServerResult {

	public SceneModeResult() {}
	
	public SceneModeResult(boolean result, SceneMode scene) {
		this.result = result;
		this.scene = scene;
	}
	
	private static final long serialVersionUID = -6839280176326194562L;
	public SceneMode scene;
}
