package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed 14-byte state layout: bytes 0-5 are on/off flags, 6-7 PM25, 8 temperature, 9 humidity, 10
 * speed, 11 timer and 12-13 filterTime. Only the first six bytes can be masked.
 */
public class SKGAirPurifierDevice extends CommonDevice {
	private static final long serialVersionUID = -2795662889367724871L;

	private boolean on; // d0

	private boolean uv; // d1

	private boolean ion; // d2

	private boolean autoMode; // d3

	private boolean RSMode; // d4

	private boolean sleepMode; // d5

	private int PM25; // d6-d7

	private int temperature; // d8

	private int humidity; // d9

	private int speed; // d10

	private int timer; // d11

	private int filterTime; // d12-d13

	public boolean isAutoMode() {
		return autoMode;
	}

	public void setAutoMode(boolean autoMode) {
		this.autoMode = autoMode;
	}

	public boolean isSleepMode() {
		return sleepMode;
	}

	public void setSleepMode(boolean sleepMode) {
		this.sleepMode = sleepMode;
	}

	public boolean isRSMode() {
		return RSMode;
	}

	public void setRSMode(boolean rSMode) {
		RSMode = rSMode;
	}

	public boolean isUv() {
		return uv;
	}

	public void setUv(boolean uv) {
		this.uv = uv;
	}

	public boolean isIon() {
		return ion;
	}

