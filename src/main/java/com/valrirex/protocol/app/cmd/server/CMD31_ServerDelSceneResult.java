/*
 * Server answer to deleting a scene mode, carrying a success flag and the scene id. No separate
 * wrapper is used; the command object itself is the JSON body. toBytes serializes this object with
 * the gson from getExposeGson. fromBytes parses a second instance of this class from the bytes
 * after the command byte, then copies its two fields here.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

/**
 * 服务器发送的情景模式删除结果
 */
public class CMD31_ServerDelSceneResult extends ServerCommand {
	public final static byte Command = 0x31;
	{
		CMDByte = Command;
	}

	@Expose
	private boolean result;
	@Expose
	private String sceneid;
	
	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
	public CMD31_ServerDelSceneResult(){
	}

	public CMD31_ServerDelSceneResult(boolean result, String sceneid){
		this.setResult(result);
		this.setSceneid(sceneid);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		
		String data = gson.toJson(this);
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
			
			Gson gson = ProtocolCodec.getExposeGson();
			// Parsing builds a throwaway instance whose own initializer sets its CMDByte; only
			// result and sceneid are taken from it.
			CMD31_ServerDelSceneResult tmpres = gson.fromJson(strData, CMD31_ServerDelSceneResult.class);
			this.setResult(tmpres.isResult());
			this.setSceneid(tmpres.getSceneid());
			cmd = this;
		}
		
		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", sceneid:").append(this.getSceneid());
		return state.toString();
	}

}
