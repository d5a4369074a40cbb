/*
 * Stand-in for a Wi-Fi plug waiting to be configured (a device, which cannot be had here). On 127.0.0.1
 * it answers the app's four ways of handing it the home Wi-Fi, records what it was told, and answers
 * with its MAC or its result:
 *   SmartLink (the com.hiflying.smartlink stand-in): UDP "SMARTLINK\n<ssid>\n<password>" -> "smart_config <MAC>"
 *   the app's own scan (SmartConfig): UDP 40000 "WIFICONFIG" -> "CONFIG:<MAC>"
 *   its hotspot (TcpSocket): TCP 50000 line "wificonfig/<ssid>/<password>" -> "CONFIG:<MAC>", then close
 *   UDP mode (ClientWiFiConfigCmd): the EE EE frame with ssid, password and server -> EE EE result frame
 * The EE EE frames are read and written with the project's own LAN protocol (com.valrirex.protocol.udp).
 * Started by the tests.
 */
package stubs;

import com.valrirex.protocol.udp.UCommandHelper;
import com.valrirex.protocol.udp.cmd.CommandFactory;
import com.valrirex.protocol.udp.cmd.app.UCMD00_InitialDevice;
import com.valrirex.protocol.udp.cmd.device.UCMD01_DeviceIntialResult;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlugStandIn {
	public static final int SMARTLINK_PORT = 49999, SCAN_PORT = 40000, AP_PORT = 50000, UDP_CONFIG_PORT = 50001;

	public final String mac;
	/** what the app told the plug */
	public volatile String ssid, password, serverHost;
	public volatile int serverPort;

	private final List<Closeable> sockets = new ArrayList<>();

	public PlugStandIn(String mac) {
		this.mac = mac;
	}

	public void listenSmartLink() throws IOException {
		udp(SMARTLINK_PORT, (data, length) -> {
			String[] f = new String(data, 0, length, StandardCharsets.UTF_8).split("\n", 3);
			if (f.length < 3 || !f[0].equals("SMARTLINK")) {
				return null;
			}
			ssid = f[1];
			password = f[2];
			return ("smart_config " + mac).getBytes(StandardCharsets.UTF_8);
		});
	}

	public void listenScan() throws IOException {
		udp(SCAN_PORT, (data, length) -> new String(data, 0, length, StandardCharsets.UTF_8).equals("WIFICONFIG")
				? ("CONFIG:" + mac).getBytes(StandardCharsets.UTF_8) : null);
	}

	public void listenUdpConfig() throws IOException {
		udp(UDP_CONFIG_PORT, (data, length) -> {
			byte[] frame = new byte[length];
			System.arraycopy(data, 0, frame, 0, length);
			UCMD00_InitialDevice cmd;
			try {
				cmd = (UCMD00_InitialDevice) CommandFactory.getInstance().parseCommand(frame);
			} catch (Exception e) {
				return null;
			}
			ssid = cmd.getSsidString();
			password = cmd.getPassString();
			serverHost = cmd.getHostString();
			serverPort = cmd.getPortInt();
			return result(true);
		});
	}

	public void listenAp() throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), AP_PORT));
		sockets.add(server);
		thread(() -> {
			while (true) {
				Socket s = server.accept();
				try (s) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))
							.readLine();
					if (line != null && line.startsWith("wificonfig/")) {
						String[] f = line.split("/", 3);
						ssid = f[1];
						password = f[2];
						OutputStream out = s.getOutputStream();
						out.write(("CONFIG:" + mac).getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				} catch (IOException e) {
					// the app gave up on this connection
				}
			}
		});
	}

	/** the plug's EE EE result frame: configured or not */
	public static byte[] result(boolean ok) {
		try {
			return new UCommandHelper().getCommandBytes(new UCMD01_DeviceIntialResult(ok));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		for (Closeable c : sockets) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private interface Answer {
		byte[] answer(byte[] data, int length);
	}

	private interface Loop {
		void run() throws IOException;
	}

	private void udp(int port, Answer answer) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		sockets.add(socket);
		thread(() -> {
			byte[] buf = new byte[1024];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				byte[] reply = answer.answer(p.getData(), p.getLength());
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			}
		});
	}

	private static void thread(Loop loop) {
		Thread t = new Thread(() -> {
			try {
				loop.run();
			} catch (IOException stopped) {
				// the socket was closed
			}
		}, "plug-stand-in");
		t.setDaemon(true);
		t.start();
	}
}
