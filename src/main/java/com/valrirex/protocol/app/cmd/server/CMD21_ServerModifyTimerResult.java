/*
 * Server answer to a timer-modify request; it keeps the parent's final toBytes and fromBytes
 * unchanged, so its JSON matches the add-timer result and only the command byte differs.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.RawDevice;

/**
 * 服务器发送的更新效果的结果
 */
public class CMD21_ServerModifyTimerResult extends CMD19_ServerAddTimerResult {
	public final static byte Command = 0x21;
	{
		// Java runs this initializer after the parent's, so a new instance carries 0x21 rather
		// than 0x19.
		CMDByte = Command;
	}
	
	/**
	 * 默认的构造函数
	 */
	public CMD21_ServerModifyTimerResult(){
		
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param schedinfo
	 * @param ctrlinfo
	 */
	public CMD21_ServerModifyTimerResult(boolean result,TimerTask schedinfo,ControlDeviceInfo ctrlinfo){
		this.setResult(result);
		this.setSchedinfo(schedinfo);
		this.setCtrlinfo(ctrlinfo);
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param schedinfo
	 * @param device
	 */
	public CMD21_ServerModifyTimerResult(boolean result,TimerTask schedinfo,RawDevice device){
		this.setResult(result);
		this.setSchedinfo(schedinfo);
		this.setCtrlinfo(new ControlDeviceInfo(device,null));
	}
	
	@Override
	public String toString() {
		return super.toString();
	}

}
