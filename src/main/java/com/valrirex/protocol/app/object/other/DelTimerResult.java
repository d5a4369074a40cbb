/*
 * A ServerResult subtype that adds a TimerTask in schedinfo; it inherits ServerResult's toString,
 * so printing shows only the result flag.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.TimerTask;

public class DelTimerResult extends ServerResult {
	public DelTimerResult() {}
	
	public DelTimerResult(boolean result, TimerTask schedinfo) {
		this.schedinfo = schedinfo;
		this.result = result;
	}
	
	private static final long serialVersionUID = -2766400547753899089L;
	public TimerTask schedinfo;
}
