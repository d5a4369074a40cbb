/*
 * Holds a fan's power flag, temperature, speed, oscillation and ion flags and timer on top of the
 * CommonDevice base fields. write appends these fields after the base record and read consumes
 * them in the same order, so both must change together. The compact state, mask and state-merge
 * methods all throw IllegalStateException, and defaultState changes nothing.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class FanDevice extends CommonDevice {

	private static final long serialVersionUID = 2038769028776383065L;
	
	private boolean on;
	private double temperature;// 摄氏温度
	private int speed;
	private boolean osc;// 摇头
	private boolean ion;// 负离子
	private int timer;// 定时

	public FanDevice() {
		super();
		this.setType(TypeConstant.TYPE_WIFI_FAN);
	}
	
	/**
	 * Sets the base fields and fan state; the version field is left at its default.
	 */
	public FanDevice(String id, String pid, String name,
			String place, boolean online, boolean on, double temperature,
			int speed, boolean osc, boolean ion, int timer) {
		super();
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		
		this.setType(TypeConstant.TYPE_WIFI_FAN);
		this.setOn(on);
		this.setTemperature(temperature);
		this.setSpeed(speed);
		this.setOsc(osc);
		this.setIon(ion);
		this.setTimer(timer);
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isOsc() {
		return osc;
	}

	public void setOsc(boolean osc) {
		this.osc = osc;
	}

	public boolean isIon() {
		return ion;
	}

	public void setIon(boolean ion) {
		this.ion = ion;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", on:").append(this.isOn());
		builder.append(", temperature:").append(this.getTemperature());
		builder.append(", speed:").append(this.getSpeed());
		builder.append(", osc:").append(this.isOsc());
		builder.append(", ion:").append(this.isIon());
		builder.append(", timer:").append(this.getTimer());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		// Order on the wire is on, temperature, speed, osc, ion, timer; read must take them back
		// in exactly this order.
		ByteUtils.writeBoolean(baos, on);
		ByteUtils.writeDouble(baos, temperature);
		// write(int) keeps the low 8 bits, so speed and timer round-trip only within 0 to 255.
		baos.write(speed);
		ByteUtils.writeBoolean(baos, osc);
		ByteUtils.writeBoolean(baos, ion);
		baos.write(timer);
		return baos.toByteArray();
	}

	@Override
	public FanDevice read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		this.on = ByteUtils.readBoolean(bais);
		this.temperature = ByteUtils.readDouble(bais);
		this.speed = bais.read();
		this.osc = ByteUtils.readBoolean(bais);
		this.ion = ByteUtils.readBoolean(bais);
		this.timer = bais.read();
		return this;
	}

	@Override
	public byte[] writeState() {
		// No compact state encoding exists for this type; callers get an IllegalStateException.
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	/**
	 * The attch argument is ignored and no field is reset.
	 */
	@Override
	public void defaultState(String attch) {
		// do nothing
	}

	@Override
	public byte[] writeMask(List<Integer> indexes) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] mask) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] currentState) {
		throw new IllegalStateException("Not implement");
	}

	
}
