/*
 * Registration result with the same success flag and user info body as the login reply. The
 * constructors replace the inherited 0x03 command byte with 0x0b.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.UserInfo;

public class CMD0B_ServerRegisterResult extends CMD03_ServerLoginRespond {

	public static final byte Command = 0x0b;

	public CMD0B_ServerRegisterResult() {
		CMDByte = Command;
	}

	public CMD0B_ServerRegisterResult(boolean result, UserInfo info) {
		CMDByte = Command;
		setResult(result);
		setInfo(info);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
