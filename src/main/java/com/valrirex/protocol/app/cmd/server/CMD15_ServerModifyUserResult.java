/*
 * User-modification result with the login reply's success flag and user info body. The
 * constructors replace the inherited 0x03 command byte with 0x15.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.UserInfo;

public class CMD15_ServerModifyUserResult extends CMD03_ServerLoginRespond {

	public static final byte Command = 0x15;

	public CMD15_ServerModifyUserResult() {
		CMDByte = Command;
	}

	public CMD15_ServerModifyUserResult(boolean result, UserInfo info) {
		CMDByte = Command;
		setResult(result);
		setInfo(info);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
