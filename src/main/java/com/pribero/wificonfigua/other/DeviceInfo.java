/*
 * Serializable holder pairing a device MAC with a MAC read from the device; both start null.
 */
package com.pribero.wificonfigua.other;

import java.io.Serializable;

/**
 * @描述： 该类是设备信息类
 * 
 */
public class DeviceInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 设备的硬件mac
	 */
	public String mac = null;
	
	/**
	 * 该mac是从设备读取出来的
	 */
	public String readedMac = null;
}
