/*
 * Holds a valicode string and a UserInfo in private fields reached by getters and setters; no
 * constructor takes values, so both start null until set.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.BaseInfo;

public class ChangePwd extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String valicode;
	private UserInfo userInfo;

	public String getValicode() {
		return valicode;
	}

	public void setValicode(String valicode) {
		this.valicode = valicode;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
