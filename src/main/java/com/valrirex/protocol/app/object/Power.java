/*
 * On or off state of one numbered power way; way is fixed at construction and only on can change.
 */
package com.valrirex.protocol.app.object;

/**
 * 一路电源的开关状态
 */
public class Power extends BaseInfo {
	private static final long serialVersionUID = -5169553590811880567L;

	private int way;
	private boolean on;

	public Power() {}

	public Power(int way, boolean on) {
		this.way = way;
		this.on = on;
	}

	public int getWay() {
		return way;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	@Override
	public String toString() {
		// For way 1 switched on this gives "(way:1, on:true)".
		return "(way:" + way + ", on:" + on + ")";
	}
}
