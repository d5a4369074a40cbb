package com.valrirex.protocol.app.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrirex.protocol.app.ClientCMDHelper;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.client.CMD85_AddGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD8D_ControlGroupDevice;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.app.object.other.TimerOperationResult;
import com.valrirex.protocol.app.object.other.UserInfoOperationResult;
import com.valrirex.protocol.app.parser.PacketReader;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.common.device.entity.AirConditionDevice;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.common.device.entity.SocketDevice;
import com.valrirex.protocol.common.stream.PacketStreamReader;
import com.valrirex.protocol.log.ConsoleLogger;
import com.valrirex.protocol.log.LogWriter;
import com.valrirex.protocol.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CommandCodecTest {

	private final CommandCodec codec = CommandCodec.getInstance();

	/** Every command of both sides: encoded, parsed by the codec and by the app's stream reader, encoded again to the same bytes. */
	@Test
	public void everyCommandEncodesAndParsesBack() throws Exception {
		List<Class<?>> classes = new ArrayList<>();
		classes.addAll(commandClasses("client"));
		classes.addAll(commandClasses("server"));
		// There are 65 client and 67 server command classes; adding or removing a command class
		// changes this count.
		assertEquals(65 + 67, classes.size());
		for (Class<?> c : classes) {
			ProtocolCommand cmd = (ProtocolCommand) fill(c.getDeclaredConstructor().newInstance(), 0);
			// Version 2 and serial 0x1234 must survive every parse.
			cmd.setVerAndSerNum((byte) 2, (short) 0x1234);
			byte[] packet = codec.encode(cmd);

			List<ProtocolCommand> parsed = new ArrayList<>();
			// Each parse gets its own copy, so packet stays the bytes first encoded whatever a
			// parser does with its input.
			parsed.add(codec.parseCommand(packet.clone()));
			parsed.add(cmd instanceof ClientCommand ? codec.parseClientCommand(packet.clone())
					: codec.parseServerCommand(packet.clone()));
			if (cmd instanceof ServerCommand) {
				// Only server commands go through the app's stream reader, the side that receives
				// them.
				parsed.add(readStream(new ByteArrayInputStream(packet)).get(0));
			}
			for (ProtocolCommand p : parsed) {
				assertSame(c.getSimpleName(), c, p.getClass());
				assertEquals(0x1234, p.getSerNum());
				assertEquals(2, p.getProtocolVer());
				// Raw devices are put back first, otherwise the encoding below would differ from
				// packet.
				restoreRawDevices(p, 0);
				// Compares the bytes after the 14-byte header as text first, so a mismatch shows a
				// readable payload; the array check then covers the header too.
				assertEquals(c.getSimpleName(), new String(packet, 14, packet.length - 14), new String(codec.encode(p), 14, packet.length - 14));
				assertArrayEquals(c.getSimpleName(), packet, codec.encode(p));
			}
		}
	}

	/** A group timer and a group switch without a device list encode and parse back. */
	@Test
	public void groupCommandsWithoutDeviceListEncode() throws Exception {
		// No device list is set here, so the lists stay null.
		for (ClientCommand cmd : new ClientCommand[] { new CMD85_AddGroupTimer(), new CMD8D_ControlGroupDevice() }) {
			assertSame(cmd.getClass(), codec.parseCommand(codec.encode(cmd)).getClass());
		}
	}

	/** Encoding a device's joining a group leaves the command's device info as given, and encodes the same again. */
	@Test
	public void encodingLeavesDeviceInfoAsGiven() throws Exception {
		PlugDevice plug = plug();
		CMD7E_ServerAddDevice2GroupSucc cmd = new CMD7E_ServerAddDevice2GroupSucc("g1",
				new ControlDeviceInfo(plug, Collections.singletonList(0)));
		byte[] first = codec.encode(cmd);
		// Encoding must not swap the device for its raw form.
		assertSame(plug, cmd.getDeviceInfo().getDevice());
		assertArrayEquals(first, codec.encode(cmd));
	}

	/** Several packets in one read and one packet split over reads are each delivered once; a bad checksum is dropped. */
	@Test(timeout = 10000)
	public void streamDeliversEachPacketOnce() throws Exception {
		byte[] a = codec.encode(new CMD01_ServerLoginPermit("k1"));
		byte[] b = codec.encode(new CMDFB_ServerIdle());
		byte[] bad = codec.encode(new CMD01_ServerLoginPermit("k2"));
		// Changes one payload byte so the checksum no longer matches.
		bad[bad.length - 2] ^= 1;
		// Sent in the order a, b, bad, a; expected back are k1, the idle command, then k1.
		byte[] all = ByteUtils.concat(ByteUtils.concat(a, b), ByteUtils.concat(bad, a));
		// the stream hands out 5 bytes per read, so packets are split over reads and several share one read
		InputStream slow = new ByteArrayInputStream(all) {
			@Override
			public synchronized int read(byte[] buf, int off, int len) {
				return super.read(buf, off, Math.min(len, 5));
			}
		};
		List<ServerCommand> got = readStream(slow);
		assertEquals(3, got.size());
		assertEquals("key:k1", got.get(0).toString().trim());
		assertSame(CMDFB_ServerIdle.class, got.get(1).getClass());
		assertEquals("key:k1", got.get(2).toString().trim());

		int size = PacketStreamReader.bufferSize;
		// two 14-byte packets and the first bytes of a third header fill the buffer
		PacketStreamReader.bufferSize = 30;
		try {
			got = readStream(new ByteArrayInputStream(ByteUtils.concat(ByteUtils.concat(b, b), ByteUtils.concat(b, b))));
			// With the 30-byte buffer, four 14-byte packets are read only if the buffer is emptied
			// and refilled partway through a header.
			assertEquals(4, got.size());
		} finally {
			// The buffer size is a static shared with other tests, so it is restored even on
			// failure.
			PacketStreamReader.bufferSize = size;
		}
	}

	/** A header whose length field is zero is dropped, and the packets after it are still read. */
	@Test(timeout = 10000)
	public void streamDropsHeaderOfLengthZero() throws Exception {
		byte[] b = codec.encode(new CMDFB_ServerIdle());
		// Bytes 3 to 6 hold the packet length, here 0.
		byte[] zero = { (byte) 0xAA, (byte) 0xAA, 2, 0, 0, 0, 0 };
		InputStream in = new ByteArrayInputStream(ByteUtils.concat(zero, ByteUtils.concat(b, b))) {
			@Override
			public synchronized int read(byte[] buf, int off, int len) {
				// Reads of 7 bytes hand the zero-length header over on its own.
				return super.read(buf, off, Math.min(len, 7));
			}
		};
		assertEquals(2, readStream(in).size());
	}

	/** The packet reader hands each packet's bytes to its listener. */
	@Test(timeout = 10000)
	public void packetReaderHandsOnEachPacket() throws Exception {
		byte[] a = codec.encode(new CMD01_ServerLoginPermit("k1"));
		byte[] b = codec.encode(new CMDFB_ServerIdle());
		List<byte[]> got = new ArrayList<>();
		PacketReader reader = new PacketReader(new ByteArrayInputStream(ByteUtils.concat(a, b)));
		reader.setListener(got::add);
		reader.readPackets();
		assertEquals(2, got.size());
		assertArrayEquals(a, got.get(0));
		assertArrayEquals(b, got.get(1));
	}

	/** At the default level an error is written out: here a header that is not the protocol's. */
	@Test(timeout = 10000)
	public void errorsAreLoggedAtTheDefaultLevel() throws Exception {
		// LEVEL_INFO is the level that restoreLog puts back after each test.
		StringBuilder log = captureLog(Logger.LEVEL_INFO);
		readStream(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6, 7 }));
		assertTrue(log.toString().contains("Header is illegal"));
	}

	/** A password change, sent and parsed with debug logging on, leaves the passwords out of the log. */
	@Test
	public void changePasswordKeepsPasswordsOutOfTheLog() throws Exception {
		StringBuilder log = captureLog(Logger.LEVEL_DEBUG);
		CMD58_ChangePwd cmd = new CMD58_ChangePwd("alice", "newSecret", "oldSecret");
		new ClientCMDHelper().sendCMD(new ByteArrayOutputStream(), cmd);
		// Both sending through the helper and parsing log at debug level.
		codec.parseCommand(codec.encode(cmd));
		assertTrue(log.toString().contains("alice"));
		// "Secret" occurs in both passwords, so one check covers both.
		assertFalse(log.toString().contains("Secret"));
	}

	@After
	public void restoreLog() {
		Logger.minLevel = Logger.LEVEL_INFO;
		Logger.setWriter(new ConsoleLogger());
	}

	private static StringBuilder captureLog(int level) {
		StringBuilder log = new StringBuilder();
		Logger.minLevel = level;
		// The proxy appends the first argument of any LogWriter call.
		Logger.setWriter((LogWriter) Proxy.newProxyInstance(LogWriter.class.getClassLoader(),
				new Class<?>[] { LogWriter.class }, (proxy, m, args) -> log.append(args[0]).append('\n')));
		return log;
	}

	@Test
	public void invalidPacketsAreRefused() throws Exception {
		byte[] p = codec.encode(new CMD02_Login("u", "p", 8, 0));
		// Bytes 3 to 6 carry the whole packet's length.
		assertEquals(p.length, ByteUtils.bytesToInt(ByteUtils.subBytes(p, 3, 4)));
		byte[] tampered = p.clone();
		// Changes a byte after the header so the checksum fails and parsing gives null.
		tampered[20] ^= 1;
		assertNull(codec.parseCommand(tampered));
		// Thirteen bytes, one short of the header, also give null.
		assertNull(codec.parseCommand(ByteUtils.subBytes(p, 0, 13)));
		byte[] unknown = codec.encode(new CMD02_Login("u", "p", 8, 0));
		// Byte 13 is the command code; 0xF0 is taken as one no class handles.
		unknown[13] = (byte) 0xF0;
		unknown[9] = unknown[10] = unknown[11] = unknown[12] = 0;
		// The checksum is recomputed with bytes 9 to 12 zeroed and written there, so only the
		// unknown code is at fault and parsing throws code -2.
		System.arraycopy(new com.valrirex.protocol.common.checksum.Md5Checksum().compute(unknown), 0, unknown, 9, 4);
		try {
			codec.parseCommand(unknown);
			throw new AssertionError("unknown command parsed");
		} catch (com.valrirex.protocol.exception.CommandException e) {
			assertEquals(-2, e.getCode());
		}
	}

	/** Devices read back what they wrote: an air conditioner that is on, a socket's consumption above 255. */
	@Test
	public void devicesReadBackWhatTheyWrote() throws Exception {
		AirConditionDevice ac = new AirConditionDevice("ac1", "p1", "ac", "room", true, true, 1, 2, 0, 26, 28, 3);
		assertTrue(new AirConditionDevice().read(ac.write()).isOn());
		SocketDevice socket = new SocketDevice("s1", "p1", "socket", "room", true, true, 1000);
		// A consumption of 1000 does not fit in one byte.
		assertEquals(1000, ((SocketDevice) new SocketDevice().read(socket.write())).getConsumption());
	}

	/** Results with nothing set print without failing. */
	@Test
	public void emptyResultsPrint() {
		assertEquals("schedinfo:null, ctrlinfo:null", new TimerOperationResult().toString());
		assertEquals("result:false, device:null", new UserInfoOperationResult().toString());
	}

	private static List<ServerCommand> readStream(InputStream in) throws Exception {
		List<ServerCommand> got = new ArrayList<>();
		ClientCMDHelper helper = new ClientCMDHelper();
		helper.setCommandListener(new ClientCMDHelper.CommandListener() {
			@Override
			public void onReceiveCommand(ServerCommand cmd) {
				got.add(cmd);
			}

			@Override
			public CommonDevice parseDevice(String deviceId, int deviceTypeId, String deviceData) {
				return null;
			}
		});
		try {
			helper.parseCMD(in);
		} catch (IllegalStateException end) {
			// the stream is at its end
		}
		return got;
	}

	private static List<Class<?>> commandClasses(String pkg) throws Exception {
		// Finds the command classes through the compiled client package's directory; this works
		// only when the classes are files on disk, not in a jar.
		File dir = new File(CommandCodec.class.getResource("client").toURI()).getParentFile();
		List<Class<?>> list = new ArrayList<>();
		String[] names = new File(dir, pkg).list();
		// Sorted so the classes come in the same order on every file system.
		Arrays.sort(names);
		for (String n : names) {
			// Skips nested and anonymous classes, whose names contain "$".
			if (n.startsWith("CMD") && !n.contains("$")) {
				list.add(Class.forName("com.valrirex.protocol.app.cmd." + pkg + "." + n.replace(".class", "")));
			}
		}
		return list;
	}

	static PlugDevice plug() {
		PlugDevice d = new PlugDevice("01a1b2c3d4e5f6", "p1", "plug", "room", true,
				new ArrayList<>(Collections.singletonList(new Power(0, true))));
		d.setCategory(1);
		d.setType(1);
		return d;
	}

	/** Sets every field to a sample value; where raw and decoded devices stand side by side, only the raw one. */
	private static Object fill(Object o, int depth) throws Exception {
		List<Field> fields = fields(o.getClass());
		boolean hasRaw = false;
		for (Field f : fields) {
			hasRaw |= isRaw(f.getGenericType());
		}
		for (Field f : fields) {
			// mask and ctrlStaIdx keep their defaults. Beside a raw device field, the decoded
			// fields stay null, since the decoding side fills them from the raw form.
			if (f.getName().equals("mask") || f.getName().equals("ctrlStaIdx") || (hasRaw && isCommon(f.getGenericType()))) {
				continue;
			}
			try {
				f.set(o, sample(f.getGenericType(), f.getName(), depth));
			} catch (InstantiationException e) {
				throw new AssertionError(o.getClass() + "." + f.getName(), e);
			}
		}
		return o;
	}

	private static Object sample(Type t, String name, int depth) throws Exception {
		// The field name goes into the value, so two swapped fields show up in the comparison.
		if (t == String.class) return "a1" + name;
		if (t == int.class || t == Integer.class) return 3;
		if (t == long.class) return 5L;
		if (t == double.class || t == Double.class) return 1.5;
		if (t == boolean.class || t == Boolean.class) return true;
		if (t == ClientCommand.class) return fill(new CMD24_QueryTimer(), depth + 1);
		if (t == ServerCommand.class) return fill(new CMD84_ServerRetrunGroupDevices(), depth + 1);
		if (t == RawDevice.class) return ProtocolCodec.toRawDevice(plug());
		if (t instanceof Class && Device.class.isAssignableFrom((Class<?>) t)) return plug();
		if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == List.class) {
			List<Object> l = new ArrayList<>();
			// A one-element list holding a sample of the element type.
			l.add(sample(((ParameterizedType) t).getActualTypeArguments()[0], name, depth + 1));
			return l;
		}
		// The depth limit stops the recursion through types that contain themselves; past depth 10
		// the field stays null.
		if (t instanceof Class && ((Class<?>) t).getName().startsWith("com.valrirex") && depth < 10) {
			return fill(((Class<?>) t).getDeclaredConstructor().newInstance(), depth + 1);
		}
		return null;
	}

	/** The decoding side keeps decoded devices only: put their raw form back, as the encoding side sends it. */
	private static void restoreRawDevices(Object o, int depth) throws Exception {
		// The walk stays within the protocol's own classes, to a depth of 5; lists are entered
		// element by element below.
		if (o == null || depth > 5 || !o.getClass().getName().startsWith("com.valrirex")) {
			return;
		}
		List<Field> fields = fields(o.getClass());
		for (Field raw : fields) {
			// Only raw fields that the parser left null are filled.
			if (raw.get(o) != null || !isRaw(raw.getGenericType())) {
				continue;
			}
			for (Field common : fields) {
				Object v = common.get(o);
				if (v instanceof CommonDevice) {
					raw.set(o, ProtocolCodec.toRawDevice((CommonDevice) v));
					common.set(o, null);
				} else if (v instanceof List && isCommon(common.getGenericType())) {
					List<RawDevice> l = new ArrayList<>();
					for (Object d : (List<?>) v) {
						l.add(ProtocolCodec.toRawDevice((CommonDevice) d));
					}
					raw.set(o, l);
					common.set(o, null);
				}
			}
		}
		for (Field f : fields) {
			Object v = f.get(o);
			for (Object e : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
				restoreRawDevices(e, depth + 1);
			}
		}
	}

	private static boolean isRaw(Type t) {
		// A List<RawDevice> field is a ParameterizedType, so it is matched by its type name.
		return t == RawDevice.class || t.getTypeName().equals("java.util.List<" + RawDevice.class.getName() + ">");
	}

	private static boolean isCommon(Type t) {
		return t == CommonDevice.class || t.getTypeName().equals("java.util.List<" + CommonDevice.class.getName() + ">");
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<>();
		// Stops at ProtocolCommand, whose version and serial are set through setVerAndSerNum
		// instead.
		for (; c != null && c != ProtocolCommand.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Skips constants and compiler-made fields, such as a reference to an outer
				// instance.
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
