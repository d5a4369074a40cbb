/*
 * Pairs a TimerTask schedule with the ControlDeviceInfo to run at that time; both are read-only
 * after construction.
 */
package com.valrirex.protocol.app.object;

/**
 * 设备定时器：时间信息 + 执行的控制
 */
public class TimerInfo extends BaseInfo {
	private static final long serialVersionUID = -3245906018296213578L;

	private TimerTask schedinfo;
	private ControlDeviceInfo ctrlinfo;

	/**
	 * Leaves both parts null.
	 */
	public TimerInfo() {}

	public TimerInfo(TimerTask schedinfo, ControlDeviceInfo ctrlinfo) {
		this.schedinfo = schedinfo;
		this.ctrlinfo = ctrlinfo;
	}

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	public ControlDeviceInfo getCtrlinfo() {
		return ctrlinfo;
	}

	@Override
	public String toString() {
		return "schedinfo:" + schedinfo + ", ctrlinfo:" + ctrlinfo;
	}
}
