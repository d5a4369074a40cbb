/*
 * A ServerResult subtype whose info field holds a List of NormalDevice rather than a single
 * device, kept in the order and reference the caller supplied.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.device.NormalDevice;

import java.util.List;

public class NormalDeviceSortResult extends ServerResult {
	public NormalDeviceSortResult() {}

	public NormalDeviceSortResult(boolean result, List<NormalDevice> info) {
		this.result = result;
		this.info = info;
	}

	private static final long serialVersionUID = -7537279652933743332L;

	public List<NormalDevice> info;
}
