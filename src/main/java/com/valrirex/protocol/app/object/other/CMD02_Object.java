/*
 * Value object holding name, pass, a double offset, an int appid, snsId and an int snsType; with
 * no no-argument constructor, every instance is built with all six values.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CMD02_Object extends BaseInfo {
	public CMD02_Object(String name, String pass, double offset, int appid,
			String snsId, int snsType) {
		this.name = name;
		this.pass = pass;
		this.offset = offset;
		this.appid = appid;
		this.snsId = snsId;
		this.snsType = snsType;
	}

	private static final long serialVersionUID = -7253946233545174730L;
	public String name;
	public String pass;
	public double offset;
	public int appid;
	public String snsId;
	public int snsType;
}
