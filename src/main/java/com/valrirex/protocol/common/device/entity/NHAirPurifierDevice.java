/*
 * Models an air purifier whose control state travels as a fixed 15-byte array: writeState packs
 * the fields into that array and readState unpacks one back into this object. The mask methods
 * pick which of the first six state bytes a command changes. writeMask builds a six-byte mask from
 * indexes, readMask turns a mask back into indexes, and generateState merges this object's state
 * with the device's current state under such a mask. A mask byte of 0xff selects the byte from
 * this object, and 0x00 keeps the current one. The two constructors differ only in whether sensor
 * readings, filter time and warning value are set.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 空气净化器
 *
 */

public class NHAirPurifierDevice extends CommonDevice {
	private static final long serialVersionUID = -2795662889367724871L;
	private boolean on;// 开关
	private int timer;// 定时
	private int speed;// 风速
	private boolean ion;// 负离子
	private boolean lock;// 锁
	private int filterTime;//滤芯使用时间
	private int mode;//模式
	private int PM25;
	private int TVOC;
	private int temperature;
	private int humidity;//湿度
	private int warningValue;//警戒值

	public int getWarningValue() {
		return warningValue;
	}

	public void setWarningValue(int warningValue) {
		this.warningValue = warningValue;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isIon() {
		return ion;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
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

	public int getTVOC() {
		return TVOC;
	}

	public void setTVOC(int tVOC) {
		TVOC = tVOC;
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

	public NHAirPurifierDevice() {
		setType(TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER);
	}

	public NHAirPurifierDevice(String id,String pid,String name,String place,boolean online,boolean on,int timer,int speed,boolean ion,boolean lock,int mode){
		setType(TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
		setLock(lock);
		setMode(mode);
	}

	public NHAirPurifierDevice(String id,String pid,String name,String place,boolean online,boolean on,int timer,int speed,boolean ion,boolean lock,int mode,int filterTime,int PM25,int temp,int humidity,int TVOC, int warningValue){
		setType(TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setOn(on);
		setTimer(timer);
		setSpeed(speed);
		setIon(ion);
		setLock(lock);
		setMode(mode);
		setFilterTime(filterTime);
		setPM25(PM25);
		setTemperature(temp);
		setHumidity(humidity);
		setTVOC(TVOC);
		setWarningValue(warningValue);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", on:").append(isOn());
		builder.append(", timer:").append(getTimer());
		builder.append(", ion:").append(isIon());
		builder.append(", speed:").append(getSpeed());
		builder.append(", lock:").append(isLock());
		builder.append(", filterTime:").append(getFilterTime());
		builder.append(", mode:").append(getMode());
		builder.append(", PM25:").append(getPM25());
		builder.append(", TVOC:").append(getTVOC());
		builder.append(", temperature:").append(getTemperature());
		builder.append(", humidity:").append(getHumidity());
		builder.append(", warning_value:").append(getWarningValue());
		
		
		builder.append(")");
		return builder.toString();
	}

	public byte[] writeState() {
		// Layout: 0 on flag, 1 timer, 2 ion, 3 speed, 4 lock, 5-6 filter time, 7 mode, 8-9 PM25,
		// 10-11 TVOC, 12 temperature, 13 humidity, 14 warning value. One-byte fields keep only
		// their low eight bits.
		byte[] data = new byte[15];
		if (isOn()) {
			data[0] = (byte) 0x80;
		} else {
			data[0] = 0;
		}

		data[1] = (byte) getTimer();
		data[2] = (byte) (isIon() ? 1 : 0);
		data[3] = (byte) getSpeed();
		data[4] = (byte) (isLock() ? 1 : 0);
		
		int value = getFilterTime();
		// Two-byte fields are sent high byte first and keep only their low 16 bits: 1000 (0x03E8)
		// is written as 0x03, 0xE8.
		data[5] = (byte) (value >>> 8);
		data[6] = (byte) (value);
		
		data[7] = (byte) getMode();
		
		value = getPM25();
		data[8] = (byte) (value >>> 8);
		data[9] = (byte) (value);
		
		value = getTVOC();
		data[10] = (byte) (value >>> 8);
		data[11] = (byte) (value);
		
		// temperature is sent with an offset of 20
		data[12] = (byte) (getTemperature()+20);
		data[13] = (byte) (getHumidity());
		data[14] = (byte) (getWarningValue());
		return data;
	}

	public NHAirPurifierDevice readState(byte[] data) {
		// Any nonzero byte counts as on, although writeState sends 0x80; ion and lock use the same
		// zero test. The array must hold at least 15 bytes, or indexing throws
		// ArrayIndexOutOfBoundsException.
		if (data[0] == 0) {
			setOn(false);
		} else {
			setOn(true);
		}
		// Single-byte fields are read as signed Java bytes, so a timer, speed or mode above 127
		// comes back negative: 200 is written as 0xC8 and read as -56.
		this.setTimer(data[1]);
		if (data[2] == 0) {
			setIon(false);
		} else {
			setIon(true);
		}
		this.setSpeed(data[3]);
		if (data[4] == 0) {
			this.setLock(false);
		} else {
			this.setLock(true);
		}
		int value = 0;
		// Masking with 0xff drops sign extension before the two bytes are combined: 0x03, 0xE8
		// give 3 << 8 | 232 = 1000.
		value |= (data[5] & 0xff) << 8;
		value |= (data[6] & 0xff);
		this.setFilterTime(value);
		
		this.setMode(data[7]);

		value = 0;
		value |= (data[8] & 0xff) << 8;
		value |= (data[9] & 0xff);
		this.setPM25(value);
		
		value = 0;
		value |= (data[10] & 0xff) << 8;
		value |= (data[11] & 0xff);
		this.setTVOC(value);
		
		// Reverses the offset of 20 on a signed byte: byte 15 gives -5 degrees. Only temperatures
		// from -148 to 107 survive the round trip.
		value = (data[12]) - 20;
		this.setTemperature(value);
		
		value = (data[13]);
		this.setHumidity(value);
		
		this.setWarningValue(data[14]);
		
		return this;
	}

	public byte[] writeMask(List<Integer> indexes) {
		// There is one mask byte for each of state bytes 0 to 5: the on flag, timer, ion, speed,
		// lock and the high byte of filter time.
		byte[] mask = new byte[6];
		// A null or empty index list selects all six bytes.
		if (indexes == null || indexes.size() == 0) {
			for (int i = 0; i < mask.length; i++) {
				mask[i] = (byte) 0xff;
			}
			return mask;
		}
		for (Integer integer : indexes) {
			// Indexes above 5 are ignored. Each listed index sets its byte to 0xff, so [0, 3]
			// gives ff 00 00 ff 00 00.
			if (integer> 5)
				continue;
			mask[integer] = (byte) 0xff;
		}
		return mask;
	}

	public List<Integer> readMask(byte[] mask) throws IOException {
		// Only a six-byte mask is accepted. Only bytes equal to 0xff count as selected, so a value
		// such as 0x0f is treated as unselected.
		if ((mask == null) || (mask.length != 6)) {
			throw new IOException("Parameter illeagal");
		}
		List<Integer> indexes = new ArrayList<Integer>();
		byte b;
		for (int i = 0; i < mask.length; i++) {
			b = mask[i];
			if (b == (byte) 0xff) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] currentState) throws IOException{
		byte[] state = writeState();
		
		// Without a mask or a current state, the full new state is returned unchanged.
		if((mask==null)||(currentState==null)){
			return state;
		}
		// currentState must have the same length as the 15-byte state.
		if((mask.length != 6)||(state.length != currentState.length)){
			throw new IOException("Parameter illeagal");
		}
		// Only the first six bytes are merged; bytes 6 to 14 always come from this object. For
		// each bit, a mask bit of 1 takes this object's bit and 0 keeps the current one. With mask
		// 0xff the new timer byte wins, and with 0x00 the device's existing timer stays.
		for (int i = 0; i < mask.length; i++) {
			state[i] = (byte) ((state[i] & mask[i]) | (~mask[i] & currentState[i]));
		}
		return state;
	}
	@Override
	public void defaultState(String attch){
		
	}
}
