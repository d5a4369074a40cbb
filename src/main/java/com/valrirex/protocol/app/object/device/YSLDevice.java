/*
 * A Device subtype whose two constructors both set the type to TypeConstant.TYPE_WIFI_YSL;
 * toString wraps the inherited Device text in parentheses.
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;

public class YSLDevice extends Device {
	public YSLDevice() {
		setType(TypeConstant.TYPE_WIFI_YSL);
	}

	/**
	 * Copies the five caller values through the inherited setters, then sets the same fixed type
	 * as the no-argument constructor.
	 */
	public YSLDevice(String id, String pid, String name, String place, boolean online) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setType(TypeConstant.TYPE_WIFI_YSL);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString());
		sb.append(")");
		return sb.toString();
	}

	private static final long serialVersionUID = -4986129028285325944L;
}
