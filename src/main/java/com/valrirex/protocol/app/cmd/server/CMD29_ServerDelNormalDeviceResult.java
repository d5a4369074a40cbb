/*
 * Server answer to deleting a quick-control device, with the same flag, device and JSON layout as
 * the add result and only the command byte 0x29 differing.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.NormalDevice;

/**
 * 服务器发送的删除快速控制设备结果
 */
public class CMD29_ServerDelNormalDeviceResult extends CMD27_ServerAddNormalDeviceResult {
	public final static byte Command = 0x29;
	{
		// This initializer runs after the parent's, so 0x29 replaces 0x27 on every instance.
		CMDByte = Command;
	}
	
	/**
	 * 构造函数
	 */
	public CMD29_ServerDelNormalDeviceResult(){
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param device
	 */
	public CMD29_ServerDelNormalDeviceResult(boolean result, NormalDevice device){
		this.setResult(result);
		this.setDevice(device);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
