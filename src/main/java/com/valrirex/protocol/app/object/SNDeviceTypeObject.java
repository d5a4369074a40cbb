/*
 * Serializable BaseInfo subtype with no fields of its own.
 */
package com.valrirex.protocol.app.object;

public class SNDeviceTypeObject extends BaseInfo {
	private static final long serialVersionUID = 1L;
}
