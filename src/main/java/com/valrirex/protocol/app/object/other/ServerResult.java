/*
 * Base for result payloads with a public boolean result; toString prints it as result:true or
 * result:false, and DeviceResult appends to that text.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;

public class ServerResult extends BaseInfo {
	private static final long serialVersionUID = 2124624475424898871L;
	public boolean result;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("result:" + result);
		return sb.toString();
	}
}
