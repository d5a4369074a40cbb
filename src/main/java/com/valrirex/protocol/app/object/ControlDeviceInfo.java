/*
 * Names one device to control and which of its states to change, in either of two forms: a
 * CommonDevice with a list of status indexes, or a RawDevice with a mask string. Each constructor
 * fills one form and leaves the other form's fields null, so readers must check which form is
 * present.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

/**
 * 控制设备的信息：设备及其需要控制的状态位；传输时为rawDevice + mask(十六进制)
 */
public class ControlDeviceInfo extends BaseInfo {
	private static final long serialVersionUID = -4427290566458941307L;

	private CommonDevice device;
	/**
	 * Status indexes to change; it stays null when the device-only constructor is used.
	 */
	private List<Integer> ctrlStaIdx;
	private RawDevice rawDevice;
	/**
	 * Mask text that goes with rawDevice; it is stored as given, without checking.
	 */
	private String mask;

	public ControlDeviceInfo() {}

	public ControlDeviceInfo(CommonDevice device) {
		this.device = device;
	}

	public ControlDeviceInfo(CommonDevice device, List<Integer> ctrlStaIdx) {
		this.device = device;
		this.ctrlStaIdx = ctrlStaIdx;
	}

	public ControlDeviceInfo(RawDevice rawDevice, String mask) {
		this.rawDevice = rawDevice;
		this.mask = mask;
	}

	public CommonDevice getDevice() {
		return device;
	}

	public void setDevice(CommonDevice device) {
		this.device = device;
	}

	public List<Integer> getCtrlStaIdx() {
		return ctrlStaIdx;
	}

	public void setCtrlStaIdx(List<Integer> ctrlStaIdx) {
		this.ctrlStaIdx = ctrlStaIdx;
	}

	public RawDevice getRawDevice() {
		return rawDevice;
	}

	public void setRawDevice(RawDevice rawDevice) {
		this.rawDevice = rawDevice;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("device:").append(device);
		sb.append(", ctrlStaIdx:").append(ctrlStaIdx);
		sb.append(", rawDevice:").append(rawDevice);
		sb.append(", mask:").append(mask);
		return sb.toString();
	}
}
