/*
 * Stand-in for the HiFlying SmartLink SDK's MulticastSmartLinker, which no package registry serves.
 * The real SDK encodes the Wi-Fi name and password into multicast packet lengths that a plug in
 * configuration mode sniffs. This stand-in sends them in plain UDP datagrams,
 * "SMARTLINK\n<ssid>\n<password>", to a plug at host:port (127.0.0.1 unless set), repeats them until
 * the plug answers "smart_config <MAC>", and then reports that plug by onLinked; with no answer within
 * the timeout period it reports onTimeOut. Callbacks arrive on the main looper.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker {
	/** where the plug listens */
	public static String host = "127.0.0.1";
	public static int port = 49999;
	/** when above 0, replaces the period given to setTimeoutPeriod */
	public static int timeoutOverride = 0;

	private static MulticastSmartLinker instance;

	private OnSmartLinkListener listener;
	private int timeoutPeriod = 60000;
	private DatagramSocket socket;

	public static synchronized MulticastSmartLinker getInstance() {
		if (instance == null) {
			instance = new MulticastSmartLinker();
		}
		return instance;
	}

	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	public void setMixSmartLink3(boolean mixSmartLink3) {
		// plain datagrams: there is no SmartLink v3 encoding to mix in
	}

	public void setTimeoutPeriod(int timeoutPeriod) {
		this.timeoutPeriod = timeoutPeriod;
	}

	public synchronized void start(Context context, String password, String ssid) throws IOException {
		stop();
		final DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		s.setSoTimeout(200);
		socket = s;
		final OnSmartLinkListener l = listener;
		final long deadline = System.currentTimeMillis() + (timeoutOverride > 0 ? timeoutOverride : timeoutPeriod);
		final byte[] data = ("SMARTLINK\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
		new Thread("SmartLink") {
			@Override
			public void run() {
				byte[] buf = new byte[256];
				try {
					while (System.currentTimeMillis() < deadline) {
						s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
						DatagramPacket reply = new DatagramPacket(buf, buf.length);
						try {
							s.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						String text = new String(buf, 0, reply.getLength(), StandardCharsets.UTF_8).trim();
						if (text.startsWith("smart_config ")) {
							post(l, new SmartLinkedModule(text.substring("smart_config ".length()).trim(),
									reply.getAddress().getHostAddress()));
							return;
						}
					}
					post(l, null);
				} catch (IOException e) {
					// stop() closed the socket: no more callbacks
				} finally {
					s.close();
				}
			}
		}.start();
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void post(final OnSmartLinkListener l, final SmartLinkedModule module) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (module != null) {
					l.onLinked(module);
					l.onCompleted();
				} else {
					l.onTimeOut();
				}
			}
		});
	}
}
