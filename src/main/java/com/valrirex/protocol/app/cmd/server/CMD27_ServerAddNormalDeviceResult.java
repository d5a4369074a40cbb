/*
 * Server answer to adding a quick-control device: a success flag plus the NormalDevice. toBytes
 * puts both into a NormalDeviceResult and packs its JSON behind CMDByte. fromBytes reads the first
 * byte as the command, parses the rest as a NormalDeviceResult and copies result and info into
 * this object. The two methods are final, and the delete-device result inherits them unchanged.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.app.object.other.NormalDeviceResult;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

/**
 * 服务器发送的添加快速控制设备结果
 */
public class CMD27_ServerAddNormalDeviceResult extends ServerCommand {
	public final static byte Command = 0x27;
	{
		CMDByte = Command;
	}

	private boolean result;
	private NormalDevice device;
	
	/**
	 * 获得设备信息
	 * @return
	 */
	public NormalDevice getDevice() {
		return device;
	}

	/**
	 * 设置设备信息
	 * @param device
	 */
	public void setDevice(NormalDevice device) {
		this.device = device;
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
	 * 构造函数
	 */
	public CMD27_ServerAddNormalDeviceResult(){
	}
	
	/**
	 * 构造函数
	 * @param result
	 * @param device
	 */
	public CMD27_ServerAddNormalDeviceResult(boolean result, NormalDevice device){
		this.setResult(result);
		this.setDevice(device);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		
		NormalDeviceResult tmpres = new NormalDeviceResult(isResult(), getDevice());
		String data = gson.toJson(tmpres);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + data,Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, data);		
	}

	@Override
	public final ServerCommand fromBytes(byte[] data) {
		ServerCommand cmd = null;
		
		if(data != null){
			// Replaces the initializer's command byte with the received one, so a parsed object
			// reports the byte that arrived; data must hold at least this byte.
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			NormalDeviceResult tmpres = gson.fromJson(strData, NormalDeviceResult.class);
			this.setResult(tmpres.result);
			// In NormalDeviceResult the device is the field named info, and here it is stored as
			// device.
			this.setDevice(tmpres.info);
			cmd = this;
		}
		
		// Returns null only when data is null; otherwise it returns this object, now filled in.
		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", device:").append(this.getDevice());
		return state.toString();
	}

}
