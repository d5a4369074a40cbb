/*
 * Builds and parses the protocol's frames. Bytes 0-1 hold the fixed header from
 * ProtocolConstants.eeHeader, byte 2 the version, byte 3 the total length, bytes 4-5 the serial,
 * bytes 6-9 the checksum, and bytes 10 onward the command data, whose first byte is the command
 * code. Parsing checks the header, splits out these fields, notifies the optional ParseListener,
 * then picks a command class by its code; parseCommand tries the device commands first and falls
 * back to the app commands. encodeCommand runs the reverse path and computes the checksum with
 * checksumCalculator over the filled frame.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.checksum.ChecksumCalculator;
import com.valrirex.protocol.common.checksum.ZeroChecksum;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.ParseListener;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD01_DeviceIntialResult;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import java.io.IOException;

public final class CommandFactory {

	private static CommandFactory instance;
	private ParseListener parseListener;
	/**
	 * encodeCommand copies this calculator's result from byte 6 for its full length, so a
	 * four-byte result fills exactly the checksum field.
	 */
	private ChecksumCalculator checksumCalculator = new ZeroChecksum(); // 校验码计算工具

	public static synchronized CommandFactory getInstance() {
		if (instance == null) {
			instance = new CommandFactory();
		}

		return instance;
	}

	/**
	 * 解析协议命令方法.
	 * 
	 * @param data
	 * @return 协议命令
	 * @exception CommandException
	 */
	public final DCommand parseCommand(byte[] data) throws CommandException {

		DCommand command = null;

		// Device codes are tried first; an unknown code throws into the catch block, which retries
		// the same frame against the app codes.
		try {
			// 数据头域检查
			if (!isValidPacket(data)) {
				if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
					Logger.log("Data is illeage, ignore!", Logger.LEVEL_FATAL);
				}

				if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
					Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
				}

				throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
			}

			// 设置协议参数
			byte protocolVersion = data[2];
			byte[] headerSerial = extractSerial(data);
			byte[] headerChecksum = extractChecksum(data);

			byte[] cmdData = extractCommandData(data);
			// For a 14-byte frame, cmdData holds frame bytes 10-13, and its first byte, frame byte
			// 10, is the command code.
			byte cmdCode = cmdData[0];

			if (parseListener != null) {
				// The listener sees the code, the raw checksum field and the whole frame before
				// any decoding.
				parseListener.doParse(this, cmdCode, headerChecksum, data);
			}

			// 根据协议命令类型字节，选择固定协议对象
			switch (cmdCode) {
			case UCMD01_DeviceIntialResult.Command:
				command = new UCMD01_DeviceIntialResult().decode(cmdData).setParameter(protocolVersion, headerSerial, headerChecksum);
				break;

			case UCMD02_DeviceBroadcast.Command:
				command = new UCMD02_DeviceBroadcast().decode(cmdData).setParameter(protocolVersion, headerSerial, headerChecksum);
				break;

			default:
				throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));

			}

		} catch (CommandException e) {

			// 尝试按照APP命令来解析
			if (e.getCode() == ErrorCode.CODE_UNKNOWN_COMMAND) {

				// 数据头域检查
				if (!isValidPacket(data)) {
					if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
						Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
					}

					if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
						Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
					}

					throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
				}
				// 设置协议参数
				byte protoVersion = data[2];
				// The fields are split the same way as on the device path; only the set of
				// accepted codes differs.
				byte[] serial = extractSerial(data);
				byte[] checksum = extractChecksum(data);

				byte[] content = extractCommandData(data);
				byte cmdCode = content[0];

				if (parseListener != null) {
					parseListener.doParse(this, cmdCode, checksum, data);
				}

				// 根据协议命令类型字节，选择固定协议对象
				switch (cmdCode) {

				case UCMD00_InitialDevice.Command:
					command = new UCMD00_InitialDevice().decode(content).setParameter(protoVersion, serial, checksum);
					break;

				default:
					// A code known to neither the device commands nor the app commands surfaces
					// here as CODE_UNKNOWN_COMMAND.
					throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
				}

			} else {
				// Any other CommandException is rethrown unchanged, such as the bad-header error
				// from the try block.
				throw e;
			}
		}

		// command is non-null here, because each path either assigns it or throws.
		return command;
	}

	/**
	 * Uses the same checks and field split as parseCommand but accepts only the device codes, with
	 * no app fallback.
	 */
	public final UDeviceCommand parseDeviceCommand(byte[] data) throws CommandException {

		// 数据头域检查
		if (!isValidPacket(data)) {
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Data is illeage, ignore!", Logger.LEVEL_FATAL);
			}

			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}

			throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
		}

		// 设置协议参数
		byte protocolVersion = data[2];
		byte[] headerSerial = extractSerial(data);
		byte[] headerChecksum = extractChecksum(data);

		byte[] cmdData = extractCommandData(data);
		byte cmdCode = cmdData[0];

		if (parseListener != null) {
			parseListener.doParse(this, cmdCode, headerChecksum, data);
		}

		UDeviceCommand command;

		// 根据协议命令类型字节，选择固定协议对象
		switch (cmdCode) {
		case UCMD01_DeviceIntialResult.Command:
			command = new UCMD01_DeviceIntialResult().decode(cmdData).setParameter(protocolVersion, headerSerial, headerChecksum);
			break;

		case UCMD02_DeviceBroadcast.Command:
			command = new UCMD02_DeviceBroadcast().decode(cmdData).setParameter(protocolVersion, headerSerial, headerChecksum);
			break;

		default:
			throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
		}

		return command;
	}

	private static byte[] extractCommandData(byte[] data) {
		// The command data is everything after the ten header bytes. isValidPacket's minimum of 11
		// bytes ensures at least the code byte; for example, an 11-byte frame gives a one-byte
		// array.
		byte[] dataContent = new byte[data.length - 10];
		System.arraycopy(data, 10, dataContent, 0, dataContent.length);
		return dataContent;
	}

	private static byte[] extractChecksum(byte[] data) {
		byte[] checksum = new byte[4];
		System.arraycopy(data, 6, checksum, 0, checksum.length);
		return checksum;
	}

	/**
	 * Public so UCommandHelper can take the serial from a frame that failed to decode; it reads
	 * bytes 4-5 and needs at least six bytes.
	 */
	public static byte[] extractSerial(byte[] data) {
		byte[] serial = new byte[2];
		System.arraycopy(data, 4, serial, 0, 2);
		return serial;
	}

	private static void checkParameters() throws CommandException {
	}

	/**
	 * 解析APP发送的协议命令
	 * 
	 * @param data
	 * @return
	 * @throws CommandException
	 */
	public final UAPPCommand parseAppCommand(byte[] data) throws CommandException {

		// 数据头域检查
		if (!isValidPacket(data)) {
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
			}

			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}

			throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
		}

		// 设置协议参数
		byte protoVersion = data[2];
		// This path accepts only the app codes, so a device code here raises CODE_UNKNOWN_COMMAND
		// with no fallback.
		byte[] serial = extractSerial(data);
		byte[] checksum = extractChecksum(data);

		byte[] content = extractCommandData(data);
		byte cmdCode = content[0];

		if (parseListener != null) {
			parseListener.doParse(this, cmdCode, checksum, data);
		}

		// 根据协议命令类型字节，选择固定协议对象
		switch (cmdCode) {

		case UCMD00_InitialDevice.Command:
			return new UCMD00_InitialDevice().decode(content).setParameter(protoVersion, serial, checksum);

		default:
			throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
		}
	}

	/**
	 * 编码协议命令方法
	 * 
	 * @param cmd
	 * @param protocolSerial
	 * @return 协议字节数组
	 * @throws IOException
	 * @throws CommandException
	 */
	public final byte[] encodeCommand(DCommand cmd, byte[] protocolSerial) throws IOException, CommandException {

		// 检查序列号
		checkSerial(protocolSerial);

		// The given serial and version 0 are stored on cmd before encoding, replacing whatever it
		// carried.
		cmd.serial = protocolSerial;
		cmd.protocolVer = 0;

		// 1.将内容编译成字节码
		byte[] dataContent = cmd.encode();

		// 2.填充Frame，前面的两个字节是协议头，第三个字节是协议版本号，
		// 第四个字节是数据总长度，第5~6个字节是序列号，第7~10个字节是校验码
		int length = dataContent.length + 10;
		// For 5 bytes of encoded content, length is 15, and the content lands at bytes 10-14.
		byte[] data = new byte[length];
		writeHeader(data);
		setVersion(data, cmd.getProtocolVer());
		setLength(data, length);
		setSerial(data, cmd.getSerial());
		writeCommandData(data, dataContent);

		// 3.计算校验码并赋值
		cmd.checksum = checksumCalculator.compute(data, cmd.getSerial());
		writeChecksum(data, cmd.checksum);
		return data;
	}

	/**
	 * 校验码校验
	 * 
	 * @param commandChecksum
	 * @param commandData
	 * @param serial
	 * @param key
	 * @return
	 */
	public final boolean verifyChecksum(byte[] commandChecksum, byte[] commandData, byte[] serial, byte[] key) {
		// 再次计算校验码
		byte[] checksum = checksumCalculator.compute(commandData, serial, key);

		// 比较数值与校验值
		if (ByteUtils.bytesEqual(checksum, 0, commandChecksum, 0, checksum.length)) {
			// The recomputed value uses the key argument, unlike encodeCommand's two-argument
			// compute, and only its first checksum.length bytes are compared.
			return true;
		}

		return false;
	}

	public static boolean isValidPacket(byte[] data) {

		// 检查数据包头域数据是否合理
		if (data == null || data.length < 11) {
			// Fewer than 11 bytes leaves no room for the ten header bytes plus a command code.
			if (Logger.isLoggable(Logger.LEVEL_ERROR))
				Logger.log("Data's length is illegal!", Logger.LEVEL_ERROR);
			return false;
		}

		// Only the two header bytes are matched here; the version, length and checksum bytes are
		// not examined.
		if (data[0] != ProtocolConstants.eeHeader[0] || data[1] != ProtocolConstants.eeHeader[1]) {
			if (Logger.isLoggable(Logger.LEVEL_ERROR))
				Logger.log("Data's header is illegal for :\n" + ByteUtils.toHexString(new byte[] { data[0], data[1] }), Logger.LEVEL_ERROR);
			return false;
		}

		return true;
	}

	private static void writeHeader(byte[] data) {
		System.arraycopy(ProtocolConstants.eeHeader, 0, data, 0, ProtocolConstants.eeHeader.length);
	}

	private static void setVersion(byte[] data, byte version) {
		data[2] = version;
	}

	private static void setLength(byte[] data, int length) {
		// Only the low eight bits of length are kept; for example, a 300-byte frame stores 44.
		data[3] = (byte) length;
	}

	private static void setSerial(byte[] data, byte[] serial) {
		// Copies serial.length bytes starting at byte 4; checkSerial in encodeCommand expects a
		// length of 2, so the serial fits bytes 4-5.
		System.arraycopy(serial, 0, data, 4, serial.length);
	}

	private static void writeCommandData(byte[] data, byte[] dataContent) {
		System.arraycopy(dataContent, 0, data, 10, dataContent.length);
	}

	private static void writeChecksum(byte[] data, byte[] checksum) {
		System.arraycopy(checksum, 0, data, 6, checksum.length);
	}

	/**
	 * 协议序列号检查
	 * 
	 * @param serial
	 * @throws CommandException
	 */
	private static void checkSerial(byte[] serial) throws CommandException {
		// The holder carries the field name and the expected length 2 for
		// ProtocolCodec.checkDataLength, which can throw CommandException.
		ParamHolder<byte[], Integer> p = new ParamHolder<byte[], Integer>("serial", serial, 2);
		ProtocolCodec.checkDataLength(p);
	}

	/**
	 * Protocol analysis listener setting.
	 * 
	 * @param listener
	 */
	public final void setParseListener(ParseListener listener) {
		// UCommandHelper's constructor also calls this, replacing any listener set earlier on the
		// shared instance.
		parseListener = listener;
	}

}
