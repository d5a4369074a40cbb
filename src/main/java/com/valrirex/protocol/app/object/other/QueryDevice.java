/*
 * Request payload with one devid string; toString prints it as devid: followed by the value, e.g.
 * devid:42, or devid:null when unset.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class QueryDevice extends BaseInfo {
	public QueryDevice() {}

	public QueryDevice(String devid) {
		this.devid = devid;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("devid:" + devid);
		return sb.toString();
	}

	private static final long serialVersionUID = -9137967911514205503L;

	public String devid;
}
