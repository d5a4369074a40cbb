/*
 * Command object holding an unsigned command byte and a list of SceneMode entries; it keeps the
 * caller's list reference rather than a copy.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.SceneMode;

import java.util.List;

public class CMD35_Object extends CommandObject {
	
	public CMD35_Object(byte cmdByte,List<SceneMode> sceneList) {
		CMDByte = cmdByte & 0xff;
		this.sceneList = sceneList;
	}

	private static final long serialVersionUID = 5819667638429924505L;
	
	public List<SceneMode> sceneList;
}
