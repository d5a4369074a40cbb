/*
 * Server reply that lists the timers for one device id. toBytes encodes the control info of each
 * timer that has one, then wraps the id and the list in a TimerInfoList and packs its JSON behind
 * CMDByte. fromBytes parses a TimerInfoList from the bytes after the command byte, stores its id
 * and list, and then decodes the control info of each timer that has one. Both loops skip a null
 * list and any timer without control info.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.other.TimerInfoList;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器发送的定时器信息列表
 */
public class CMD25_ServerQueryTimerResult extends ServerCommand {
	public final static byte Command = 0x25;
	{
		CMDByte = Command;
	}
	
	private String devid;
	private List<TimerInfo> timerList;
	
	/**
	 * 返回自动效果信息列表
	 * @return
	 */
	public List<TimerInfo> getTimerList() {
		return timerList;
	}

	/**
	 * 设置自动效果信息列表
	 * @param timerList
	 */
	public void setTimerList(List<TimerInfo> timerList) {
		this.timerList = timerList;
	}

	/**
	 * 获得关联设备ID
	 * @return
	 */
	public String getDevid() {
		return devid;
	}

	/**
	 * 设置关联设备ID
	 * @param devid
	 */
	public void setDevid(String devid) {
		this.devid = devid;
	}

	/**
	 * 构造函数
	 */
	public CMD25_ServerQueryTimerResult(){
		// The default constructor starts with an empty list, so getTimerList is non-null here; the
		// two-argument constructor stores the given list as it is, which may be null.
		this.setTimerList(new ArrayList<TimerInfo>());
	}
	
	/**
	 * 构造函数
	 * @param devid
	 * @param timers
	 */
	public CMD25_ServerQueryTimerResult(String devid, List<TimerInfo> timers){
		this.setDevid(devid);
		this.setTimerList(timers);
	}
	
	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();

		if(this.getTimerList() != null){
			// Each timer's control info is passed to encodeControlDevice before the JSON is built;
			// timers whose getCtrlinfo is null are passed over.
			for(TimerInfo timer : this.getTimerList()){
				if(timer.getCtrlinfo() != null){
					ProtocolCodec.encodeControlDevice(timer.getCtrlinfo());
				}
			}
		}
		
		TimerInfoList timerList = new TimerInfoList(this.getDevid(), this.getTimerList());
		String data = gson.toJson(timerList);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}
		return ByteUtils.pack(CMDByte, data);
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) throws IOException {
		ServerCommand cmd = null;
		
		if(data != null){
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			TimerInfoList tmpres = gson.fromJson(strData, TimerInfoList.class);
			this.setDevid(tmpres.devid);
			// The parsed list replaces whatever list this object held, including the empty one
			// from the default constructor.
			this.setTimerList(tmpres.timerList);
			// The null check covers a payload whose list comes back null, and the loop decodes
			// only timers that carry control info.
			if(this.getTimerList() != null){
				for(TimerInfo timer : this.getTimerList()){
					if(timer.getCtrlinfo() != null){
						ProtocolCodec.decodeControlDevice(timer.getCtrlinfo());
					}
				}
			}
			cmd = this;
		}
		
		return cmd;		
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("devid:").append(this.getDevid());
		state.append(", timerList:").append(this.getTimerList());
		return state.toString();
	}

}
