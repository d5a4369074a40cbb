/*
 * Holds the state of a device of type 20 as public fields that callers set and read directly; this
 * class gives it no wire encoding of its own. The byte constants name command codes for switching,
 * colour, brightness, colour temperature, speed, scene, status query and SN list handling.
 * toString prints only the control fields, not the base device fields.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.device.NuodeDeviceStatus;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;

import java.util.List;

public class NuodeDevice extends CommonDevice{
	
	/**
	 * Device type assigned by the no-argument constructor.
	 */
	public static final int TYPE_NUODE=20;
	
	public static final byte CODE_SWITCH = 0x0a; 
	public static final byte CODE_RGB = 0x0b;
	public static final byte CODE_LIGHT = 0x0c;
	public static final byte CODE_RGB_CW=0x0d;
	public static final byte CODE_CW=0x0e;
	public static final byte CODE_SPEED=0xf;
	public static final byte CODE_SCENE=0x10;
	
	/**
	 * Codes above 0x7f need a cast to fit a signed byte, so this constant holds -96; the SN list
	 * codes below work the same way.
	 */
	public static final byte CODE_QUERY=(byte)0xa0;
	
	public static final byte CODE_SN_LIST = (byte) 0xac;
	public static final byte CODE_QUERY_SN_LIST = (byte) 0xaa;
	public static final byte CODE_QUERY_SN_LIST_VERSION = (byte) 0xab;

	
	public int controlType;
	public boolean kg;
	public String r1;
	public String g1;
	public String b1;
	public String c1;
	public String w1;
	public String light;
	public String scene;
	
	public String groupNum;
	public String speed;
	public String rgb2;
	public String cw2;
	
	public String productCode;
	
	
	public NuodeDeviceStatus nuodeStatus;
	
	
	public NuodeDevice(){
		setType(TYPE_NUODE);
	}
	
	/**
	 * Leaves out the base device fields, as well as light, scene, groupNum, productCode and
	 * nuodeStatus.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("controlType:").append(controlType);
		builder.append(", kg:").append(kg);
		builder.append(", r1:").append(r1);
		builder.append(", g1:").append(g1);
		builder.append(", b1:").append(b1);
		builder.append(", rgb2:").append(rgb2);
		builder.append(", speed:").append(speed);
		builder.append(", c1:").append(c1);
		builder.append(", w1:").append(w1);
		builder.append(", cw2:").append(cw2);
		builder.append(")");
		return builder.toString();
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
	public void defaultState(String attch) {
		
	}
}
