/*
 * Request payload carrying one schedid string; the no-argument constructor leaves it null for
 * later assignment.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class DelTimer extends BaseInfo {
	public DelTimer() {}
	
	public DelTimer(String schedid) {
		this.schedid = schedid;
	}
	
	private static final long serialVersionUID = 8748116963656367738L;

	public String schedid;
}
