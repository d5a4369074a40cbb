/*
 * Server answer to a timer-delete request, holding a success flag and the timer task but no
 * control-device info. toBytes wraps both values in a DelTimerResult and packs its JSON behind
 * CMDByte. fromBytes takes the first byte as the command, parses the rest as a DelTimerResult,
 * copies its two fields into this object and returns it. Neither direction runs an encode or
 * decode step on the payload.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.DelTimerResult;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

/**
 * 服务器发送的删除定时器结果
 */
public class CMD23_ServerDelTimerResult extends ServerCommand{
	public final static byte Command = 0x23;
	{
		CMDByte = Command;
	}
	
	private boolean result;
	private TimerTask schedinfo;
	
	/**
	 * 获得自动效果信息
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
	 * 返回删除的结果
	 * @return
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * 设置删除结果
	 * @param result
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	
	/**
	 * 构造函数
	 */
	public CMD23_ServerDelTimerResult(){
		
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param schedinfo
	 */
	public CMD23_ServerDelTimerResult(boolean result,TimerTask schedinfo){
		this.setResult(result);
		this.setSchedinfo(schedinfo);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		
		DelTimerResult delres = new DelTimerResult(isResult(), getSchedinfo());
		String data = gson.toJson(delres);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.pack(CMDByte, data);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) {
		ServerCommand cmd = null;
		
		if(data != null){
			// Overwrites the initializer's byte with the received one, so the array must hold at
			// least this one byte.
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			// Only result and schedinfo are read from the parsed wrapper, and each replaces the
			// value this object held before.
			DelTimerResult tmpres = gson.fromJson(strData, DelTimerResult.class);
			this.setResult(tmpres.result);
			this.setSchedinfo(tmpres.schedinfo);
			
			cmd = this;
		}
		
		// Returns null only when data is null; otherwise it returns this object, now filled in.
		return cmd;
	}
	
	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", schedinfo:").append(this.getSchedinfo());
		return state.toString();
	}

}
