/*
 * Models an air purifier's controls (power, timer, ion, fan speed, counter-clearing operation),
 * its filter, sterilizing and working-time counters and its indoor readings, packed into an
 * 18-byte state array. writeState and readState share one fixed byte layout. writeMask and
 * readMask convert between a list of byte indexes and a 5-byte mask. generateState uses such a
 * mask to take the selected bytes from this object's state and keep the rest from a state the
 * caller already has. There is no write/read override here, so the full record encoding is
 * whatever CommonDevice provides.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AirPurifierDevice extends CommonDevice {

	private static final long serialVersionUID = -2795662889367724871L;
	
	
	private boolean on;//开关
	private int timer;//定时
	private boolean ion;//负离子
	private int speed;//风速
	private int vitalight_time;//灭菌机时
	private int filter_time;//滤网机时
	private int working_time;//整机机时
	private int clearOperation;//清除机时操作
	
	private int PM25;//室内PM2.5
	private int temperature;//室内温度（摄氏度）
	private int humidity;//室内湿度(%)
	private int TVOC;//室内TVOC(ug/m3)
	
	/**
	 * Stored in a single state byte, so only values that fit in a signed byte come back unchanged.
	 */
	private int typeNumber;//类型号

	/**
	 * @return the typeNumber
	 */
	public int getTypeNumber() {
		return typeNumber;
	}

	/**
	 * @param typeNumber the typeNumber to set
	 */
	public void setTypeNumber(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	/**
	 * @return the ion
	 */
	public boolean isIon() {
		return ion;
	}

	/**
	 * @param ion
	 *            the ion to set
	 */
	public void setIon(boolean ion) {
		this.ion = ion;
	}

	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * @return the timer
	 */
	public int getTimer() {
		return timer;
	}

	/**
	 * @param timer
	 *            the timer to set
	 */
	public void setTimer(int timer) {
		this.timer = timer;
	}

	/**
	 * @return the on
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * @param on
	 *            the on to set
	 */
	public void setOn(boolean on) {
		this.on = on;
	}

	/**
	 * @return the vitalight_time
	 */
	public int getVitalight_time() {
		return vitalight_time;
	}

	/**
	 * @param vitalight_time the vitalight_time to set
	 */
	public void setVitalight_time(int vitalight_time) {
		this.vitalight_time = vitalight_time;
	}

	/**
	 * @return the filter_time
	 */
	public int getFilter_time() {
		return filter_time;
	}

	/**
	 * @param filter_time the filter_time to set
	 */
	public void setFilter_time(int filter_time) {
		this.filter_time = filter_time;
	}

	/**
	 * @return the working_time
	 */
	public int getWorking_time() {
		return working_time;
	}

	/**
	 * @param working_time the working_time to set
	 */
	public void setWorking_time(int working_time) {
		this.working_time = working_time;
	}

	/**
	 * @return the clearOperation
	 */
	public int getClearOperation() {
		return clearOperation;
	}

	/**
	 * @param clearOperation the clearOperation to set
	 */
	public void setClearOperation(int clearOperation) {
		this.clearOperation = clearOperation;
	}

	/**
	 * @return the tVOC
	 */
	public int getTVOC() {
		return TVOC;
	}

	/**
	 * @param tVOC the tVOC to set
	 */
	public void setTVOC(int tVOC) {
		TVOC = tVOC;
	}

	/**
	 * @return the humidity
	 */
	public int getHumidity() {
		return humidity;
	}

	/**
	 * @param humidity the humidity to set
	 */
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	/**
	 * @return the temperature
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	/**
	 * @return the pM25
	 */
	public int getPM25() {
		return PM25;
	}

	/**
	 * @param pM25 the pM25 to set
	 */
	public void setPM25(int pM25) {
		PM25 = pM25;
	}

	public AirPurifierDevice() {
		super();
		this.setType(TypeConstant.TYPE_WIFI_AIR_PURIFIER);
	}

	/**
	 * Sets only the base fields and the four controls; counters and indoor readings stay 0.
	 */
	public AirPurifierDevice(String id, String pid, String name, String place, String city, boolean online,
			boolean on, int timer, int speed, boolean ion) {
		super();
		this.setType(TypeConstant.TYPE_WIFI_AIR_PURIFIER);
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);

		this.setOn(on);
		this.setTimer(timer);
		this.setSpeed(speed);
		this.setIon(ion);
	}
	
	/**
	 * Sets controls and indoor readings but leaves the three counters and clearOperation at 0.
	 */
	public AirPurifierDevice(String id, String pid, String name, String place, boolean online, boolean on, int timer,
			int speed, boolean ion,int inner_PM25,int inner_temp,int inner_humidity,int TVOC,int typeNumber) {
		super();
		this.setType(TypeConstant.TYPE_WIFI_AIR_PURIFIER);
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		this.setOn(on);
		this.setTimer(timer);
		this.setSpeed(speed);
		this.setIon(ion);
		this.setPM25(inner_PM25);
		this.setTemperature(inner_temp);
		this.setHumidity(inner_humidity);
		this.setTVOC(TVOC);
		this.setTypeNumber(typeNumber);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", on:").append(this.isOn());
		builder.append(", timer:").append(this.getTimer());
		builder.append(", ion:").append(this.isIon());
		builder.append(", speed:").append(this.getSpeed());

		builder.append(", clearOperation:").append(this.getClearOperation());
		builder.append(", working_time:").append(this.getWorking_time());
		builder.append(", filter_time:").append(this.getFilter_time());
		builder.append(", vitalight_time:").append(this.getVitalight_time());
		
		builder.append(", PM25:").append(this.getPM25());
		builder.append(", temperature:").append(this.getTemperature());
		builder.append(", humidity:").append(this.getHumidity());
		builder.append(", TVOC:").append(this.getTVOC());
		
		builder.append(", typeNumber:").append(this.getTypeNumber());
		
		builder.append(")");
		return builder.toString();
	}


	/**
	 * Byte layout: 0 power, 1 timer, 2 ion, 3 speed, 4 clearOperation, 5-6 filter time, 7-8
	 * sterilizing time, 9-10 working time, 11-12 PM2.5, 13-14 TVOC, 15 temperature plus 20, 16
	 * humidity, 17 typeNumber.
	 */
	@Override
	public byte[] writeState() {
		// This length must match the indexes readState reads and the currentState length that
		// generateState demands.
		int len = 18;
		byte[] data = new byte[len];
		if (this.isOn()) {
			// Power on is encoded as the high bit (0x80, which is -128 as a Java byte), off as 0.
			data[0] =  (byte) (0x80);
		} else {
			data[0] =  (byte) (0x00);
		}
		// The (byte) cast keeps only the low 8 bits; a timer of 300 is stored as 44.
		data[1] = (byte) (this.getTimer());
		data[2] = (byte) (this.isIon() ? 1 : 0);
		data[3] = (byte) (this.getSpeed());
		data[4] = (byte) (this.getClearOperation());
		int value = this.getFilter_time();
		// Two-byte counters are big-endian: a filter time of 1000 (0x03E8) gives data[5]=0x03 and
		// data[6]=0xE8; values above 65535 lose their upper bits.
		data[5] = (byte) (value >>> 8);
		data[6] = (byte) (value);
		value = this.getVitalight_time();
		data[7] = (byte) (value >>> 8);
		data[8] = (byte) (value);
		value = this.getWorking_time();
		data[9] = (byte) (value >>> 8);
		data[10] = (byte) (value);
		
		value = this.getPM25();
		data[11] = (byte) (value >>> 8);
		data[12] = (byte) (value);
		value = this.getTVOC();
		data[13] = (byte) (value >>> 8);
		data[14] = (byte) (value);
		
		// The +20 offset is undone in readState; 25 °C is stored as 45, and temperatures from -148
		// to 107 survive the signed-byte round trip.
		data[15] = (byte) (this.getTemperature()+20);
		data[16] = (byte) (this.getHumidity());
		data[17] = (byte) (this.getTypeNumber());
		return data;
	}

	@Override
	public AirPurifierDevice readState(byte[] data) {
		int value;
		// Any nonzero first byte means on, not only the 0x80 that writeState emits.
		if (data[0] == (byte) (0x00)) {
			this.setOn(false);
		} else {
			this.setOn(true);
		}
		// Single-byte fields are taken as signed Java bytes, so a stored 200 comes back as -56,
		// while the two-byte fields below are masked and come back unsigned.
		this.setTimer(data[1]);
		if (data[2] == 0) {
			this.setIon(false);
		} else {
			this.setIon(true);
		}
		this.setSpeed(data[3]);
		this.setClearOperation(data[4]);
		
		value = 0;
		// Masking with 0xFF stops sign extension: bytes 0x03 and 0xE8 rebuild 1000 rather than a
		// negative number.
		value |= (0xFF & data[5]) << 8;
		value |= (0xFF & data[6]);
		this.setFilter_time(value);
		value = 0;
		value |= (0xFF & data[7]) << 8;
		value |= (0xFF & data[8]);
		this.setVitalight_time(value);
		value = 0;
		value |= (0xFF & data[9]) << 8;
		value |= (0xFF & data[10]);
		this.setWorking_time(value);
		
		value = 0;
		value |= (0xFF & data[11]) << 8;
		value |= (0xFF & data[12]);
		this.setPM25(value);
		value = 0;
		value |= (0xFF & data[13]) << 8;
		value |= (0xFF & data[14]);
		this.setTVOC(value);
		
		// Removes the +20 offset added by writeState, so a stored 45 becomes 25.
		value = data[15]-20;
		this.setTemperature(value);
		this.setHumidity(data[16]);
		
		this.setTypeNumber(data[17]);
		return this;
	}


	@Override
	public void defaultState(String attch) {
		this.temperature = 20;
	}


	@Override
	public byte[] writeMask(List<Integer> indexes) {
		// The five mask bytes cover only the first five state bytes (power, timer, ion, speed,
		// clearOperation); 0xFF marks a byte to take from this object.
		byte[] mask = new byte[5];
		// A null or empty list selects all five bytes.
		if (indexes == null || indexes.size() == 0) {
			for (int i = 0; i < mask.length; i++) {
				mask[i] = (byte) 0xFF;
			}	
			return mask;
		}
		for (Integer integer : indexes) {
			// Indexes above 4 are skipped, so [1, 3, 7] marks bytes 1 and 3 only; a negative index
			// throws ArrayIndexOutOfBoundsException.
			if (integer<=4) {
				mask[integer] = (byte) 0xFF;
			}
		}
		return mask;
	}

	@Override
	public List<Integer> readMask(byte[] mask) throws IOException {
		// Only bytes equal to 0xFF count as selected; {0xFF, 0, 0xFF, 0, 0} gives [0, 2].
		if (mask == null || mask.length != 5) {
			throw new IOException("Parameter illeagal");
		}
		List<Integer> indexes = new ArrayList<Integer>(); 
		for (int i = 0; i < mask.length; i++) {
			if (mask[i] == (byte) 0xFF) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] currentState) throws IOException {
		byte[] state = writeState();
		if (mask == null || currentState == null) {
			return state;
		}
		// currentState must be exactly 18 bytes, the length writeState produces.
		if (mask.length != 5 || state.length != currentState.length) {
			throw new IOException("Parameter illeagal");
		}
		// The loop runs over the 5 mask bytes only, so bytes 5 to 17 always come from this
		// object's state.
		for (int i = 0; i < mask.length; i++) {
			// Per bit, a mask 1 keeps this object's bit and a mask 0 takes currentState's; with
			// mask[1]=0x00 the timer byte comes from currentState.
			state[i] &= mask[i];
			state[i] |= (~mask[i]) & currentState[i];
		}
		return state;
	}
}
