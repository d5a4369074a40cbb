package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 查询场景内的设备<br>
 * 1) 数据格式<br>
 * 场景ID<br>
 */
public class CMD3C_QuerySceneModeDevices extends ClientCommand {

	public static final byte Command = 0x3C;
	
	@Expose
	private String sceneid;
		
	public String getSceneid() {
		return sceneid;
	}
	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public CMD3C_QuerySceneModeDevices() {
		this.CMDByte = Command;
	}
		
	/**
	 * Sets the scene id, which is the whole body.
	 */
	public CMD3C_QuerySceneModeDevices(String sceneid) {
		this.CMDByte = Command;
		this.setSceneid(sceneid);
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
		CMD3C_QuerySceneModeDevices tmpObj = gson.fromJson(jsonStr, CMD3C_QuerySceneModeDevices.class);
		this.setSceneid(tmpObj.getSceneid());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("sceneid:").append(this.getSceneid());
		return str.toString();
	}
}
