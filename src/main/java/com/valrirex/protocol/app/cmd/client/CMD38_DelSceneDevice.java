package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 从场景中删除设备<br>
 * 1) 数据格式<br>
 * 场景ID + 设备ID<br>
 */
public class CMD38_DelSceneDevice extends ClientCommand {

	public static final byte Command = 0x38;
	
	@Expose
	private String sceneid;
	@Expose
	private String devid;
		
	public String getSceneid() {
		return sceneid;
	}
	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}

	/**
	 * There is no constructor that takes the fields, so sceneid and devid must be set through
	 * setters before toBytes.
	 */
	public CMD38_DelSceneDevice() {
		this.CMDByte = Command;
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		// A null array gives null, not this object.
		if (bytes == null) {
			return null;
		}
		
		// The command byte is kept as received. Only the bytes after it are parsed as JSON.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// The body is parsed into a temporary instance and copied over, so that this object, with
		// its CMDByte, is what gets returned.
		CMD38_DelSceneDevice tmpObj = gson.fromJson(jsonStr, CMD38_DelSceneDevice.class);
		this.setSceneid(tmpObj.getSceneid());
		this.setDevid(tmpObj.getDevid());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("sceneid:").append(this.getSceneid());
		str.append(", devid:").append(this.getDevid());
		return str.toString();
	}
}
