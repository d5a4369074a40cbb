/*
 * Schedule of one timed task: an id, enabled and repeat flags, a repeat option and count, seven
 * weekday flags, and a date and time. repeatOption, repeatTime, year, month and date have setters
 * but no getters, so outside this class they appear only in toString.
 */
package com.valrirex.protocol.app.object;

import java.util.List;

/**
 * 定时任务的时间信息；day共7项，下标0为星期日
 */
public class TimerTask extends BaseInfo {
	private static final long serialVersionUID = 8351306829370512367L;

	private String id;
	private boolean enabled;
	private boolean repeated;
	private int repeatOption;
	private int repeatTime;
	/**
	 * The list is stored by reference, so later changes to it by a caller show up here.
	 */
	private List<Boolean> day;
	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public void setRepeatOption(int repeatOption) {
		this.repeatOption = repeatOption;
	}

	public void setRepeatTime(int repeatTime) {
		this.repeatTime = repeatTime;
	}

	public List<Boolean> getDay() {
		return day;
	}

	public void setDay(List<Boolean> day) {
		this.day = day;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(id:").append(id);
		sb.append(", enabled:").append(enabled);
		sb.append(", repeated:").append(repeated);
		sb.append(", repeatOption:").append(repeatOption);
		sb.append(", repeatTime:").append(repeatTime);
		sb.append(", day:").append(day);
		// Fields print without padding; unset values give "date:0-0-0".
		sb.append(", date:").append(year).append('-').append(month).append('-').append(date);
		// Hour 7, minute 5 prints as "time:7:5".
		sb.append(", time:").append(hour).append(':').append(minute);
		sb.append(")");
		return sb.toString();
	}
}
