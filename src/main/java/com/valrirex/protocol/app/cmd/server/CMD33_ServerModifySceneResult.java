/*
 * Server answer to modifying a scene mode; it reuses the add-scene result's fields and final JSON
 * methods, with command byte 0x33 in place of 0x2f.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.SceneMode;

/**
 * 服务器发送的情景模式更新结果
 */
public class CMD33_ServerModifySceneResult extends CMD2F_ServerAddSceneResult {
	public final static byte Command = 0x33;
	{
		CMDByte = Command;
	}
	
	/**
	 * 构造函数
	 */
	public CMD33_ServerModifySceneResult(){
	}

	/**
	 * 构造函数
	 * @param result
	 * @param scene
	 */
	public CMD33_ServerModifySceneResult(boolean result, SceneMode scene){
		this.setResult(result);
		this.setScene(scene);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
