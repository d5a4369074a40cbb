/*
 * Wraps a query CommandObject together with int offset and length values; both ints are stored
 * without checks, so negative values pass through.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CMD91_Object extends BaseInfo {

	public CMD91_Object(CommandObject cmdObject, int offset, int length) {
		queryCMD = cmdObject;
		this.offset = offset;
		this.length = length;
	}

	private static final long serialVersionUID = -4230295957567053800L;

	public CommandObject queryCMD;
	public int offset;
	public int length;
}
