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

	private CommandParser commandFactory;

	private CommandListener listener;

	public DClientCMDHelper() {
		commandFactory = new CommandParser();
		commandFactory.setListener(parseListener);
	}

	public static synchronized DClientCMDHelper getInstance() {
		if (instance == null) {
			instance = new DClientCMDHelper();
			Logger.minLevel = 1;
		}
		return instance;
	}

	public void sendCMD(OutputStream os, DCommand command) throws IOException, CommandException {
		if (Logger.isLoggable(2)) {
			Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] sending " + command.getClass().getSimpleName()
					+ " command...", 2);
			Logger.log(ByteUtils.toDebugString(command), 2);
		}

		byte[] cmd = getCommandBytes(command);

		os.write(cmd);
		os.flush();

		if (Logger.isLoggable(2)) {
			Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName()
					+ " command successfully.", 2);
		}
	}

	public byte[] getCommandBytes(DCommand command) throws IOException, CommandException {
		return commandFactory.encodeCommand(command, getSerial(), getKey());
	}

	public void parseCMD(byte[] buffer) throws Exception {
		if (handler == null) {
			handler = new FourByteHeaderReader((InputStream) null);
			handler.setListener(packetListener);
		}
		handler.feed(buffer);
	}

	public void parseCMD(InputStream is) throws Exception {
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
		public void doParse(Object source, byte rand, byte[] checksum, byte[] data) {
			if (rand != 0x00) {
				byte[] buffer = new byte[data.length];
				System.arraycopy(data, 0, buffer, 0, data.length);
				boolean isCorrect = commandFactory.verifyChecksum(checksum, buffer, getSerial(), getKey());
				if (!isCorrect) {
					throw new IllegalStateException("Checksum error!");
				}
			}
		}
	};

	private PacketListener packetListener = new PacketListener() {

		@Override
		public void onResolvedPacket(byte[] frame) {
			if (CommandParser.isValidFrame(frame)) {
				byte[] temp = CommandParser.extractSerial(frame);
				setSerial(temp);
			}

			DCommand cmd = null;
			try {
				cmd = commandFactory.parseCommand(frame);
			} catch (Exception e) {
				if (Logger.isLoggable(4)) {
					Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] read command fail!",
							4, e);
				}
				if (Logger.isLoggable(1)) {
					Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] dump bytes: \n"
							+ ByteUtils.toHexDump(frame), 1);
				}
				return;
			}

			if (Logger.isLoggable(2)) {
				Logger.log("[" + DClientCMDHelper.class.getSimpleName() + "] read " + cmd.getClass().getSimpleName()
						+ " command successfully.", 2);
				Logger.log(ByteUtils.toDebugString(cmd), 2);
			}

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

	private byte[] getKey() {
		return key == null ? new byte[4] : key;
	}

	private void setKey(byte[] key) {
		this.key = key;
	}

	private byte[] getSerial() {
		return serial == null ? new byte[2] : serial;
	}

	private void setSerial(byte[] serial) {
		this.serial = serial;
	}
}
