/*
 * Server reply to adding a device to a scene, holding a success flag, the scene device and its
 * control device. toBytes wraps the three fields in one SceneDeviceInfoResult and sends its JSON
 * after the command byte. fromBytes parses that JSON back into a SceneDeviceInfoResult and copies
 * its parts onto this. Both methods are final, so the delete and modify replies that extend this
 * class share this layout and change only CMDByte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.app.object.other.SceneDeviceInfoResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.log.Logger;

/**
 * 情景模式增加设备指令内容返回 Command = 0x37; JSON : SceneDeviceInfoResult
 * (result, scenedev, ctrlinfo)
 * 
 */
public class CMD37_ServerAddSceneDeviceResult extends ServerCommand {

	public final static byte Command = 0x37;

	/**
	 * False until set; a decoded message takes its value from the result member of the JSON.
	 */
	private boolean result;
	private SceneDevice scenedev;
	private Device ctrlinfo;

	public Device getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Device ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	public SceneDevice getScenedev() {
		return scenedev;
	}

	public void setScenedev(SceneDevice scenedev) {
		this.scenedev = scenedev;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public CMD37_ServerAddSceneDeviceResult() {
		CMDByte = Command;
	}

	public CMD37_ServerAddSceneDeviceResult(boolean result,
			SceneDevice scenedev, Device ctrlinfo) {
		CMDByte = Command;
		setResult(result);
		setScenedev(scenedev);
		setCtrlinfo(ctrlinfo);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();
		// Serializes a wrapper rather than this object, so the JSON holds just result, scenedev
		// and ctrlinfo, matching the class that fromBytes parses.
		String json = gson.toJson(new SceneDeviceInfoResult(isResult(),
				getScenedev(), getCtrlinfo()));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Generate JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		return ByteUtils.buildCommand(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] b) {
		if (b == null)
			return null;
		// Overwrites CMDByte with the received byte, so a subclass instance decoding here reports
		// the byte actually received rather than its own constant.
		CMDByte = b[0];
		String json = new String(b, 1, (b.length - 1));
		if (Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName()
					+ "Read JSON string is :\n" + json, Logger.LEVEL_DEBUG);
		Gson gson = ProtocolCodec.getGson();
		// The payload must be a JSON object; a JSON null would leave temp null and the next line
		// would throw.
		SceneDeviceInfoResult temp = gson.fromJson(json,
				SceneDeviceInfoResult.class);
		// Copies out of the temporary wrapper so the method can fill and return this same
		// instance.
		setResult(temp.result);
		setScenedev(temp.getScenedev());
		setCtrlinfo(temp.getCtrlinfo());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("result:").append(isResult());
		sb.append(", scenedev:").append(getScenedev());
		sb.append(", ctrlinfo:").append(getCtrlinfo());
		return sb.toString();
	}
}
