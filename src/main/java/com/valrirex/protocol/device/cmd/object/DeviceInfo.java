/*
 * Holds one device record (a 7-byte sn, an online flag byte and a variable-length state) and
 * converts it to and from the byte layout sn, online, state length byte, state bytes. getBytes
 * validates the fields and then writes them in that order. fromBytes reads them back in the same
 * order from offset 0, fills this object and returns it. calLength gives the size getBytes would
 * produce when both arrays are set. The constructors go through the setters, so the String one
 * turns the hex sn into bytes via ByteUtils before storing it.
 */
package com.valrirex.protocol.device.cmd.object;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

public class DeviceInfo {

	/**
	 * 长度固定
	 */
	private byte[] sn;
	/**
	 * Kept as a raw byte: the boolean constructor maps true to 1 and false to 0, while fromBytes
	 * stores whatever byte the data carries.
	 */
	private byte online;

	/**
	 * 长度可变
	 * 
	 * 长度只占用1个字节
	 */
	private byte[] state;

	public DeviceInfo() {
	}

	/**
	 * @param sn
	 *            设备sn(十六进制字符串)
	 * @param online
	 *            是否在线
	 * @param state
	 *            设备状态
	 * @throws CommandException
	 */
	public DeviceInfo(String sn, boolean online, byte[] state) throws CommandException {
		this.setSnString(sn);
		this.setOnline((byte) (online ? 1 : 0));
		this.setState(state);
	}

	public DeviceInfo(byte[] sn, byte online, byte[] state) throws CommandException {
		this.setSn(sn);
		this.setOnline(online);
		this.setState(state);
	}

	/**
	 * Counts a null field as absent: with a 7-byte sn and a 3-byte state the result is 7 + 1 + 1 +
	 * 3 = 12, and with a null state the length byte is dropped too, giving 8.
	 */
	public int calLength() {
		int length = 0;

		if (null != this.getSn())
			length += this.getSn().length; // sn

		length += 1; // online

		if (null != this.getState()) {
			length += 1; // state length
			length += getState().length; // state
		}

		return length;
	}

	public byte[] getBytes() throws IOException, CommandException {
		checkParam();
		// The 2 covers the online byte and the state length byte; checkParam has to run first
		// because it rejects a null state before state.length is read here.
		byte[] data = new byte[this.getSn().length + 2 + getState().length];
		int offset = 0;
		// sn
		System.arraycopy(this.getSn(), 0, data, offset, this.getSn().length);
		offset += this.getSn().length;
		// online
		data[offset] = getOnline();
		offset++;
		// state
		data[offset] = (byte) getState().length;
		offset++;
		System.arraycopy(getState(), 0, data, offset, this.getState().length);
		return data;
	}

	/**
	 * 从字节数组解析，填充当前对象并返回
	 * @param data
	 * @return
	 * @throws CommandException
	 */
	public DeviceInfo fromBytes(byte[] data) throws CommandException {
		// Smallest valid record is 9 bytes: 7 sn bytes, the online byte and the state length byte,
		// which allows an empty state.
		final int requiredLength = 7 + 1 + 1;
		if (data.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}

		int offset = 0;

		this.setSn(ByteUtils.subBytes(data, offset, 7));
		offset += this.getSn().length;

		this.setOnline(data[offset]);
		offset++;

		// Masking with 0xFF reads the length as unsigned, so a byte of 0xC8 gives 200 instead of
		// -56.
		int length = data[offset] & 0xFF;
		offset++;

		// Rejects a declared state longer than what is left: 9 bytes of data leave 9 - 9 = 0, so
		// any nonzero length fails. Bytes after the state are ignored.
		if (length > data.length - offset) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}

		this.setState(ByteUtils.subBytes(data, offset, length));
		return this;
	}

	/**
	 * Called by getBytes before any bytes are laid out: it hands the sn and its expected length of
	 * 7 to ProtocolCodec.checkDataLength, and it raises a parameter error when the state is null.
	 */
	private void checkParam() throws CommandException {
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("sn", getSn(), 7);
		ProtocolCodec.checkDataLength(paramCheckResult);
		if (null == getState()) {
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
	}

	public byte[] getSn() {
		return sn;
	}

	public String getSnString() {
		return ByteUtils.bytesToHex(this.sn);
	}

	public void setSn(byte[] sn) {
		this.sn = sn;
	}

	public void setSnString(String sn) {
		this.sn = ByteUtils.hexToBytes(sn);
	}

	public byte getOnline() {
		return online;
	}

	public void setOnline(byte online) {
		this.online = online;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("sn:");
		builder.append(getSnString());
		builder.append(" ");
		builder.append("online:");
		builder.append(getOnline());
		builder.append(" ");
		builder.append("state:");
		builder.append(ByteUtils.bytesToHex(getState()));
		builder.append("(hex)");
		return builder.toString();
	}
}
