/*
 * A ServerResult subtype that carries a RawDevice alongside the inherited success flag, set
 * together by the two-argument constructor.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.common.device.RawDevice;

public class DeviceResult extends ServerResult {

	public DeviceResult() {
		super();
	}

	public DeviceResult(boolean result, RawDevice rawDevice) {
		super();
		this.result = result;
		this.rawDevice = rawDevice;
	}

	@Override
	public String toString() {
		// Extends the parent text, e.g. result:true, rawDevice:..., where the device prints by its
		// own toString, or as null.
		return super.toString() + ", rawDevice:" + rawDevice;
	}

	private static final long serialVersionUID = 5048843984256709182L;

	public RawDevice rawDevice;
}
