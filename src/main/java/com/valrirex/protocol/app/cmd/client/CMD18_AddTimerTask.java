/*
 * Builds the add-timer command from a TimerTask and a ControlDeviceInfo that names the device to
 * control. serialize passes the control info to ProtocolCodec.encodeControlDevice, wraps both
 * objects in a TimerInfo and packs its JSON with the command byte. deserialize parses a TimerInfo
 * back and copies its two parts into the fields. CMD20_ModifyTimer reuses both methods unchanged.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * 定时任务参数命令
 */
public class CMD18_AddTimerTask extends ClientCommand{
	
	public final static byte Command = 0x18;
	
	private TimerTask schedinfo;
	
	private ControlDeviceInfo ctrlinfo;
	
	
	
	public ControlDeviceInfo getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(ControlDeviceInfo ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}
	

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	/**
	 * Requires ctrlinfo to be set; otherwise the call on it throws NullPointerException.
	 */
	public CommonDevice getDevice(){
		return ctrlinfo.getDevice();
	}

	public void setSchedinfo(TimerTask schedinfo) {
		this.schedinfo = schedinfo;
	}

	public CMD18_AddTimerTask() {
		CMDByte = Command;
	}

	public CMD18_AddTimerTask(TimerTask schedinfo, ControlDeviceInfo ctrlInfo) {
		CMDByte = Command;
		setSchedinfo(schedinfo);
		setCtrlinfo(ctrlInfo);
	}
	
	/**
	 * Convenience form that wraps the bare device in a ControlDeviceInfo whose second argument is
	 * null.
	 */
	public CMD18_AddTimerTask(TimerTask schedinfo, CommonDevice device){
		CMDByte = Command;
		setSchedinfo(schedinfo);
		ControlDeviceInfo dev = new ControlDeviceInfo(device, null);
		setCtrlinfo(dev);
	}

	@Override
	public final byte[] serialize() throws IOException {
		Gson gson = ProtocolCodec.getGson();
		// Runs before the TimerInfo is built, and its return value is not used.
		ProtocolCodec.encodeControlDevice(getCtrlinfo());
		TimerInfo info = new TimerInfo(getSchedinfo(), getCtrlinfo());
		String value = gson.toJson(info);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n"
					+ value, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.packCommand(CMDByte, value);
	}

	@Override
	public final ClientCommand deserialize(byte[] b) {
		if (b == null) {
			return null;
		}

		// The command byte comes from the input, so a subclass instance takes on the received
		// byte.
		CMDByte = b[0];
		// The text after the first byte is decoded with the platform default charset and must
		// parse as a TimerInfo.
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		TimerInfo obj = gson.fromJson(value, TimerInfo.class);
		setCtrlinfo(obj.getCtrlinfo());
		setSchedinfo(obj.getSchedinfo());
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ctrlinfo:").append(getCtrlinfo());
		sb.append(", schedinfo:").append(getSchedinfo());
		return sb.toString();
	}
}
