/*
 * Server answer to adding a scene mode: a success flag and the SceneMode. toBytes wraps both in a
 * SceneModeResult and packs its JSON behind CMDByte. fromBytes treats the first byte as the
 * command, parses the rest as a SceneModeResult and copies result and scene into this object. The
 * modify-scene result inherits these final methods and differs only in its command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.app.object.other.SceneModeResult;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

/**
 * 服务器发送的情景模式添加结果
 */
public class CMD2F_ServerAddSceneResult extends ServerCommand {
	public final static byte Command = 0x2f;
	{
		CMDByte = Command;
	}
	
	private boolean result;
	private SceneMode scene;
	
	/**
	 * 获得情景模式
	 * @return
	 */
	public SceneMode getScene() {
		return scene;
	}

	/**
	 * 设置情景模式
	 * @param scene
	 */
	public void setScene(SceneMode scene) {
		this.scene = scene;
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
	public CMD2F_ServerAddSceneResult(){
	}

	/**
	 * 构造函数
	 * @param result
	 * @param scene
	 */
	public CMD2F_ServerAddSceneResult(boolean result, SceneMode scene){
		this.setResult(result);
		this.setScene(scene);
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getGson();
		
		SceneModeResult tmpres = new SceneModeResult(isResult(), getScene());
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
			// The received byte overwrites the initializer's 0x2f; a zero-length array throws
			// here.
			CMDByte = data[0];
			String strData = new String(data, 1, data.length-1);
			if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
				Logger.log(getClass().getName() + "Read JSON string is :\n" + strData,Logger.LEVEL_DEBUG);
			}
			
			Gson gson = ProtocolCodec.getGson();
			SceneModeResult tmpres = gson.fromJson(strData, SceneModeResult.class);
			this.setResult(tmpres.result);
			this.setScene(tmpres.scene);
			cmd = this;
		}
		
		// Returns this object once it is filled in, or null when data is null.
		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder state = new StringBuilder();
		state.append("result:").append(this.isResult());
		state.append(", scene:").append(this.getScene());
		return state.toString();
	}

}
