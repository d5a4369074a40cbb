/*
 * Request payload naming a device by devid and carrying a name and a place; toString concatenates
 * all three, so unset fields print as null.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class ModifyDevice extends BaseInfo {

	public ModifyDevice() {
		super();
	}

	public ModifyDevice(String devid, String name, String place) {
		super();
		this.devid = devid;
		this.name = name;
		this.place = place;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devid:" + devid);
		sb.append(", name" + name);
		sb.append(", place:" + place);
		return sb.toString();
	}

	private static final long serialVersionUID = -2931150774147053463L;

	public String devid;
	public String name;
	public String place;

}
