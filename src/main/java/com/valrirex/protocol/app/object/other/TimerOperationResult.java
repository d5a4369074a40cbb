package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;

/**
 * 
 *@title TimerOperationResult
 *@description Result of an operation on a timer.
 */
public class TimerOperationResult extends ServerResult  {

	private static final long serialVersionUID = -2854588406434785893L;
	
	/*
	 * TimerTask object dealed
	 */
	public TimerTask schedinfo;
	/*
	 * ControlDeviceInfo object dealed
	 */
	public ControlDeviceInfo ctrlinfo;
	
	public TimerOperationResult(){}
	
	/**
	 * result is inherited from ServerResult and set here next to the timer and control info.
	 */
	public TimerOperationResult(boolean result,TimerTask schedinfo,ControlDeviceInfo ctrlinfo){
		this.result = result;
		this.schedinfo = schedinfo;
		this.ctrlinfo = ctrlinfo;
	}

	/**
	 * Only schedinfo and ctrlinfo are printed. The inherited result does not appear in this
	 * string.
	 */
	@Override
	public String toString(){
		return "schedinfo:"+schedinfo+", ctrlinfo:"+ctrlinfo;
	}
	
}
