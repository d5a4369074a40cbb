/*
 * Payload for adding a slave device, with pass, sn, pid, name, place, an int type and attach, all
 * public and set by the seven-argument constructor in declaration order.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class AddSlaveDevice extends BaseInfo {

	public AddSlaveDevice() {
		super();
	}

	public AddSlaveDevice(String pass, String sn, String pid, String name,
			String place, int type, String attach) {
		super();
		this.pass = pass;
		this.sn = sn;
		this.pid = pid;
		this.name = name;
		this.place = place;
		this.type = type;
		this.attach = attach;
	}

	@Override
	public String toString() {
		// Prints pass, sn, pid, name, type and attach in that order, separated by commas; string
		// concatenation shows unset strings as null.
		StringBuilder sb = new StringBuilder();
		sb.append("pass:" + pass);
		sb.append(", sn:" + sn);
		sb.append(", pid:" + pid);
		sb.append(", name:" + name);
		sb.append(", type:" + type);
		sb.append(", attach:" + attach);
		return sb.toString();
	}

	private static final long serialVersionUID = 479417915278515731L;

	public String pass;
	public String sn;
	public String pid;
	public String name;
	public String place;
	public int type;
	public String attach;
}
