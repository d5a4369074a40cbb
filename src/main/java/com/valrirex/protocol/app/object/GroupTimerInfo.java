/*
 * Wraps a list of TimerInfo entries; the list is stored by reference and has no setter.
 */
package com.valrirex.protocol.app.object;

import java.util.List;

/**
 * 组定时器：同一时间信息，组内每个设备一项控制
 */
public class GroupTimerInfo extends BaseInfo {
	private static final long serialVersionUID = 4380125263577917716L;

	private List<TimerInfo> timerInfoList;

	public GroupTimerInfo() {}

	public GroupTimerInfo(List<TimerInfo> timerInfoList) {
		this.timerInfoList = timerInfoList;
	}

	public List<TimerInfo> getTimerInfoList() {
		return timerInfoList;
	}

	@Override
	public String toString() {
		// For a null list this prints "timerInfoList:null".
		return "timerInfoList:" + timerInfoList;
	}
}
