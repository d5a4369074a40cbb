/*
 * Models a Wi-Fi plug whose state is a list of Power entries, one per switchable way. write and
 * read carry the base device fields followed by the encoded power list, while writeState and
 * readState carry only the encoded list. Masks are two bytes, and the second byte holds one bit
 * per way, with bit 7 for way 0. generateState uses such a mask to merge this object's state into
 * the device's current state bit by bit. defaultState builds an all-off list sized by a way count
 * given as text.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlugDevice extends CommonDevice {
	private static final long serialVersionUID = -6391103832361848685L;

	private List<Power> powerList = new ArrayList<Power>();
	
	public PlugDevice() {
		setType(TypeConstant.TYPE_WIFI_PLUG);
	}
	
	/**
	 * deep copy
	 */
	public PlugDevice(PlugDevice device) {
		setId(device.getId());
		setPid(device.getPid());
		setName(device.getName());
		setPlace(device.getPlace());
		setVersion(device.getVersion());
		setType(device.getType());
		setOnline(device.isOnline());
		// A fresh list of new Power objects, so the copy's switches change independently of the
		// source.
		this.powerList = new ArrayList<Power>();
		for(int i=0;i<device.powerList.size();i++) {
			Power temp = device.powerList.get(i);
			this.powerList.add(new Power(temp.getWay(), temp.isOn()));
		}
	} 

	public PlugDevice(String id, String pid, String name, String place, boolean online, List<Power> powerList) {
		setType(TypeConstant.TYPE_WIFI_PLUG);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		setPowerList(powerList);
	}

	public List<Power> getPowerList() {
		return powerList;
	}

	public void setPowerList(List<Power > powerList) {
		this.powerList = powerList;
	}
	
	public boolean isPower(){
		List<Power> powerList = getPowerList();
		return (powerList != null)&&(powerList.size() != 0)&&powerList.get(0).isOn();
	}
	
	public void setPower(boolean power){
		List<Power> powerList = getPowerList();
		if(powerList==null||powerList.size()==0){
			powerList = new ArrayList<Power>();
			Power p = new Power(0,power);
			powerList.add(p);
			setPowerList(powerList);
		}else{
			powerList.get(0).setOn(power);
		}
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(super.toString());
		builder.append(", powerList:").append(getPowerList());
		builder.append(")");
		return builder.toString();
	}
	
	@Override
	public byte[] write() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);
		byte[] data = ProtocolCodec.powersToState(powerList);
		baos.write(data);
		return baos.toByteArray();
	}

	@Override
	public PlugDevice read(byte[] liteData) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(liteData);
		super.read(bais);
		// Reads up to two bytes; if fewer remain, the missing bytes stay zero.
		byte[] data = new byte[2];
		bais.read(data);
		setPowerList(ProtocolCodec.stateToPowers(data));
		return this;
	}
	

	@Override
	public byte[] writeState() throws IOException{
		List<Power> powers = getPowerList();
		// Only a null list is rejected; an empty list is passed on to the codec.
		if(powers == null){
			throw new IOException("Parameter illeagal");
		}
		
		return ProtocolCodec.powersToState(powers);
	}
	
	@Override
	public PlugDevice readState(byte[] data) throws IOException{
		if ((data == null) || (data.length < 2))
			throw new IOException("Data is illeagal");
		setPowerList(ProtocolCodec.stateToPowers(data));
		return this;
	}

	@Override
	public byte[] writeMask(List<Integer> indexes) throws IOException{
		// mask[0] is always 0xff, so generateState always takes the first state byte from this
		// object.
		byte[] mask = new byte[2];
		mask[0] = (byte) 0xff;
		if ((indexes == null) || (indexes.size() == 0)) {
			// No indexes selects every way.
			mask[1] = (byte) 0xff;
			return mask;
		}
		for (Integer integer : indexes) {
			if (integer> 7)
				continue;
			// Index 0 sets bit 7 and index 7 sets bit 0, so indexes [0, 2] give 0xA0. Indexes
			// above 7 are ignored.
			mask[1] |= 1 << (7 - integer);
		}
		return mask;
	}

	@Override
	public List<Integer> readMask(byte[] mask) throws IOException{
		if ((mask == null) || (mask.length != 2)) {
			throw new IOException("Parameter illeagal");
		}
		List<Integer> indexes = new ArrayList<Integer>();
		byte t = 0;
		byte b = mask[1];
		for (int i = 7; i >= 0; i--) {
			// The & 1 isolates a single bit, so the sign extension of a byte with bit 7 set does
			// not matter; 0xA0 yields [0, 2].
			t = (byte) ((b >> i) & 1);
			if (t == 1)
				indexes.add(7 - i);
		}
		return indexes;
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] currentState) throws IOException{
		byte[] state = writeState();
		
		if((mask==null)||(currentState==null)){
			return state;
		}
		// Mask, current state and new state must all have the same length.
		if((mask.length != currentState.length)||(state.length != currentState.length)){
			throw new IOException("Parameter illeagal");
		}
		
		for(int i=0;i<state.length;i++){
			// A mask bit of 1 takes this object's bit and 0 keeps the current one: state 0x80,
			// current 0x40 and mask 0xA0 give 0xC0.
			state[i] = (byte) ((state[i] & mask[i]) | (~mask[i] & currentState[i]));
		}
		return state;
	}
	@Override
	public void defaultState(String attch){
		if(attch!=null){
			try{
				// A count from 1 to 8 makes that many ways, numbered from 0 and all off; "3" gives
				// ways 0, 1 and 2.
				int num = Integer.parseInt(attch);
				if((num >0) && (num<=8)){
					List<Power> powers = new ArrayList<Power>();
					for(int i=0;i<num;i++){
						Power p = new Power(i,false);
						powers.add(p);
					}
					setPowerList(powers);
					return;
				}
			}catch(Exception e){
				
			}
		}
		// Null, non-numeric or out-of-range text such as "0" or "9" ends up here. This turns only
		// the first way off, or creates a single way 0 if there are none.
		setPower(false);
	}
}
