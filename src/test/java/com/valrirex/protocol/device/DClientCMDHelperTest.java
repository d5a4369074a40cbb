package com.valrirex.protocol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.device.cmd.CommandParser;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.client.DCMD01_DeviceUpInfo;
import com.valrirex.protocol.device.cmd.client.DCMD06_DeviceRespAddPlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD0A_DeviceRespExecResult;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMDFF_ServerHeartbeatCommand;
import com.valrirex.protocol.exception.CommandException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Checks DClientCMDHelper, the device end, against CommandParser, the server end, in both
 * directions.
 */
public class DClientCMDHelperTest {

	private static final byte[] KEY = { 1, 2, 3, 4 };

	/** What a device sends is read back by the server side's parser. */
	@Test
	public void deviceCommandsEncodeAndParse() throws Exception {
		DClientCMDHelper device = new DClientCMDHelper();
		DCommand[] cmds = { new DCMD01_DeviceUpInfo("accf23123456", 1, "127.0.0.1", "accf23000001", 0),
				new DCMD06_DeviceRespAddPlugInDevice("00accf23123456", true),
				new DCMD0A_DeviceRespExecResult("00accf23123456", true, new byte[] { 1, 0, 5 }) };
		for (DCommand cmd : cmds) {
			byte[] frame = device.getCommandBytes(cmd);
			// The fourth byte holds the length of the whole frame. The mask reads it unsigned, so
			// frames of up to 255 bytes pass.
			assertEquals(frame.length, frame[3] & 0xff);
			DCommand parsed = new CommandParser().parseCommand(frame);
			assertSame(cmd.getClass(), parsed.getClass());
			// Equal toString output is taken as equal fields, so a field that toString leaves out
			// goes unchecked.
			assertEquals(cmd.toString(), parsed.toString());
		}
	}

	/** The key of DCMD00 checks what the server sends next; a frame under another key is dropped. */
	@Test
	public void keyFromStartConnectChecksServerCommands() throws Exception {
		List<DCommand> got = new ArrayList<>();
		DClientCMDHelper device = new DClientCMDHelper();
		device.setCommandListener(got::add);
		CommandParser server = new CommandParser();
		byte[] serial = { 0, 5 };

		device.parseCMD(server.encodeCommand(new DCMD00_ServerStartConnect(KEY, new byte[] { 7, 0 }), serial, new byte[4]));
		assertEquals(1, got.size());
		// The server number bytes {7, 0} read back as 7, so they go low byte first.
		assertEquals(7, ((DCMD00_ServerStartConnect) got.get(0)).getServerNoInt());

		byte[] on = server.encodeCommand(new DCMD09_ServerControlDeviceCommand("00accf23123456", new byte[] { 1 }), serial, KEY);
		byte[] beat = server.encodeCommand(new DCMDFF_ServerHeartbeatCommand(), serial, KEY);
		// Two frames given in one call must both be delivered, in the order they were sent.
		device.parseCMD(ByteUtils.concat(on, beat));
		assertEquals(3, got.size());
		assertEquals(ByteUtils.toHexString(new byte[] { 1 }),
				ByteUtils.toHexString(((DCMD09_ServerControlDeviceCommand) got.get(1)).getState()));
		assertSame(DCMDFF_ServerHeartbeatCommand.class, got.get(2).getClass());

		// A frame under another key raises no exception and reaches no listener.
		device.parseCMD(server.encodeCommand(new DCMD09_ServerControlDeviceCommand("00accf23123456", new byte[] { 0 }),
				serial, new byte[] { 9, 9, 9, 9 }));
		assertEquals(3, got.size());
	}

	/** A frame of header only, with no command byte, is refused as a bad frame. */
	@Test(expected = CommandException.class)
	public void frameWithoutCommandIsRefused() throws Exception {
		byte[] frame = new CommandParser().encodeCommand(new DCMDFF_ServerHeartbeatCommand(), new byte[2], KEY);
		// Ten bytes keep the header and drop everything from the command byte on.
		new CommandParser().parseCommand(ByteUtils.subBytes(frame, 0, 10));
	}

	/** A frame handed over in two parts is read once, whole. */
	@Test
	public void frameFedInTwoPartsIsReadWhole() throws Exception {
		List<DCommand> got = new ArrayList<>();
		DClientCMDHelper device = new DClientCMDHelper();
		device.setCommandListener(got::add);
		byte[] frame = new CommandParser().encodeCommand(
				new DCMD09_ServerControlDeviceCommand("00accf23123456", new byte[] { 1 }), new byte[2], new byte[4]);
		// Six bytes are short of a header, so nothing may be delivered until the rest arrives.
		device.parseCMD(ByteUtils.subBytes(frame, 0, 6));
		device.parseCMD(ByteUtils.subBytes(frame, 6, frame.length - 6));
		// One command, not two, shows the parts were joined rather than read apart.
		assertEquals(1, got.size());
		assertEquals("01", ByteUtils.toHexString(((DCMD09_ServerControlDeviceCommand) got.get(0)).getState()));
	}
}
