/*
 * Holds an air conditioner's power flag, mode, fan speed, airflow direction, two temperatures and
 * manid on top of the CommonDevice base fields, and turns them into bytes and back. write appends
 * these fields after the base record that super.write puts into the same stream, and read takes
 * them back in the same order after super.read, so the two must change together. The compact
 * state, mask and state-merge methods all throw IllegalStateException, so this type can only be
 * encoded through write/read. defaultState leaves every field as it is.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class AirConditionDevice extends CommonDevice{

	private static final long serialVersionUID = -1038408135949452788L;
	
	
	private boolean on;
	private int mode;//模式(0:自动,1:制冷,2:除湿,3:送风,4:制热)
	private int speed;//风速(0:自动,1:低速,2:中速,3:高速)
	private int direction;//方向(见 *_DIRECTION 常量)
	private double temperature;
	private double envtemp;
	private int manid;
	
	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public double getEnvtemp() {
		return envtemp;
	}

	public void setEnvtemp(double envtemp) {
		this.envtemp = envtemp;
	}

	public int getManid() {
		return manid;
	}

	public void setManid(int manid) {
		this.manid = manid;
	}

	/**
	 * These are plain ints matching the values listed on the mode, speed and direction fields; the
	 * setters accept any int and check nothing.
	 */
	public static final int AUTO_MODE = 0;
	public static final int COOL_MODE = 1;
	public static final int WET_MODE = 2;
	public static final int WIND_MODE = 3;
	public static final int WARM_MODE = 4;

	public static final int AUTO_SPEED = 0;
	public static final int LOW_SPEED = 1;
	public static final int MID_SPEED = 2;
	public static final int HI_SPEED = 3;
	
	public static final int AUTO_DIRECTION = 0;
	public static final int VECT_DIRECTION = 1;
	public static final int UP_DOWN_DIRECTION = 2;
	public static final int LEFT_RIGHT_DIRECTION = 3;
	
	public AirConditionDevice() {
		super();
		this.setType(TypeConstant.TYPE_WIFI_AIRCONDITION);
	}
	
	/**
	 * temperature and envtemp arrive as int and are widened to double, so fractional values can
	 * only be set through the setters; the version field is left at its default here.
	 */
	public AirConditionDevice(String id, String pid, String name, String place, boolean online,
			boolean on, int mode, int speed, int direction, int temperature, int envtemp, int manid) {
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setType(TypeConstant.TYPE_WIFI_AIRCONDITION);
		this.setOnline(online);
		this.setOn(on);
		this.setMode(mode);
		this.setSpeed(speed);
		this.setDirection(direction);
		this.setTemperature(temperature);
		this.setEnvtemp(envtemp);
		this.setManid(manid);
	}

	/**
	 * Copies the base fields, including version and the source's type code, then every
	 * air-conditioner field; a null device throws NullPointerException at the first getter call.
	 */
	public AirConditionDevice(AirConditionDevice device) {
		this.setId(device.getId());
		this.setPid(device.getPid());
		this.setName(device.getName());
		this.setPlace(device.getPlace());
		this.setVersion(device.getVersion());
		this.setType(device.getType());
		this.setOnline(device.isOnline());
		
		this.setOn(device.isOn());
		this.setMode(device.getMode());
		this.setSpeed(device.getSpeed());
		this.setDirection(device.getDirection());
		this.setTemperature(device.getTemperature());
		this.setEnvtemp(device.getEnvtemp());
		this.setManid(device.getManid());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString()); 
		builder.append(", mode:").append(this.getMode());
		builder.append(", speed:").append(this.getSpeed());
		builder.append(", direction:").append(this.getDirection());
		builder.append(", temperature:").append(this.getTemperature());
		builder.append(", envtemp:").append(this.getEnvtemp());
		builder.append(", manid:").append(this.getManid());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		ByteUtils.writeBoolean(baos, this.isOn());
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so mode, speed, direction
		// and manid round-trip only within 0 to 255; for example 257 is written as 1.
		baos.write(this.getMode());
		baos.write(this.getSpeed());
		baos.write(this.getDirection());
		ByteUtils.writeDouble(baos, this.getTemperature());
		ByteUtils.writeDouble(baos, this.getEnvtemp());
		baos.write(this.getManid());
		return baos.toByteArray();
	}

	@Override
	public AirConditionDevice read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		this.setOn(ByteUtils.readBoolean(bais));
		// InputStream.read returns an unsigned 0 to 255 value, or -1 once the data is used up, so
		// a short array gives -1 fields instead of an exception.
		this.setMode(bais.read());
		this.setSpeed(bais.read());
		this.setDirection(bais.read());
		this.setTemperature(ByteUtils.readDouble(bais));
		this.setEnvtemp(ByteUtils.readDouble(bais));
		this.setManid(bais.read());
		// read fills the receiver itself and returns it, so callers can chain on a fresh instance.
		return this;
	}

	@Override
	public byte[] writeState() {
		// The state encoding is not available for this type; any caller reaching it gets an
		// IllegalStateException.
		throw new IllegalStateException("Not implement");
	}

	@Override
	public AirConditionDevice readState(byte[] data) {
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
