/*
 * Has the same queryCMD, offset and length fields as CMD91_Object, plus a second CommandObject,
 * resultCMD, given as the constructor's last argument.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CMD92_Object extends BaseInfo {

	public CMD92_Object(CommandObject cmdObject, int offset, int length,
			CommandObject resultObject) {
		queryCMD = cmdObject;
		this.offset = offset;
		this.length = length;
		this.resultCMD = resultObject;
	}

	private static final long serialVersionUID = 7890351194666175956L;

	public CommandObject queryCMD;
	public int offset;
	public int length;
	public CommandObject resultCMD;
}
