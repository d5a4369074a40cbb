/*
 * Server answer to sorting quick-control devices: a success flag and the device list. toBytes
 * wraps both in a NormalDeviceSortResult and packs its JSON behind CMDByte. fromBytes takes the
 * first byte as the command, parses the rest as a NormalDeviceSortResult and copies its result and
 * its info list into this object.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.app.object.other.NormalDeviceSortResult;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器发送的设备排序结果
 */
public class CMD2B_ServerSortNormalDeviceResult extends ServerCommand {
	public final static byte Command = 0x2b;
	{
		CMDByte = Command;
	}

	private boolean result;
	private List<NormalDevice> deviceList;

	/**
	 * 获得快速控制设备列表
	 * @return
	 */
	public List<NormalDevice> getDeviceList() {
		return deviceList;
	}

	/**
	 * 设置快速控制设备列表
	 * @param deviceList
	 */
	public void setDeviceList(List<NormalDevice> deviceList) {
		this.deviceList = deviceList;
	}

	/**
	 * 返回排序结果
	 * @return
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * 设置排序结果
	 * @param result
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	
	/**
	 * 构造函数
	 */
	public CMD2B_ServerSortNormalDeviceResult(){
		// A default-built instance starts with an empty list; the two-argument constructor keeps
		// whatever list it is given, null included.
		this.setDeviceList(new ArrayList<NormalDevice>());
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param deviceList
	 */
	public CMD2B_ServerSortNormalDeviceResult(boolean result, List<NormalDevice> deviceList){
		this.setResult(result);
		this.setDeviceList(deviceList);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getGson();
		
		NormalDeviceSortResult tmpres = new NormalDeviceSortResult(isResult(), getDeviceList());
		String data = gson.toJson(tmpres);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, data);		
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		ServerCommand cmd = null;
		
		if(data != null){
			// The received command byte replaces the initializer's value, and data must hold at
			// least this one byte.
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			NormalDeviceSortResult tmpres = gson.fromJson(strData, NormalDeviceSortResult.class);
			this.setResult(tmpres.result);
			// The list is carried in the JSON field info, and it replaces the list held before,
			// including the empty default.
			this.setDeviceList(tmpres.info);
			cmd = this;
		}
		
		// Returns this object, or null when data is null.
		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", deviceList:").append(this.getDeviceList());
		return state.toString();
	}

}
