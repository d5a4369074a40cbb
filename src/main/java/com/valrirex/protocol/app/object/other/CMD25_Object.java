/*
 * Command object holding an unsigned command byte, a devid and a TimerInfo list; the list
 * reference is kept, so later changes the caller makes to it show through.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.TimerInfo;

import java.util.List;

public class CMD25_Object extends CommandObject {
	public CMD25_Object(byte cmdByte, String devid, List<TimerInfo> list) {
		this.CMDByte = cmdByte & 0xff;
		this.devid = devid;
		this.timerList = list;
	}
	
	private static final long serialVersionUID = 1121297484655327577L;
	public String devid;
	public List<TimerInfo> timerList;
	
	
}
