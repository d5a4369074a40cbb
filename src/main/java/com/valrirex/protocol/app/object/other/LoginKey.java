/*
 * Wraps one key string; toString renders it as key: followed by the value, e.g. key:abc, and an
 * unset key prints as key:null.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class LoginKey extends BaseInfo {

	public LoginKey() {}
	
	public LoginKey(String key) {
		this.key = key;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("key:" + key);
		return sb.toString();
	}

	private static final long serialVersionUID = -2493712108340538903L;

	public String key;
}
