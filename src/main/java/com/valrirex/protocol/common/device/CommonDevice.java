/*
 * Serializes a device's base attributes (id, pid, category, type, online and center flags) to and
 * from bytes in a fixed order, so read must mirror write field by field. Subclasses supply the raw
 * state bytes through writeState and readState. generateState merges the current state with an
 * older one under a bit mask. The mask methods return null at this level.
 */
package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class CommonDevice extends Device {
	private static final long serialVersionUID = -8436716646545191718L;



	/***************************************************
	 * 设备基础属性相关方法
	 ***************************************************/
	protected void write(OutputStream os) throws IOException {
		// Field order must match read: two strings, category, type, online flag, center flag.
		ByteUtils.writeString(os, getId());
		ByteUtils.writeString(os, getPid());

		// OutputStream.write keeps only the low eight bits, so values above 255 don't round-trip.
		os.write(getCategory());
		os.write(getType());
		ByteUtils.writeBoolean(os, isOnline());
		ByteUtils.writeBoolean(os, isCenter());
	}

	/**
	 * Collects write(OutputStream) output in memory; 128 is only the starting capacity.
	 */
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
		write(baos);
		return baos.toByteArray();
	}

	protected Device read(InputStream is) throws IOException {
		setId(ByteUtils.readString(is));
		setPid(ByteUtils.readString(is));

		// InputStream.read returns -1 at end of stream, and that value would be stored as category
		// or type.
		setCategory(is.read());
		setType(is.read());
		setOnline(ByteUtils.readBoolean(is));
		setCenter(ByteUtils.readBoolean(is));

		return this;
	}

	/**
	 * Reads from the start of data; any bytes after the attributes are ignored.
	 */
	public Device read(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		return read(bais);
	}



	/***************************************************
	 * 设备状态相关方法
	 ***************************************************/
	public byte[] writeMask(List<Integer> indexes) throws IOException {
		return null;
	}

	public List<Integer> readMask(byte[] mask) throws IOException {
		return null;
	}

	public byte[] generateState(byte[] mask, byte[] oldState) throws IOException {
		byte[] data = writeState();
		//如果掩码或老数据为null，则返回当前状态
		if (mask == null || oldState == null) {
			return data;
		}
		int len;
		// Merges over the shorter of mask and current state; oldState must be at least that long.
		if (data.length - mask.length>=0){
			len=mask.length;
		}else {
			len=data.length;
		}
		for (int i = 0; i < len; i++) {
			// Mask bits that are set take the current state and clear bits keep the old one. For
			// example, data 1010, mask 1100 and old 0101 give 1001.
			data[i] = (byte) ((data[i] & mask[i]) | ((~mask[i]) & oldState[i]));
		}

		return data;
	}
	
	public void defaultState(String raw){}
	
	abstract public Device readState(byte[] data) throws IOException;
	
	/**
	 * generateState writes the merged bytes into the array this returns.
	 */
	abstract public byte[] writeState() throws IOException;

}
