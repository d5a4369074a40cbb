/*
 * Builds and parses the 0x93 client command that sets a trigger: its type, the trigger value,
 * whether it is enabled and the CommonDevice action to run. toBytes copies these four fields into
 * a TriggerInfo, passes it to ProtocolCodec.encodeTrigger and sends its JSON behind the command
 * byte. fromBytes parses a TriggerInfo and copies the four fields back, plus a RawDevice that only
 * this path sets.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * Description: 设置定时器参数<br/>
 * CMD Byte: Client Hex = 93<br/>
 */
public class CMD93_SetTriggerParameter extends ClientCommand {
	public static final byte	Command	= (byte) 0x93;

	/**
	 * 定时器类型
	 */
	private int					type;

	/**
	 * 触发条件的值
	 */
	private double				value;

	/**
	 * 表示是否允许触发
	 */
	private boolean				enable;

	/**
	 * 触发后所要做的事
	 */
	private CommonDevice		action;

	public CommonDevice getAction() {
		return action;
	}

	/**
	 * 需要操作的点
	 */
	protected RawDevice getRawDevice() {
		return rawDevice;
	}

	public void setAction(CommonDevice action) {
		this.action = action;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CMD93_SetTriggerParameter() {
		super();
		this.CMDByte = Command;
	}

	public CMD93_SetTriggerParameter(int type, double value, boolean enable, CommonDevice action) {
		super();
		this.CMDByte = Command;
		setType(type);
		setValue(value);
		setEnable(enable);
		setAction(action);
	}

	@Override
	public final byte[] toBytes() throws IOException {
		Gson gson = ProtocolCodec.getGson();

		TriggerInfo info = new TriggerInfo(this.getType(), this.getValue(), this.isEnable(), this.getAction());
		// encodeTrigger is applied to info before toJson reads it, so the order of these two lines
		// decides whether its effect reaches the JSON.
		ProtocolCodec.encodeTrigger(info);

		String str = gson.toJson(info);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, str);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
			this.CMDByte = bytes[0];
			// The first byte is the command byte and the rest is JSON in the platform default
			// charset; an empty array throws ArrayIndexOutOfBoundsException.
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getGson();
			TriggerInfo info = gson.fromJson(str, TriggerInfo.class);

			this.setType(info.getType());
			this.setValue(info.getValue());
			this.setEnable(info.isEnable());
			this.setAction(info.getAction());
			// rawDevice has no setter, so this assignment is the only place it gets a value.
			this.rawDevice = info.getRawDevice();

			cmd = this;
		}

		return cmd;
	}

	/**
	 * Declared after fromBytes, yet it is an ordinary instance field; toBytes never reads it, so
	 * it is not sent.
	 */
	private RawDevice rawDevice;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type:").append(this.getType());
		sb.append(", value:").append(this.getValue());
		sb.append(", enable:").append(this.isEnable());
		sb.append(", action:").append(this.getAction());
		sb.append(", rawDevice:").append(this.getRawDevice());
		return sb.toString();
	}
}
