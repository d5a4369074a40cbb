/*
 * Base holding CMDByte as an int; subclasses mask bytes into 0–255, but the int constructor stores
 * its argument unchanged.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CommandObject extends BaseInfo {
	
	public CommandObject() {
	}
	
	public CommandObject(int CMDByte) {
		this.CMDByte = CMDByte;
	}

	private static final long serialVersionUID = 8885413310584601885L;

	public int CMDByte;
}
