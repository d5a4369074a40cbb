/*
 * Serializable BaseInfo subtype with no fields of its own.
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.app.object.BaseInfo;

public class NormalDevice extends BaseInfo {
	private static final long serialVersionUID = 1L;
}
