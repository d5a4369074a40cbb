/*
 * Server reply that carries the list of quick-control devices. Unlike the other results it uses no
 * wrapper object: toBytes serializes the list itself as the JSON body behind CMDByte. fromBytes
 * parses the bytes after the command byte straight back into a List of NormalDevice.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器发送的查询设备列表
 */
public class CMD2D_ServerQueryNormalDevices extends ServerCommand {
	public final static byte Command = 0x2d;
	{
		CMDByte = Command;
	}
	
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
	 * 构造函数
	 */
	public CMD2D_ServerQueryNormalDevices(){
		// The list is empty by default; the other constructor stores the given list, which may be
		// null.
		this.setDeviceList(new ArrayList<NormalDevice>());
	}

	/**
	 * 构造函数
	 * @param deviceList
	 */
	public CMD2D_ServerQueryNormalDevices(List<NormalDevice> deviceList){
		this.setDeviceList(deviceList);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getGson();
		
		// The list alone is the payload, so the JSON body is an array rather than an object; for
		// example, two devices give a two-element array.
		String data = gson.toJson(getDeviceList());
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, data);		
	}

	@Override
	public final ServerCommand fromBytes(byte[] data){
		ServerCommand cmd = null;
		
		if(data != null){
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			// The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
			// order to build NormalDevice elements instead of untyped maps.
			this.setDeviceList(gson.fromJson(strData, new TypeToken<List<NormalDevice>>(){}.getType()));
			cmd = this;
		}
		
		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("deviceList:").append(this.getDeviceList());
		return state.toString();
	}

}
