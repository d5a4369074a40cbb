/*
 * Sends and receives protocol command frames through the shared CommandFactory and keeps the
 * two-byte serial used on outgoing frames. Incoming bytes go to a FourByteHeaderReader, which
 * hands each packet to packetListener. That listener decodes the packet, records its serial as the
 * current serial and passes the command to the registered CommandListener. sendCMD gives that
 * serial to any command that has none, so a reply reuses the serial of the last frame received.
 * The serial field is read and written under lock because both the receive callback and sendCMD
 * touch it.
 */
package com.valrirex.protocol.udp;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.stream.FourByteHeaderReader;
import com.valrirex.protocol.common.stream.PacketListener;
import com.valrirex.protocol.common.stream.PacketStreamReader;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.ParseListener;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.log.Logger;
import com.valrirex.protocol.udp.cmd.CommandFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCommandHelper {

	private static UCommandHelper instance;
	private Object lock = new Object();
	private byte[] serial;
	private CommandFactory commandFactory;
	private CommandListener listener; // 命令监听器
	private PacketStreamReader handler;
	private PacketListener packetListener = new PacketListener() {

		@Override
		public void onResolvedPacket(byte[] packet) {

			DCommand cmd;

			try {
				cmd = commandFactory.parseCommand(packet);
			} catch (Exception e) {
				if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
					Logger.log(getClass().getSimpleName() + " read command fail", Logger.LEVEL_FATAL, e);
				}

				// A frame whose length and header pass still updates the serial when decoding
				// fails, so the next reply echoes it.
				if (commandFactory.isValidPacket(packet)) {
					byte[] temp = commandFactory.extractSerial(packet);

					synchronized (lock) {
						setSerial(temp);
					}
				}

				return;
			}

			synchronized (lock) {
				setSerial(cmd.serial);
			}

			if (Logger.isLoggable(Logger.LEVEL_INFO)) {
				Logger.log(getClass().getSimpleName() + " read " + cmd.getClass().getSimpleName() + " command success", Logger.LEVEL_INFO);
				Logger.log(ByteUtils.toDebugString(cmd), Logger.LEVEL_INFO);
			}

			// 回调
			if (listener != null) {
				listener.onReceiveCommand(cmd);
			}
		}
	};

	public interface CommandListener {

		public void onReceiveCommand(DCommand cmd);
	}

	public UCommandHelper() {
		commandFactory = CommandFactory.getInstance();
		// CommandFactory hands out one shared instance, so this no-op listener replaces any parse
		// listener set on it before.
		commandFactory.setParseListener(new ParseListener() {

			@Override
			public void doParse(Object parser, byte cmdCode, byte[] checksum, byte[] data) {
			}
		});
	}

	public static synchronized UCommandHelper getInstance() {
		if (instance == null) {
			instance = new UCommandHelper();
			// Only the call that creates the instance sets the logger's minimum level.
			Logger.minLevel = Logger.LEVEL_ERROR;
		}

		return instance;
	}

	/**
	 * 发送协议命令
	 * 
	 * @param os
	 * @param cmd
	 * @throws IOException
	 * @throws CommandException
	 */
	public void sendCMD(OutputStream os, DCommand cmd) throws IOException, CommandException {
		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log(getClass().getSimpleName() + "sending " + cmd.getClass().getSimpleName() + " command", Logger.LEVEL_INFO);
			Logger.log(ByteUtils.toDebugString(cmd), Logger.LEVEL_INFO);
		}

		synchronized (lock) {
			// A serial already on cmd is kept. Otherwise the last received serial is used, or a
			// fresh two-byte array if none was received yet. encodeCommand then stores the serial
			// back into cmd.serial.
			if (cmd.serial == null) {
				cmd.serial = getSerial();
			}
		}

		byte[] frame = commandFactory.encodeCommand(cmd, cmd.serial);
		os.write(frame);
		os.flush();

		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log(getClass().getSimpleName() + "send " + cmd.getClass().getSimpleName() + " command successfully", Logger.LEVEL_INFO);
		}
	}

	public byte[] getCommandBytes(DCommand cmd) throws IOException, CommandException {
		// Unlike sendCMD, this ignores any serial already on cmd and encodes with the current
		// shared serial.
		return commandFactory.encodeCommand(cmd, getSerial());
	}

	/**
	 * 解析协议
	 * 
	 * @param frame
	 * @throws Exception
	 */
	public void parseCMD(byte[] frame) throws Exception {

		// The reader is created with no stream on first use and kept for later calls; feed pushes
		// the given bytes into it instead of reading from a stream.
		if (handler == null) {
			handler = new FourByteHeaderReader(null);
			handler.setListener(packetListener);
		}

		handler.feed(frame);
	}

	/**
	 * 解析输入流
	 * 
	 * @param is
	 * @throws Exception
	 */
	public void parseCMD(InputStream is) throws Exception {

		// 重置serial
		synchronized (lock) {
			// Starting a new stream resets the serial to a fresh two-byte array and closes any
			// earlier reader before starting one on is.
			setSerial(new byte[2]);
		}

		if (handler != null) {
			handler.close();
			handler = null;
		}

		handler = new FourByteHeaderReader(is);
		handler.setListener(packetListener);
		handler.startReading();
	}

	/**
	 * 注册命令监听器,通过监听器来处理接收到的协议命令
	 * 
	 * @param listener
	 */
	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取序列号
	 * 
	 * @return
	 */
	private byte[] getSerial() {
		return this.serial == null ? new byte[2] : this.serial;
	}

	private void setSerial(byte[] serial) {
		this.serial = serial;
	}

}
