/*
 * Wraps another CommandObject as queryCMD, so one command is nested inside this payload by
 * reference, not copied.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class CMD8F_Object extends BaseInfo {
	public CMD8F_Object(CommandObject cmdObject) {
		queryCMD = cmdObject;
	}

	private static final long serialVersionUID = -8997986723346354027L;

	public CommandObject queryCMD;
}
