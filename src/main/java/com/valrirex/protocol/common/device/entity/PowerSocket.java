/*
 * Models a metering power socket: an on/off switch plus five double readings for power, voltage,
 * current, power factor and consumption. write serialises the base device fields and then these
 * six values through ByteUtils, and read consumes them in exactly the same order. Adding or
 * reordering a field therefore means changing both methods together. The full constructor fills
 * every field, including icon version and URL, from its arguments, and defaultState clears only
 * the switch.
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

public class PowerSocket extends CommonDevice {
	private static final long serialVersionUID = 5100453786653687149L;
	private boolean on;
	private double realTimePower;
	private double voltage;
	private double electricCurrent;
	private double powerFactor;
	private double powerConsumption;

	public PowerSocket() {
		setType(TypeConstant.TYPE_WIFI_POWER_SOCKET);
	}
	
	public PowerSocket(String id, String pid, String name, String place, boolean online, boolean on, double realTimePower, double voltage,
			double electricCurrent, double powerFactor, double powerConsumption,int iconVer, String iconUrl) {
		// The type is set here because this constructor does not chain to the no-argument one. The
		// readings are stored as given, with no range checks.
		setType(TypeConstant.TYPE_WIFI_POWER_SOCKET);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setRealTimePower(realTimePower);
		setVoltage(voltage);
		setElectricCurrent(electricCurrent);
		setPowerFactor(powerFactor);
		setPowerConsumption(powerConsumption);
		setIconVer(iconVer);
		setIconUrl(iconUrl);
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public double getRealTimePower() {
		return realTimePower;
	}

	public void setRealTimePower(double realTimePower) {
		this.realTimePower = realTimePower;
	}

	public double getVoltage() {
		return voltage;
	}

	public void setVoltage(double voltage) {
		this.voltage = voltage;
	}

	public double getElectricCurrent() {
		return electricCurrent;
	}

	public void setElectricCurrent(double electricCurrent) {
		this.electricCurrent = electricCurrent;
	}

	public double getPowerFactor() {
		return powerFactor;
	}

	public void setPowerFactor(double powerFactor) {
		this.powerFactor = powerFactor;
	}

	public double getPowerConsumption() {
		return powerConsumption;
	}

	public void setPowerConsumption(double powerConsumption) {
		this.powerConsumption = powerConsumption;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		// The switch appears under the label switchStatus, not on.
		builder.append(", switchStatus:").append(isOn());
		builder.append(", realTimePower:").append(getRealTimePower());
		builder.append(", voltage:").append(getVoltage());
		builder.append(", electricCurrent:").append(getElectricCurrent());
		builder.append(", powerFactor:").append(getPowerFactor());
		builder.append(", powerConsumption:").append(getPowerConsumption());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Base fields come first, and read relies on the same prefix before the socket fields.
		super.write(baos);
		// The order is fixed: switch, real-time power, voltage, current, power factor,
		// consumption.
		ByteUtils.writeBoolean(baos, isOn());
		ByteUtils.writeDouble(baos, getRealTimePower());
		ByteUtils.writeDouble(baos, getVoltage());
		ByteUtils.writeDouble(baos, getElectricCurrent());
		ByteUtils.writeDouble(baos, getPowerFactor());
		ByteUtils.writeDouble(baos, getPowerConsumption());
		
		return baos.toByteArray();
	}

	@Override
	public PowerSocket read(byte[] data) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		// super.read must consume exactly what super.write produced, so that the stream is
		// positioned at the switch flag.
		super.read(bais);
		// Mirrors write field for field; any mismatch would shift every later value.
		setOn(ByteUtils.readBoolean(bais));
		setRealTimePower(ByteUtils.readDouble(bais));
		setVoltage(ByteUtils.readDouble(bais));
		setElectricCurrent(ByteUtils.readDouble(bais));
		setPowerFactor(ByteUtils.readDouble(bais));
		setPowerConsumption(ByteUtils.readDouble(bais));
		return this;
	}

	@Override
	public byte[] writeState() {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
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
	
	@Override
	public void defaultState(String attch){
		// Only the switch is reset; the measurements keep their last values.
		setOn(false);
	}
}
