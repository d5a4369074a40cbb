package com.valrirex.protocol.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valrirex.protocol.device.DClientCMDHelper;
import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.device.cmd.client.DCMD04_DeviceDisconnect;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD01_DeviceIntialResult;
import com.valrirex.protocol.udp.cmd.device.UCMD02_DeviceBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UCommandHelperTest {

	/** The LAN commands of both sides encode and parse; a device-protocol frame is refused. */
	@Test
	public void commandsEncodeAndParse() throws Exception {
		List<DCommand> got = new ArrayList<>();
		UCommandHelper helper = new UCommandHelper();
		helper.setCommandListener(got::add);
		DCommand[] cmds = { new UCMD00_InitialDevice("Home", "pw", "127.0.0.1", 326),
				new UCMD01_DeviceIntialResult(true), new UCMD02_DeviceBroadcast("127.0.0.1", 50000) };
		for (DCommand cmd : cmds) {
			helper.parseCMD(helper.getCommandBytes(cmd));
			// The listener gets each parsed command, and the newest is last in the list.
			DCommand parsed = got.get(got.size() - 1);
			assertSame(cmd.getClass(), parsed.getClass());
			assertEquals(cmd.toString(), parsed.toString());
		}
		assertEquals(3, got.size());
		// the port goes low byte first, as the app's own Wi-Fi configuration frame sends it
		byte[] frame = helper.getCommandBytes(new UCMD00_InitialDevice("Home", "pw", "127.0.0.1", 326));
		// 326 is 0x0146, so the frame ends 0x46, 0x01: the port is its last field.
		assertEquals(0x46, frame[frame.length - 2]);
		assertEquals(0x01, frame[frame.length - 1]);

		// A device-protocol frame gives no command and no exception here, so the count stays 3.
		helper.parseCMD(new DClientCMDHelper().getCommandBytes(new DCMD04_DeviceDisconnect()));
		assertEquals(3, got.size());
	}
}
