/*
 * Carries the server's answer to a timer-add request: a success flag, the timer task and the
 * control-device info, sent as a command byte followed by JSON text. toBytes first passes the
 * control info to ProtocolCodec.encodeControlDevice, then wraps the three values in a
 * TimerOperationResult and packs its JSON behind CMDByte. fromBytes runs the other way: it reads
 * the first byte as the command, parses the rest into a TimerOperationResult, copies its fields
 * here and then calls decodeControlDevice. Both methods are final, so subclasses use this exact
 * layout and differ only in their command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.TimerOperationResult;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;

/**
 * 服务器发送的添加自动效果结果
 */
public class CMD19_ServerAddTimerResult extends ServerCommand{
	public final static byte Command = 0x19;
	{
		// This is an instance initializer, so every constructor sets the command byte; a
		// subclass's own initializer runs after it and replaces the value.
		CMDByte = Command;
	}
	
	private boolean result;
	private ControlDeviceInfo ctrlinfo;
	private TimerTask schedinfo;
	
	/**
	 * 获得控制设备信息
	 * @return
	 */
	public ControlDeviceInfo getCtrlinfo() {
		return ctrlinfo;
	}

	/**
	 * 设置控制设备信息
	 * @param ctrlinfo
	 */
	public void setCtrlinfo(ControlDeviceInfo ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	/**
	 * 获得定时器信息
	 * @return
	 */
	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	/**
	 * 设置自动效果信息
	 * @param schedinfo
	 */
	public void setSchedinfo(TimerTask schedinfo) {
		this.schedinfo = schedinfo;
	}

	/**
	 * 返回添加结果
	 * @return
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * 设置添加结果
	 * @param result
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	
	/**
	 * 返回控制设备
	 * @return
	 */
	public CommonDevice getDevice(){
		// Needs ctrlinfo to be set first; with a null ctrlinfo this call throws
		// NullPointerException.
		return getCtrlinfo().getDevice();
	}
	
	/**
	 * 构造函数
	 */
	public CMD19_ServerAddTimerResult(){
		
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param schedinfo
	 * @param ctrlinfo
	 */
	public CMD19_ServerAddTimerResult(boolean result,TimerTask schedinfo,ControlDeviceInfo ctrlinfo){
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
	public CMD19_ServerAddTimerResult(boolean result,TimerTask schedinfo,CommonDevice device){
		this.setResult(result);
		this.setSchedinfo(schedinfo);
		// Wraps the bare device in a new ControlDeviceInfo whose second argument is null.
		this.setCtrlinfo(new ControlDeviceInfo(device,null));
	}
	
	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();
		// Runs on the control info before it goes into the JSON; fromBytes calls
		// decodeControlDevice on the parsed info, so the two calls bracket serialization.
		ProtocolCodec.encodeControlDevice(this.getCtrlinfo());
		
		TimerOperationResult res = new TimerOperationResult(isResult(), getSchedinfo(), getCtrlinfo());
		
		String data = gson.toJson(res);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.pack(CMDByte, data);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) throws IOException {
		ServerCommand cmd = null;
		
		if(data != null){
			// The first byte is read as the command byte and overwrites the value set by the
			// initializer; a zero-length array throws ArrayIndexOutOfBoundsException here.
			CMDByte = data[0];
			// The remaining bytes are the JSON text, decoded with the platform default charset;
			// for example, a 10-byte array yields a string built from the 9 bytes after offset 0.
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			TimerOperationResult tmpres = gson.fromJson(strData, TimerOperationResult.class);
			
			this.setResult(tmpres.result);
			this.setCtrlinfo(tmpres.ctrlinfo);
			this.setSchedinfo(tmpres.schedinfo);
			
			// Runs only after the parsed fields are copied, so it works on the control info this
			// command now holds.
			ProtocolCodec.decodeControlDevice(getCtrlinfo());
			cmd = this;
		}
		
		// Returns this same object once it is filled in, or null when data is null.
		return cmd;
	}
	
	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", ctrlinfo:").append(this.getCtrlinfo());
		state.append(", schedinfo:").append(this.getSchedinfo());
		return state.toString();
	}

}
