/*
 * Models a Wi-Fi LED device as the common device fields plus a list of per-way power switches and
 * a brightness value. write builds the full form by appending the base device bytes, the encoded
 * power list and one brightness byte, and read consumes the same sequence in the same order back
 * into this object. The copy constructor duplicates every Power entry, so changing switches on the
 * copy leaves the source untouched. isPower and setPower treat the first entry of the list as the
 * device's main switch.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LEDDevice extends CommonDevice {
	private static final long serialVersionUID = 7638083468951993511L;

	/**
	 * Starts as an empty list. setPowerList stores the given reference as is, so the list passed
	 * to the seven-argument constructor is shared with the caller.
	 */
	private List<Power> powerList = new ArrayList<Power>();
	private int bright;

	public LEDDevice() {
		setType(TypeConstant.TYPE_WIFI_LED_DEVICE);
	}

	/**
	 * deep copy
	 */
	public LEDDevice(LEDDevice device) {
		setId(String.valueOf(device.getId()));
		setPid(String.valueOf(device.getPid()));
		setName(String.valueOf(device.getName()));
		setPlace(String.valueOf(device.getPlace()));
		setVersion(device.getVersion());
		setType(device.getType());
		setOnline(device.isOnline());
		this.setPowerList(new ArrayList<Power>());
		for(int i=0;i<device.getPowerList().size();i++) {
			Power temp = device.getPowerList().get(i);
			// Each entry gets a new Power with the same way and on flag, which keeps the copy's
			// switches independent of the source device.
			this.getPowerList().add(new Power(temp.getWay(), temp.isOn()));
		}
		this.setBright(device.getBright());
	} 

	public LEDDevice(String id, String pid, String name, String place, boolean online, List<Power> powerList,int bright) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setType(TypeConstant.TYPE_WIFI_LED_DEVICE);
		setOnline(online);
		setPowerList(powerList);
		setBright(bright);
	}

	public List<Power> getPowerList() {
		return powerList;
	}

	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", power:").append(getPowerList());
		builder.append(", bright:").append(getBright());
		builder.append(")");
		return builder.toString();
	}
	
	public byte[] write() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Base device fields go out first, then the encoded power list, then brightness; read
		// expects exactly this order.
		super.write(baos);
		baos.write(ProtocolCodec.powersToState(getPowerList()));
		// OutputStream.write(int) keeps only the low eight bits, so brightness survives a
		// write/read round trip only within 0 to 255; 300 (0x12C) would come back as 44.
		baos.write(getBright());
		return baos.toByteArray();
	}

	public Device read(byte[] data) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		// Exactly two bytes are taken for the power state after the base fields. A read past the
		// end of the data returns -1, which becomes the byte 0xff.
		setPowerList(ProtocolCodec.stateToPowers(new byte[] { (byte) bais.read(), (byte) bais.read() }));
		// Comes back in the range 0 to 255, or as -1 when no byte is left.
		setBright(bais.read());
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
	
	public boolean isPower(){
		List<Power> powerList = getPowerList();
		// Only the first way counts; a null or empty list reads as off.
		return (powerList != null)&&(powerList.size() != 0)&&powerList.get(0).isOn();
	}
	
	public void setPower(boolean power){
		List<Power> powerList = getPowerList();
		// With no ways yet, a single way 0 is created holding the requested state. Otherwise only
		// the first way changes and the other ways keep their state.
		if(powerList==null||powerList.size()==0){
			powerList = new ArrayList<Power>();
			Power p = new Power(0,power);
			powerList.add(p);
			setPowerList(powerList);
		}else{
			powerList.get(0).setOn(power);
		}
	}

	@Override
	public void defaultState(String attach) {
		// Resets only the main switch through setPower; brightness and any further ways stay as
		// they are.
		setPower(false);
	}
}
