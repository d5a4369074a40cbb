package com.valrirex.protocol.device;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.stream.FourByteHeaderReader;
import com.valrirex.protocol.common.stream.PacketListener;
import com.valrirex.protocol.common.stream.PacketStreamReader;
import com.valrirex.protocol.device.cmd.CommandParser;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.ParseListener;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DClientCMDHelper {
	private static DClientCMDHelper instance;

	private byte[] key;

	private byte[] serial;

	private PacketStreamReader handler;

	private CommandParser commandParser;

	private CommandListener listener;

	public DClientCMDHelper() {
		commandParser = new CommandParser();
		commandParser.setListener(parseListener);
	}

	public static synchronized DClientCMDHelper getInstance() {
		if (instance == null) {
			instance = new DClientCMDHelper();
			// Lowers global logging to errors only, once, on first creation.
			Logger.minLevel = Logger.LEVEL_ERROR;
		}
		return instance;
	}

	public void sendCMD(OutputStream os, DCommand command) throws IOException, CommandException {
		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] sending " + command.getClass().getSimpleName()
					+ " command...", Logger.LEVEL_INFO);
			Logger.log(ByteUtils.toDebugString(command), Logger.LEVEL_INFO);
		}

		byte[] cmd = getCommandBytes(command);

		os.write(cmd);
		os.flush();

		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName()
					+ " command successfully.", Logger.LEVEL_INFO);
		}
	}

	public byte[] getCommandBytes(DCommand command) throws IOException, CommandException {
		return commandParser.encodeCommand(command, getSerial(), getKey());
	}

	public void parseCMD(byte[] buffer) throws Exception {
		if (handler == null) {
			// The reader is created without a stream; bytes arrive only through feed.
			handler = new FourByteHeaderReader(null);
			handler.setListener(packetListener);
		}
		handler.feed(buffer);
	}

	public void parseCMD(InputStream is) throws Exception {
		// A new stream session starts with a fresh serial but keeps the current key. Any previous
		// reader is closed so only one feeds the listeners.
		setSerial(new byte[2]);
		if (handler != null) {
			handler.close();
			handler = null;
		}
		handler = new FourByteHeaderReader(is);
		handler.setListener(packetListener);
		handler.startReading();
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	private ParseListener parseListener = new ParseListener() {
		@Override
		public void doParse(Object source, byte commandByte, byte[] checksum, byte[] data) {
			// The start-connect command carries the key, so it skips the checksum check. All other
			// commands are verified with the current serial and key, and a mismatch throws out of
			// parsing.
			if (commandByte != DCMD00_ServerStartConnect.Command) {
				byte[] buffer = new byte[data.length];
				System.arraycopy(data, 0, buffer, 0, data.length);
				boolean isCorrect = commandParser.verifyChecksum(checksum, buffer, getSerial(), getKey());
				if (!isCorrect) {
					throw new IllegalStateException("Checksum error!");
				}
			}
		}
	};

	private PacketListener packetListener = new PacketListener() {

		@Override
		public void onResolvedPacket(byte[] frame) {
			// The serial is taken from each valid frame before parsing, so later encoding and
			// checksums use the latest one.
			if (CommandParser.isValidFrame(frame)) {
				byte[] temp = CommandParser.extractSerial(frame);
				setSerial(temp);
			}

			DCommand cmd = null;
			try {
				cmd = commandParser.parseCommand(frame);
			} catch (Exception e) {
				if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
					Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] read command fail!",
							Logger.LEVEL_FATAL, e);
				}
				if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
					Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] dump bytes: \n"
							+ ByteUtils.toHexDump(frame), Logger.LEVEL_ERROR);
				}
				return;
			}

			if (Logger.isLoggable(Logger.LEVEL_INFO)) {
				Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] read " + cmd.getClass().getSimpleName()
						+ " command successfully.", Logger.LEVEL_INFO);
				Logger.log(ByteUtils.toDebugString(cmd), Logger.LEVEL_INFO);
			}

			// The key from start-connect is used for all later encoding and verification.
			if (cmd instanceof DCMD00_ServerStartConnect) {
				setKey(((DCMD00_ServerStartConnect) cmd).getKey());
			}

			if (listener != null) {
				listener.onReceiveCommand(cmd);
			}
		}
	};

	public interface CommandListener {
		void onReceiveCommand(DCommand command);
	}

	/**
	 * Until a key is received, each call returns a new 4-byte array.
	 */
	private byte[] getKey() {
		return key == null ? new byte[4] : key;
	}

	private void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * Until a serial is received, each call returns a new 2-byte array.
	 */
	private byte[] getSerial() {
		return serial == null ? new byte[2] : serial;
	}

	private void setSerial(byte[] serial) {
		this.serial = serial;
	}
}
