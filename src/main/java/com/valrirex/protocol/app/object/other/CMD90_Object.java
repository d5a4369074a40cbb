/*
 * Pairs a wrapped CommandObject in queryCMD with an int count; both come only from the
 * two-argument constructor.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CMD90_Object extends BaseInfo {
	public CMD90_Object(CommandObject cmdObject, int count) {
		queryCMD = cmdObject;
		this.count = count;
	}
	
	private static final long serialVersionUID = 8362095080017724434L;

	public CommandObject queryCMD;
	public int count;
}
