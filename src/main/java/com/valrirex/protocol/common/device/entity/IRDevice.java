/*
 * Represents an infrared forwarder whose state is a list of Power entries (a way index with an on
 * flag), a deprecated switch count and mode and key strings. write encodes the power list through
 * ProtocolCodec.powersToState, then the switch count as one byte, then mode and key through
 * ByteUtils, all after the base record. read takes exactly two bytes back for the power list, so
 * the later fields line up only when powersToState yields two bytes. isPower and setPower treat
 * the first list entry as the device's power. The state, mask and merge methods throw
 * IllegalStateException, and defaultState switches power off.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 
 * 红外转发器
 * 
 */
public class IRDevice extends CommonDevice {

	private static final long serialVersionUID = -2541753132934406165L;
	
	@Deprecated
	private Integer switchNum;
    /**
     * Starts as an empty list, but setPowerList can replace it with null, which isPower and
     * setPower both handle.
     */
    private List<Power> powerList = new ArrayList<Power>();

    private String mode;
    private String key;
    
    public IRDevice() {
    	this.setType(TypeConstant.TYPE_WIFI_IR);
    }
	
	/**
	 * Builds new Power objects from each source entry, so changing the copy's entries does not
	 * touch the source; a null source list leaves the copy with an empty list.
	 */
	public IRDevice(IRDevice irDevice) {
		this.setType(irDevice.getType());
		this.setId(irDevice.getId());
		this.setPid(irDevice.getPid());
		this.setKey(irDevice.getKey());
		this.setMode(irDevice.getMode());
		this.setName(irDevice.getName());
		this.setOnline(irDevice.isOnline());
		this.setPlace(irDevice.getPlace());
		this.setVersion( irDevice.getVersion() );
		this.setPowerList(new ArrayList<Power>());
		if (irDevice.getPowerList() == null) {
			return;
		}
		for (int i = 0; i < irDevice.getPowerList().size(); i++) {
			Power t = irDevice.getPowerList().get(i);
			this.getPowerList().add(new Power(t.getWay(), t.isOn()));
		}
	}

	public IRDevice(String mode, String key) {
    	this.setType(TypeConstant.TYPE_WIFI_IR);
    	this.setMode(mode);
    	this.setKey(key);
	}

	/**
	 * The given list is stored by reference, so later changes by the caller show up in this
	 * device.
	 */
	public IRDevice(String id, String pid, String name, String place, boolean online, List<Power> powerList,
			String mode, String key) {
    	this.setType(TypeConstant.TYPE_WIFI_IR);
		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		this.setPowerList(powerList);
		this.setMode(mode);
		this.setKey(key);
	}
	
    /**
     * @return the power
     */
    public boolean isPower() {
        // Only the first entry counts; a null or empty list reads as off.
        List<Power> powerList = this.getPowerList();
        if (powerList == null || powerList.size() == 0) {
			return false;
		}
        return powerList.get(0).isOn();
    }

    /**
     * @param power the power to set
     */
    public void setPower(boolean power) {
		// With no entries, a new list holding one Power at way 0 is installed; otherwise entry 0
		// is changed in place, which any holder of the same list will see.
		List<Power> powerList = this.getPowerList();

		if (powerList == null || powerList.size() == 0) {
			powerList = new ArrayList<Power>();
	    	Power p = new Power(0, power);
	    	powerList.add(p);
	    	this.setPowerList(powerList);
		}else{
	    	powerList.get(0).setOn(power);
		}
    	
    }

    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
	 * @return the powerList
	 */
	public List<Power> getPowerList() {
		return powerList;
	}

	/**
	 * @param powerList the powerList to set
	 */
	public void setPowerList(List<Power> powerList) {
		this.powerList = powerList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", power:").append(this.getPowerList());
		builder.append(", switchNum:").append(this.getSwitchNum());
		builder.append(", mode:").append(this.getMode());
		builder.append(", key:").append(this.getKey());
		builder.append(")");
		return builder.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		
    	// The power list goes through ProtocolCodec, and its bytes are written as they come back.
    	baos.write(ProtocolCodec.powersToState(this.getPowerList()));
    	
    	// getSwitchNum never returns null here because it substitutes 0; write(int) keeps only the
    	// low 8 bits.
    	baos.write(this.getSwitchNum().intValue());
    	ByteUtils.writeString(baos, this.getMode());
    	ByteUtils.writeString(baos, this.getKey());
    	return baos.toByteArray();
	}

	@Override
	public Device read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		super.read(bais);
		// Java evaluates array elements left to right, so the first byte read is element 0; a -1
		// from the end of data becomes 0xFF when cast.
		this.setPowerList(ProtocolCodec.stateToPowers(new byte[] { (byte) bais.read(), (byte) bais.read() }));
		this.setSwitchNum(bais.read());
		this.setMode(ByteUtils.readString(bais));
		this.setKey(ByteUtils.readString(bais));
    	return this;
	}

    /**
     * 覆盖基类，目前没有用意
     */
    @Override
    public byte[] writeState() {
		throw new IllegalStateException("Not implement");
    }

	@Override
	public Device readState(byte[] data) {
		throw new IllegalStateException("Not implement");
	}

	/**
	 * @return the switchNum
	 */
	public Integer getSwitchNum() {
		// A null count is replaced with 0 and stored, so this getter also sets the field.
		if (switchNum == null) {
			switchNum = new Integer(0);
		}
		return switchNum;
	}

	/**
	 * @param switchNum
	 *            the switchNum to set
	 */
	public void setSwitchNum(Integer switchNum) {
		this.switchNum = switchNum;
	}

	
	@Override
	public void defaultState(String attch) {
		// The attch argument is ignored; the first power entry is switched off, and one is created
		// at way 0 if the list is null or empty.
		this.setPower(false);
	}

	@Override
	public byte[] writeMask(List<Integer> indexes) {
		// Masks are not supported for this type; callers get an IllegalStateException.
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
