/*
 * Models a switchable power socket as a protocol device. readState decodes incoming bytes into the
 * on flag and four meter readings, and writeState encodes what is sent back. A pending clear
 * command set by setClearCmd replaces the on/off byte for one write only.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.io.IOException;

public class TSocketDevice extends CommonDevice {
	
	private static final long serialVersionUID = 4256611276733397149L;
	
	private boolean on = false;
	private int energy;// 功率
	private int sum_electric;// 电量
	private int time;// 运行时间
	private int currenttv;// 电压
	
	/**
	 * Zero means no pending command; any other value is sent alone by the next writeState.
	 */
	private byte clearCmd = 0;
	
	public void setClearCmd() {
		clearCmd = (byte) 0xa5;
	}

	public TSocketDevice() {
		setType(AppSets.TSocketDType);
	}

	public boolean isOn() {
		return on;
	}
	
	public void setOn(boolean on) {
		this.on = on;
	}
	
	public int getEnergy() {
		return energy;
	}
	
	public void setEnergy(int energy) {
		this.energy = energy;
	}
	
	public int getSum_electric() {
		return sum_electric;
	}
	
	public void setSum_electric(int sum_electric) {
		this.sum_electric = sum_electric;
	}
	
	public int getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getCurrenttv() {
		return currenttv;
	}
	
	public void setCurrenttv(int currenttv) {
		this.currenttv = currenttv;
	}
	
	@Override
	public synchronized Device readState(byte[] data) throws IOException {
		// 0xa5 is the clear command, not a switch state
		if (data.length == 1 && data[0] != (byte) 0xa5) {
			on = (data[0] == (byte) 1);
		}
		// Byte 0 is the state, followed by four little-endian unsigned 16-bit readings, each 0 to
		// 65535; bytes 0x10, 0x01 give 16 + 1*256 = 272. Lengths other than 1 or 9 leave every
		// field unchanged.
		if (data.length == 9) {
			if (data[0] != (byte) 0xa5) {
				on = (data[0] == (byte) 1);
			}
			energy = (data[1] & 0xff) + ((data[2] & 0xff) << 8);
			sum_electric = (data[3] & 0xff) + ((data[4] & 0xff) << 8);
			time = (data[5] & 0xff) + ((data[6] & 0xff) << 8);
			currenttv = (data[7] & 0xff) + ((data[8] & 0xff) << 8);
			System.out.println("E:" + energy + ",S:" + sum_electric + ",T" + time + "C:" + currenttv);
		}
		return this;
	}
	
	@Override
	public byte[] writeState() throws IOException {
		if (clearCmd != 0) {
			byte[] toSend = new byte[]{clearCmd};
			// Cleared before returning so the command goes out once, and later writes report the
			// on flag again.
			clearCmd = 0;
			return toSend;
		}
		byte[] toSend = new byte[1];
		toSend[0] = (byte) (on ? 1 : 0);
		return toSend;
	}
	
}
