package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pribero.wificonfigua.Config;
import com.pribero.wificonfigua.ap.udp.UDPServer;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;
import com.tordelin.electricity1.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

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
		ReflectionHelpers.setStaticField(WifiHandler.class, "instance", null);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		connectTo("HomeAP", "ac:cf:23:00:00:01");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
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
		plugAdded(name, "00" + MAC);
	}

	private void plugAdded(String name, String id) {
		waitFor("the new plug on the main screen",
				() -> top() instanceof MainActivity && AccountTest.pagerNames(top()).contains(name));
		assertEquals(name, cloud.plugs.get(id).name);
		assertEquals("alice", cloud.plugs.get(id).owner);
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
		assertEquals(config.getString(R.string.fing_device_hotspot), ShadowToast.getTextOfLatestToast());
		plugAdded("Fan");
		plugToldHomeWifi();
	}

	/** the hotspot went away before the plug answered: its MAC is the hotspot's BSSID less one */
	@Test
	public void hotspotGoneBeforeAnswering() throws Exception {
		plugHotspotInScan();
		connectTo("HomeAP", "0a:cf:23:12:34:57");
		Activity config = configure(login("alice", "pw1"), "Fan");
		click(config, R.id.configer_btn);
		plugAdded("Fan", "000acf23123456");
	}

	@Test
	public void errors() throws Exception {
		plugHotspotInScan();
		Activity config = configure(login("alice", "pw1"), "");
		click(config, R.id.configer_btn);
		assertEquals(config.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());

		type(config, R.id.DeviceName, "Fan");
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		click(config, R.id.configer_btn);
		String expected = config.getResources().getStringArray(R.array.config_error)[5];
		// 20 rounds of a second waiting for the plug, then back to the home Wi-Fi
		waitFor("the config_fail dialog", 40000, () -> ShadowAlertDialog.getLatestDialog() != null
				&& ShadowAlertDialog.getLatestDialog().isShowing()
				&& expected.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		assertEquals(config.getString(R.string.config_fail),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		assertTrue(top() == config);
	}

	/** UDP mode, which no screen starts: the frame reaches the plug, its answer reaches the result */
	@Test
	public void udpMode() throws Exception {
		plug.listenUdpConfig();
		plugHotspotInScan();
		connectTo(HOTSPOT, "ac:cf:23:12:34:57");
		List<Object[]> results = new ArrayList<>();
		Config config = new Config();
		config.setListerner(new Config.ConfigHelperListerner() {
			@Override
			public void result(int code, String msg, DeviceInfo info) {
				results.add(new Object[] { code, info });
			}

			@Override
			public void breakConfig(int code, String msg, String ssid) {
			}

			@Override
			public void resultHf(int result, String mac) {
			}
		});
		config.startUDPConfig(RuntimeEnvironment.getApplication(), "YueYinPlug2_", "HomeAP", "homepw", "127.0.0.1", 327);
		waitFor("the result", () -> !results.isEmpty());
		assertEquals(0, results.get(0)[0]);
		assertEquals("accf23123457", ((DeviceInfo) results.get(0)[1]).mac);
		assertEquals("HomeAP", plug.ssid);
		assertEquals("homepw", plug.password);
		assertEquals("127.0.0.1", plug.serverHost);
		assertEquals(327, plug.serverPort);

		// the phone's listener for the plug's status reply
		List<Integer> status = new ArrayList<>();
		UDPServer server = new UDPServer();
		server.initDefaut(new Handler(Looper.getMainLooper(), msg -> status.add(msg.what)));
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			waitFor("configured", () -> {
				send(s, PlugStandIn.result(true));
				return !status.isEmpty();
			});
			assertEquals(UDPServer.SUCC, (int) status.get(0));
			send(s, PlugStandIn.result(false));
			waitFor("not configured", () -> status.get(status.size() - 1) == UDPServer.FAIL);
			server.release();
			send(s, new byte[] { 0 });
		}
	}

	private static void send(DatagramSocket s, byte[] frame) {
		try {
			s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 50000));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
