/*
 * Carries the server's list of devices in one scene mode as SceneDeviceInfo objects and converts
 * it to and from the wire form. toBytes turns the list into a JSON array with the shared Gson and
 * passes the command byte and text to ByteUtils.buildCommand. fromBytes reads the first byte as
 * the command byte and parses the rest back into a typed list.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询情景模式的设备列表 服务端命令 ： 此命令为服务器返回 Command = 0x3D;
 * JSON : List[SceneDeviceInfo]
 * 
 */
public class CMD3D_ServerQuerySceneModeDevicesResult extends ServerCommand {

	public final static byte Command = 0x3D;

	private List<SceneDeviceInfo> sceneDeviceList;

	public List<SceneDeviceInfo> getSceneDeviceList() {
		return sceneDeviceList;
	}

	public void setSceneDeviceList(List<SceneDeviceInfo> sceneDeviceList) {
		this.sceneDeviceList = sceneDeviceList;
	}

	public CMD3D_ServerQuerySceneModeDevicesResult() {
		CMDByte = Command;
		// An empty list by default makes toBytes send [] instead of the text null when nothing was
		// added.
		setSceneDeviceList(new ArrayList<SceneDeviceInfo>());
	}

	public CMD3D_ServerQuerySceneModeDevicesResult(
			List<SceneDeviceInfo> sceneDeviceList) {
		CMDByte = Command;
		setSceneDeviceList(sceneDeviceList);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		String json = gson.toJson(getSceneDeviceList());
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		return ByteUtils.buildCommand(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Keeps the byte that actually arrived, so a mismatched first byte is kept as it is rather
		// than checked against 0x3D.
		CMDByte = b[0];
		// Uses the platform default charset for the JSON bytes; a one-byte array yields an empty
		// string, and an empty array throws at b[0].
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getGson();
		// The TypeToken keeps SceneDeviceInfo as the element type at run time; without it Gson
		// could not know what objects to build inside the list.
		Type type = new TypeToken<List<SceneDeviceInfo>>() {
		}.getType();
		// A JSON null payload leaves the list null, so callers reading a decoded message should
		// not assume a list is present.
		setSceneDeviceList(gson.fromJson(json, type));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sceneDeviceList:").append(getSceneDeviceList());
		return sb.toString();
	}
}