	public void setIon(boolean ion) {
		this.ion = ion;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getFilterTime() {
		return filterTime;
	}

	public void setFilterTime(int filterTime) {
		this.filterTime = filterTime;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getPM25() {
		return PM25;
	}

	public void setPM25(int pM25) {
		PM25 = pM25;
	}

	public SKGAirPurifierDevice() {
		super();
		setType(TypeConstant.TYPE_WIFI_SKG_AIR_PURIFIER);
	}

	public SKGAirPurifierDevice(String id, String pid, String name, String place, boolean online, boolean on,
			boolean uv, boolean ion, boolean autoMode, boolean RSMode, boolean sleepMode, int speed, int timer) {
		super();
		setType(TypeConstant.TYPE_WIFI_SKG_AIR_PURIFIER);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setUv(uv);
		setIon(ion);
		setAutoMode(autoMode);
		setRSMode(RSMode);
		setSleepMode(sleepMode);
		setSpeed(speed);
		setTimer(timer);
	}

	public SKGAirPurifierDevice(String id, String pid, String name, String place, boolean online, boolean on,
			boolean uv, boolean ion, boolean autoMode, boolean RSMode, boolean sleepMode, int speed, int timer, int pm25,
			int temperature, int humidity, int filterTime) {
		super();
		setType(TypeConstant.TYPE_WIFI_SKG_AIR_PURIFIER);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setUv(uv);
		setIon(ion);
		setAutoMode(autoMode);
		setRSMode(RSMode);
		setSleepMode(sleepMode);
		setSpeed(speed);
		setTimer(timer);

		setPM25(pm25);
		setTemperature(temperature);
		setHumidity(humidity);
		setFilterTime(filterTime);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString());
		sb.append(", on:").append(isOn());
		sb.append(", uv:").append(isUv());
		sb.append(", ion:").append(isIon());
		sb.append(", autoMode:").append(isAutoMode());
		sb.append(", RSMode:").append(isRSMode());
		sb.append(", sleepMode:").append(isSleepMode());
		sb.append(", PM25:").append(getPM25());
		sb.append(", temperature:").append(getTemperature());
		sb.append(", humidity:").append(getHumidity());
		sb.append(", speed:").append(getSpeed());
		sb.append(", timer:").append(getTimer());
		sb.append(", filterTime:").append(getFilterTime());
		sb.append(")");
		return sb.toString();
	}

	@Override
	public byte[] writeState() {
		byte[] buffer = new byte[14];
		buffer[0] = (byte) (isOn() ? 1 : 0);
		buffer[1] = (byte) (isUv() ? 1 : 0);
		buffer[2] = (byte) (isIon() ? 1 : 0);
		buffer[3] = (byte) (isAutoMode() ? 1 : 0);
		buffer[4] = (byte) (isRSMode() ? 1 : 0);
		buffer[5] = (byte) (isSleepMode() ? 1 : 0);

		int temp = getPM25();
		// Big-endian 16 bits: 300 becomes 0x01 0x2C, and bits above 16 are dropped.
		buffer[6] = (byte) (temp >>> 8);
		buffer[7] = (byte) temp;

		// Temperature goes out with a +20 offset, so -5 is sent as 15. The round trip holds only
		// for values from -148 to 107.
		buffer[8] = (byte) (getTemperature() + 20);
		buffer[9] = (byte) getHumidity();
		buffer[10] = (byte) getSpeed();
		buffer[11] = (byte) getTimer();

		temp = getFilterTime();
		buffer[12] = (byte) (temp >>> 8);
		buffer[13] = (byte) temp;
		return buffer;
	}

	@Override
	public SKGAirPurifierDevice readState(byte[] data) {
		// Any nonzero byte counts as true.
		if (data[0] == 0) {
			setOn(false);
		} else {
			setOn(true);
		}

		if (data[1] == 0) {
			setUv(false);
		} else {
			setUv(true);
		}

		if (data[2] == 0) {
			setIon(false);
		} else {
			setIon(true);
		}

		if (data[3] == 0) {
			setAutoMode(false);
		} else {
			setAutoMode(true);
		}

		if (data[4] == 0) {
			setRSMode(false);
		} else {
			setRSMode(true);
		}

		if (data[5] == 0) {
			setSleepMode(false);
		} else {
			setSleepMode(true);
		}

		int i = 0, temp;
		// Masking with 0xFF keeps both bytes unsigned, so PM25 reads as 0 to 65535.
		temp = data[6] & 0xFF;
		i |= temp << 8;
		temp = data[7] & 0xFF;
		i |= temp;
		setPM25(i);

		// Undoes the +20 offset on the signed byte, so 15 reads back as -5.
		i = data[8] - 20;
		setTemperature(i);
		i = data[9];
		setHumidity(i);

		i = data[10];
		setSpeed(i);
		i = data[11];
		setTimer(i);

		temp = data[12] & 0xFF;
		i = temp << 8;
		temp = data[13] & 0xFF;
		i |= temp;
		setFilterTime(i);
		return this;
	}

	@Override
	public byte[] writeMask(List<Integer> mask) {
		byte[] buf = new byte[6];
		// A null or empty mask selects all six flags. Indices above 5 are ignored.
		if (mask == null || mask.size() == 0) {
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) 0xFF;
			}
		} else {
			for (Integer b : mask) {
				if (b <= 5) {
					buf[b] = (byte) 0xFF;
				}
			}
		}
		return buf;
	}

	@Override
	public List<Integer> readMask(byte[] buffer) throws IOException {
		// Only 0xFF marks a flag as selected; any other byte value leaves it out.
		if (buffer == null || buffer.length != 6) {
			throw new IOException("Parameter illeagal");
		}
		List<Integer> mask = new ArrayList<Integer>();
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == (byte) 0xFF) {
				mask.add(i);
			}
		}
		return mask;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] currentState) throws IOException {
		byte[] newState = writeState();
		// Without a mask or current state, the full state of this object is returned.
		if (mask == null || currentState == null) {
			// generate all fields state value
			return newState;
		}
		// currentState must be the same length as writeState's output, which is 14 bytes.
		if (mask.length != 6 || newState.length != currentState.length) {
			throw new IOException("Parameter illeagal");
		}

		// Per-byte bitwise merge. Bits set in the mask take the new value and cleared bits keep
		// currentState. Bytes 6-13 always come from this object's fields.
		for (int i = 0; i < mask.length; i++) {
			newState[i] = (byte) ((newState[i] & mask[i]) | ((~mask[i]) & currentState[i]));
		}
		return newState;
	}

	@Override
	public void defaultState(String name) {
	}
}
