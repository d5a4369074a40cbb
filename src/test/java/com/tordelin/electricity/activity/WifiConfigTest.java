package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pribero.wificonfigua.Config;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.ap.udp.UDPClient;
import com.pribero.wificonfigua.ap.udp.UDPServer;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;
import com.tordelin.electricity1.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.PlugStandIn;

/** A new plug joins the home Wi-Fi (SmartLink, the app's UDP scan, the plug's hotspot, UDP mode) and the account. */
public class WifiConfigTest extends AppTest {

	private static final String MAC = "ACCF23123456", HOTSPOT = "YueYinPlug2_A1B2";

	private final PlugStandIn plug = new PlugStandIn(MAC);
	private WifiManager wifi;

	@Before
	public void homeWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Clears the WifiHandler singleton so no handler from an earlier test carries over.
		ReflectionHelpers.setStaticField(WifiHandler.class, "instance", null);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Every test starts on the home Wi-Fi; configure() expects "HomeAP" in the Wi-Fi name
		// field.
		connectTo("HomeAP", "ac:cf:23:00:00:01");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// SmartLink gives up after 1000 ms, so the fallback to the scan comes within the test's
		// wait.
		MulticastSmartLinker.timeoutOverride = 1000;
	}

	@After
	public void stopPlug() {
		plug.stop();
	}

	private void connectTo(String ssid, String bssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void plugHotspotInScan() {
		// Only the SSID is set; the scan result carries no BSSID.
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = HOTSPOT;
		List<ScanResult> results = new ArrayList<>();
		results.add(hotspot);
		shadowOf(wifi).setScanResults(results);
	}

	/** settings, then "add a device": the home Wi-Fi's password and the plug's name */
	private Activity configure(MainActivity main, String name) {
		click(main, R.id.setting_layout);
		click(main, R.id.configer_layout);
		Activity config = top();
		assertTrue(config instanceof ConfigStep3Activity);
		assertEquals("HomeAP", text(config, R.id.WifiName));
		type(config, R.id.pwd, "homepw");
		type(config, R.id.DeviceName, name);
		return config;
	}

	/** the app logs in again, binds the plug and returns to the main screen listing it */
	private void plugAdded(String name) {
		// The bound id is "00" followed by the MAC, here "00ACCF23123456".
		plugAdded(name, "00" + MAC);
	}

	private void plugAdded(String name, String id) {
		waitFor("the new plug on the main screen",
				() -> top() instanceof MainActivity && AccountTest.pagerNames(top()).contains(name));
		// Checks the cloud's record for the new plug: its name, and the account it was bound to.
		assertEquals(name, cloud.plugs.get(id).name);
		assertEquals("alice", cloud.plugs.get(id).owner);
	}

	/** what a Config reports: results (code, device), breaks (the home Wi-Fi), SmartLink results */
	private static class Reports implements Config.ConfigHelperListerner {
		/**
		 * These are copy-on-write lists because Config reports from its own threads while the test
		 * thread polls them.
		 */
		final List<Object[]> results = new CopyOnWriteArrayList<>();
		final List<String> breaks = new CopyOnWriteArrayList<>();
		final List<Integer> smartLink = new CopyOnWriteArrayList<>();

		@Override
		public void result(int code, String msg, DeviceInfo info) {
			results.add(new Object[] { code, info });
		}

		@Override
		public void breakConfig(int code, String msg, String ssid) {
			breaks.add(ssid);
		}

		@Override
		public void resultHf(int result, String mac) {
			smartLink.add(result);
		}
	}

	private void plugToldHomeWifi() {
		assertEquals("HomeAP", plug.ssid);
		assertEquals("homepw", plug.password);
	}

	@Test
	public void smartLink() throws Exception {
		plug.listenSmartLink();
		Activity config = configure(login("alice", "pw1"), "Kettle");
		click(config, R.id.configer_btn);
		plugAdded("Kettle");
		plugToldHomeWifi();
	}

	@Test
	public void smartLinkFallsBackToTheScan() throws Exception {
		// The plug ignores SmartLink, so the app only finds it once SmartLink times out and the
		// scan runs.
		plug.listenScan();
		Activity config = configure(login("alice", "pw1"), "Kettle");
		click(config, R.id.configer_btn);
		plugAdded("Kettle");
	}

	@Test
	public void hotspot() throws Exception {
		plug.listenAp();
		plugHotspotInScan();
		Activity config = configure(login("alice", "pw1"), "Fan");
		// the phone is on the plug's hotspot while the app talks to it
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		click(config, R.id.configer_btn);
		// The app first toasts that it found the plug's hotspot.
		assertEquals(config.getString(R.string.fing_device_hotspot), ShadowToast.getTextOfLatestToast());
		plugAdded("Fan");
		plugToldHomeWifi();
	}

	/** the hotspot went away before the plug answered: its MAC is the hotspot's BSSID less one */
	@Test
	public void hotspotGoneBeforeAnswering() throws Exception {
		// The plug listens to nothing, so the app has to derive the id from the BSSID.
		plugHotspotInScan();
		connectTo("HomeAP", "0a:cf:23:12:34:57");
		Activity config = configure(login("alice", "pw1"), "Fan");
		click(config, R.id.configer_btn);
		// BSSID 0a:cf:23:12:34:57 less one gives 0acf23123456, with "00" in front.
		plugAdded("Fan", "000acf23123456");
	}

	@Test
	public void errors() throws Exception {
		plugHotspotInScan();
		// An empty name is refused with a toast before anything is sent.
		Activity config = configure(login("alice", "pw1"), "");
		click(config, R.id.configer_btn);
		assertEquals(config.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());

		type(config, R.id.DeviceName, "Fan");
		// This time the plug does not answer on its hotspot.
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		click(config, R.id.configer_btn);
		String expected = config.getResources().getStringArray(R.array.config_error)[5];
		// 20 rounds of a second waiting for the plug, then back to the home Wi-Fi
		waitFor("the config_fail dialog", 40000, () -> ShadowAlertDialog.getLatestDialog() != null
				&& ShadowAlertDialog.getLatestDialog().isShowing()
				&& expected.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		assertEquals(config.getString(R.string.config_fail),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		// After the failure the app stays on the config screen.
		assertTrue(top() == config);
	}

	/** UDP mode, which no screen starts: the frame reaches the plug, its answer reaches the result */
	@Test
	public void udpMode() throws Exception {
		plug.listenUdpConfig();
		plugHotspotInScan();
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		Reports reports = new Reports();
		Config config = new Config();
		config.setListerner(reports);
		config.startUDPConfig(RuntimeEnvironment.getApplication(), "YueYinPlug2_", "HomeAP", "homepw", "127.0.0.1", 327);
		waitFor("the result", () -> !reports.results.isEmpty());
		assertEquals(0, reports.results.get(0)[0]);
		// The mac is the hotspot's BSSID ac:cf:23:12:34:57 in lower case without colons.
		assertEquals("accf23123457", ((DeviceInfo) reports.results.get(0)[1]).mac);
		assertEquals("HomeAP", plug.ssid);
		assertEquals("homepw", plug.password);
		assertEquals("127.0.0.1", plug.serverHost);
		assertEquals(327, plug.serverPort);

		// the phone's listener for the plug's status reply
		List<Integer> status = new ArrayList<>();
		UDPServer server = new UDPServer();
		server.initDefaut(new Handler(Looper.getMainLooper(), msg -> status.add(msg.what)));
		// Port 0 takes any free port; frames always go to 50000, see send().
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			waitFor("configured", () -> {
				// The frame is sent again on every poll, since the listener may not be bound yet
				// when the first one goes out.
				send(s, PlugStandIn.result(true));
				return !status.isEmpty();
			});
			assertEquals(UDPServer.SUCC, (int) status.get(0));
			// A "not configured" frame after a success must still be reported, as FAIL.
			send(s, PlugStandIn.result(false));
			waitFor("not configured", () -> status.get(status.size() - 1) == UDPServer.FAIL);
			server.release();
			send(s, new byte[] { 0 });
		}
	}

	/** stopped by the user: SmartLink reports the break; auto mode, on the plug's hotspot, stops and goes home */
	@Test
	public void interrupted() throws Exception {
		Reports reports = new Reports();
		Config smartLink = new Config();
		smartLink.setListerner(reports);
		// HF_CONFIG is SmartLink alone; breaking it right after the start is reported through
		// resultHf.
		smartLink.startConfig(RuntimeEnvironment.getApplication(), "HomeAP", "homepw", Config.TYPE_CONFIG.HF_CONFIG,
				"YueYinPlug2_");
		smartLink.breakConfig();
		assertEquals(List.of(-2), reports.smartLink);

		plug.listenAp();
		plugHotspotInScan();
		// On the plug's hotspot, so breaking auto mode must bring the phone back to "HomeAP".
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		Config auto = new Config();
		auto.setListerner(reports);
		auto.startConfig(RuntimeEnvironment.getApplication(), "HomeAP", "homepw", Config.TYPE_CONFIG.AUTO_CONFIG,
				"YueYinPlug2_");
		auto.breakConfig();
		waitFor("the break", () -> !reports.breaks.isEmpty());
		assertEquals(List.of("HomeAP"), reports.breaks);
		assertTrue(reports.results.isEmpty());
		// The plug was never told the home Wi-Fi.
		assertNull(plug.ssid);
	}

	/** the configurations made for the home Wi-Fi: a WEP key, a known WPA2 network, a known EAP network */
	@Test
	public void homeWifiConfigurations() {
		WifiHandler handler = WifiHandler.getInstance(RuntimeEnvironment.getApplication());
		WifiConfiguration wep = handler.createWifiInfo("HomeAP", "homepw", WifiHandler.WifiCipherType.WIFICIPHER_WEP);
		// The WEP key is stored in double quotes.
		assertEquals("\"homepw\"", wep.wepKeys[0]);
		WifiConfiguration known = new WifiConfiguration();
		// A configured network's SSID is held in double quotes.
		known.SSID = "\"HomeAP\"";
		known.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
		WifiConfiguration wpa2 = handler.createWifiInfoExist("homepw", known);
		assertEquals("\"homepw\"", wpa2.preSharedKey);
		// A network known as WPA2_PSK comes back with WPA_PSK key management.
		assertTrue(wpa2.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		known.allowedKeyManagement.clear();
		known.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		// An EAP network gets no configuration.
		assertNull(handler.createWifiInfoExist("homepw", known));
	}

	/** sent again while the plug has not answered: only the new exchange is reported */
	@Test
	public void hotspotExchangeSentAgain() throws Exception {
		List<Integer> states = new CopyOnWriteArrayList<>();
		TcpSocket tcp = new TcpSocket();
		tcp.setListerner(states::add);
		// A plug that accepts connections on TcpSocket.PORT but leaves the first one unanswered.
		try (ServerSocket slowPlug = new ServerSocket(TcpSocket.PORT, 5, InetAddress.getByName("127.0.0.1"))) {
			tcp.sendMessage("wificonfig/HomeAP/homepw\n".getBytes());
			Socket first = slowPlug.accept();
			// The second send happens while the first exchange is still open.
			tcp.sendMessage("wificonfig/HomeAP/homepw\n".getBytes());
			try (Socket second = slowPlug.accept()) {
				// Only the second connection gets the answer.
				second.getOutputStream().write(("CONFIG:" + MAC).getBytes());
			}
			waitFor("the answer", () -> !states.isEmpty());
			// The first connection closes only after the answer has been reported.
			first.close();
		}
		assertEquals(1, (int) states.get(0));
		assertEquals(MAC, tcp.getMacReaded());
	}

	/** the phone's status listener and UDP mode's client, started again on port 50000, still hear the plug */
	@Test
	public void udpListenersStartedAgain() throws Exception {
		List<Integer> first = new CopyOnWriteArrayList<>(), again = new CopyOnWriteArrayList<>(),
				client = new CopyOnWriteArrayList<>();
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			UDPServer server = new UDPServer();
			server.initDefaut(new Handler(Looper.getMainLooper(), msg -> first.add(msg.what)));
			untilHeard("the listener", s, first);
			// Started a second time on the same server, with a new handler.
			server.initDefaut(new Handler(Looper.getMainLooper(), msg -> again.add(msg.what)));
			untilHeard("the listener started again", s, again);
			assertEquals(UDPServer.SUCC, (int) again.get(0));
			server.release();
			// Waits until port 50000 can be bound again before the UDP client is started on it.
			waitFor("port 50000 freed", WifiConfigTest::port50000Free);

			UDPClient udp = new UDPClient("127.0.0.1", PlugStandIn.UDP_CONFIG_PORT);
			// The client's socket is closed and its receive thread started again; the listener is
			// set afterwards, and untilHeard keeps resending until it hears.
			udp.closeSocket();
			udp.startReciveThread();
			udp.setMyUDPServerListerner(client::add);
			untilHeard("the client started again", s, client);
			// The client reports the "configured" frame as 1.
			assertEquals(1, (int) client.get(0));
			udp.stopReciveThread();
			udp.closeSocket();
		}
	}

	/** sends the plug's "configured" frame to port 50000 until the listener hears it */
	private void untilHeard(String what, DatagramSocket s, List<Integer> heard) {
		waitFor(what, () -> {
			send(s, PlugStandIn.result(true));
			return !heard.isEmpty();
		});
	}

	/** a closed socket gives its port back once the thread blocked on it has returned */
	private static boolean port50000Free() {
		// Binding succeeds only when no other socket holds port 50000.
		try (DatagramSocket probe = new DatagramSocket(50000)) {
			return true;
		} catch (SocketException e) {
			return false;
		}
	}

	private static void send(DatagramSocket s, byte[] frame) {
		try {
			// Frames go to loopback port 50000, where both UDPServer and the restarted UDPClient
			// listen in these tests.
			s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 50000));
		} catch (Exception e) {
			// A failed send fails the test.
			throw new AssertionError(e);
		}
	}
}
