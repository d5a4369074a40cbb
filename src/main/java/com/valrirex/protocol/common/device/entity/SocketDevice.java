package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Serialized as the base device fields, then one subType byte, one boolean and a 4-byte
 * consumption. read must consume them in the same order.
 */
public class SocketDevice extends CommonDevice {
	private static final long serialVersionUID = -3468696505229050715L;

	private int subType;

	private boolean on;

	private int consumption;

	/**
	 * Subclasses replace the subType set here after this constructor runs.
	 */
	public SocketDevice() {
		setType(TypeConstant.TYPE_WIFI_YSL);
		setSubType(TypeConstant.SUB_TYPE_SOCKET);
	}

	/**
	 * Create new socket device
	 */
	public SocketDevice(String id, String pid, String name, String place, boolean online, boolean on, int consumption) {
		super();

		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		this.setType(TypeConstant.TYPE_WIFI_YSL);
		this.setSubType(TypeConstant.SUB_TYPE_SOCKET);

		this.setOn(on);
		this.setConsumption(consumption);
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getConsumption() {
		return consumption;
	}

	public void setConsumption(int consumption) {
		this.consumption = consumption;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString());

		sb.append(", subType:").append(getSubType());
		sb.append(", on:").append(isOn());
		sb.append(", consumption:").append(getConsumption());
		sb.append(")");
		return sb.toString();
	}

	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		super.write(baos);

		// ByteArrayOutputStream.write keeps only the low 8 bits, so subType must fit in 0-255.
		baos.write(getSubType());
		ByteUtils.writeBoolean(baos, isOn());
		new DataOutputStream(baos).writeInt(getConsumption());
		return baos.toByteArray();
	}

	@Override
	public Device read(byte[] buffer) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		super.read(bais);

		// Yields -1 if the buffer ends before the subType byte.
		setSubType(bais.read());
		setOn(ByteUtils.readBoolean(bais));
		// Big-endian int as written by DataOutputStream. Throws EOFException when fewer than 4
		// bytes remain.
		setConsumption(new DataInputStream(bais).readInt());
		return this;
	}

	@Override
	public byte[] writeState() {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public Device readState(byte[] buffer) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] writeMask(List<Integer> mask) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] buffer) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] buffer, byte[] currentState) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public void defaultState(String name) {
	}
}
