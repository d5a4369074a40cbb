/*
 * Describes a trigger as a condition type, a threshold value and an enable flag, with the action
 * given either as a CommonDevice or as a RawDevice. Each constructor fills one of the two and
 * leaves the other null; type, value and enable are fixed once set.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

/**
 * 触发器：条件(type, value)满足时执行action
 */
public class TriggerInfo extends BaseInfo {
	private static final long serialVersionUID = 5512374908871043236L;

	private int type;
	/**
	 * Held as a double, so the threshold can be fractional.
	 */
	private double value;
	private boolean enable;
	/**
	 * Set by the CommonDevice constructor or setAction; otherwise null.
	 */
	private CommonDevice action;
	/**
	 * Set by the RawDevice constructor or setRawDevice; otherwise null.
	 */
	private RawDevice rawDevice;

	public TriggerInfo() {}

	public TriggerInfo(int type, double value, boolean enable, CommonDevice action) {
		this.type = type;
		this.value = value;
		this.enable = enable;
		this.action = action;
	}

	public TriggerInfo(int type, double value, boolean enable, RawDevice rawDevice) {
		this.type = type;
		this.value = value;
		this.enable = enable;
		this.rawDevice = rawDevice;
	}

	public int getType() {
		return type;
	}

	public double getValue() {
		return value;
	}

	public boolean isEnable() {
		return enable;
	}

	public CommonDevice getAction() {
		return action;
	}

	public void setAction(CommonDevice action) {
		this.action = action;
	}

	public RawDevice getRawDevice() {
		return rawDevice;
	}

	public void setRawDevice(RawDevice rawDevice) {
		this.rawDevice = rawDevice;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type:").append(type);
		sb.append(", value:").append(value);
		sb.append(", enable:").append(enable);
		sb.append(", action:").append(action);
		sb.append(", rawDevice:").append(rawDevice);
		return sb.toString();
	}
}
