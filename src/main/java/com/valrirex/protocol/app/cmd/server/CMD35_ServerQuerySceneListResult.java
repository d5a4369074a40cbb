/*
 * Carries the server's reply to a scene list query as a list of SceneMode objects and converts it
 * to and from the wire form. toBytes turns the list into a JSON array with the shared Gson from
 * ProtocolCodec and passes the command byte and text to ByteUtils.buildCommand. fromBytes takes
 * the first byte as the command byte and parses every later byte as that JSON array.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询该用户添加的情景信息列表 服务端命令 ： 此命令为服务器返回 Command = 0x35;
 * JSON : List[SceneMode]
 * 
 */
public class CMD35_ServerQuerySceneListResult extends ServerCommand {

	public final static byte Command = 0x35;

	private List<SceneMode> sceneList;

	public List<SceneMode> getSceneList() {
		return sceneList;
	}

	public void setSceneList(List<SceneMode> sceneList) {
		this.sceneList = sceneList;
	}

	public CMD35_ServerQuerySceneListResult() {
		CMDByte = Command;
		// Starting with an empty list means toBytes sends the text [] rather than null when no
		// scenes were set.
		setSceneList(new ArrayList<SceneMode>());
	}

	public CMD35_ServerQuerySceneListResult(List<SceneMode> sceneList) {
		CMDByte = Command;
		setSceneList(sceneList);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		String json = gson.toJson(getSceneList());
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		return ByteUtils.buildCommand(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Overwrites the constant with whatever byte arrived, so the decoded object reports the
		// received byte.
		CMDByte = b[0];
		// Decodes the payload with the platform default charset; b needs at least the command
		// byte, or b[0] above throws.
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getGson();
		// The anonymous TypeToken subclass keeps the element type SceneMode through erasure, so
		// Gson builds SceneMode objects instead of generic maps.
		Type type = new TypeToken<List<SceneMode>>() {
		}.getType();
		// A payload of JSON null sets the list to null, replacing the empty list from the
		// constructor.
		setSceneList(gson.fromJson(json, type));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sceneList:").append(getSceneList());
		return sb.toString();
	}
}
