/*
 * A ServerResult subtype that adds one NormalDevice in info; it inherits toString, so printing
 * shows only the result flag.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.device.NormalDevice;

public class NormalDeviceResult extends ServerResult {
	public NormalDeviceResult() {}

	public NormalDeviceResult(boolean result, NormalDevice info) {
		this.result = result;
		this.info = info;
	}

	private static final long serialVersionUID = -8201580291559403622L;
	public NormalDevice info;
}
