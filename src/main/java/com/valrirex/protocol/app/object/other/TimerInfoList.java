package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseInfo;
import com.valrirex.protocol.app.object.TimerInfo;

import java.util.List;

/**
 * 
 *@title TimerInfoList
 *@description Timer list of a device
 */
public class TimerInfoList extends BaseInfo {

	private static final long serialVersionUID = 6874693611001541532L;

	/*
	 * Device id
	 */
	public String devid;
	/*
	 * Timer list
	 */
	public List<TimerInfo> timerList;
	
	public TimerInfoList(){}
	
	/**
	 * Stores the given list reference as is, so later changes the caller makes to that list show
	 * through here.
	 */
	public TimerInfoList(String devid,List<TimerInfo> list){
		this.devid = devid;
		this.timerList = list;
	}
	
}
