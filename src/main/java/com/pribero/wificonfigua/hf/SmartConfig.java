/*
 * Provisions a device onto Wi-Fi and reports CONFIGSUCCESSED or CONFIGFAILED to the caller's
 * Handler. startConfig runs the multicast SmartLink library with a 30 s timeout, and onLinked
 * finishes the run once a module reports a MAC. If it times out without a MAC, a Timer probes each
 * host of the subnet in host over UDP every 10 ms while ReceiveThread waits for a reply naming the
 * MAC. mac, ipAddress and isStop are shared by the timer, receive and handler threads.
 */
package com.pribero.wificonfigua.hf;

import android.content.Context;
import android.os.Handler;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class SmartConfig implements OnSmartLinkListener {

	public static final int CONFIGSUCCESSED = 1000;
	public static final int CONFIGFAILED = 1001;

	private Timer timer;

	private String mac = "";
	private String ipAddress;

	private Context context;
	private MulticastSmartLinker sm;

	private Handler handler;

	// udp
	private int host;

	private DatagramSocket datagramSocket;

	private ReceiveThread receiveThread;

	private int ipCount = 0;

	// 广播次数
	private int broastCount;
	private boolean isStop;

	public SmartConfig(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * host is an IPv4 address packed low byte first; startUdp uses its first three bytes as the
	 * subnet to sweep.
	 */
	public void startConfig(String ssid, String pwd, int host) {
		isStop = false;
		sm = MulticastSmartLinker.getInstance();
		try {
			sm.setOnSmartLinkListener(this);
			sm.setMixSmartLink3(true);
			sm.setTimeoutPeriod(30000);
			sm.start(context, pwd, ssid);
		} catch (Exception e) {
			System.err.println("配置异常===");
			e.printStackTrace();
		}
		this.host = host;
	}

	// 获取设备mac地址
	public String getMac() {
		return mac;
	}

	// 获取设备ip地址
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Resets both counters so each sweep restarts at .1 with the full probe budget; the task fires
	 * at once, then every 10 ms.
	 */
	private void startTimer() {
		ipCount = 0;
		broastCount = 0;
		timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if (isStop) {
					cancelTimer();
				} else {
					startUdp();
				}
			}
		};
		timer.schedule(task, 0L, 10);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void createSocket() {
		try {
			if (datagramSocket == null)
				datagramSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void stopConfig() {

		cancelTimer();
		isStop = true;
		if (sm != null) {
			sm.stop();
		}

		if (receiveThread != null) {
			try {
				receiveThread.isStop = true;
				receiveThread.interrupt();
				receiveThread = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each call sends one probe to port 40000 on the next host; ipCount cycles 1 to 254 because it
	 * is bumped before the reset check. After 2032 calls, at least 20 s, the run fails.
	 */
	private void startUdp() {
		createSocket();
		ipCount++;
		broastCount++;
		// 广播次数达到上限仍未获取到设备信息，配置失败
		if(broastCount >= 2032){
			broastCount = 0;
			cancelTimer();
			if (receiveThread != null) {
				receiveThread.isStop = true;
				receiveThread.interrupt();
				receiveThread = null;
			}
			stopConfig();
			handler.sendEmptyMessage(CONFIGFAILED);
		}else{
			try {
				if (ipCount >= 255)
					ipCount = 1;
				// Example: host 0x0A01A8C0 has bytes C0, A8, 01, so with ipCount 5 the target is
				// 192.168.1.5.
				String ip = String.format("%d.%d.%d.%d", (host & 0xff), (host >> 8 & 0xff), (host >> 16 & 0xff), ipCount);
				InetAddress inetAddress = InetAddress.getByName(ip);
				String sendStr = "WIFICONFIG";
				byte[] sendBuf;
				sendBuf = sendStr.getBytes();
				System.out.println("ip" + ip);
				DatagramPacket sendPacket = new DatagramPacket(
						sendBuf, sendBuf.length, inetAddress,
						40000);
				datagramSocket.send(sendPacket);

				if (receiveThread == null) {
					receiveThread = new ReceiveThread();
					// The receiver reads from the sending socket, where replies to the probes
					// arrive.
					receiveThread.setDatagramSokcet(datagramSocket);
					receiveThread.start();
				} else {
					receiveThread.setDatagramSokcet(datagramSocket);
				}
			} catch (Exception e) {
				stopConfig();
				handler.sendEmptyMessage(CONFIGFAILED);
				e.printStackTrace();
			}
		}
	}

	// SmartLink

	@Override
	public void onCompleted() {
	}

	@Override
	public void onLinked(final SmartLinkedModule module) {
		System.out.println("smart onLinked");
		// Posting runs the field writes and stopConfig on the handler's thread, where onTimeOut's
		// work also runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mac = module.getMac();
				ipAddress = module.getIp();
				if (mac != null && mac.length() > 0) {
					stopConfig();
					handler.sendEmptyMessage(CONFIGSUCCESSED);
				}
			}
		});
	}

	@Override
	public void onTimeOut() {
		System.out.println("smart timeout");
		handler.post(new Runnable() {
			@Override
			public void run() {
				sm.stop();
				// An empty mac means no earlier success set one, so the UDP sweep starts;
				// otherwise success is reported.
				if (mac.equals("")) {
					startTimer();
				} else {
					handler.sendEmptyMessage(CONFIGSUCCESSED);
				}
			}
		});
	}
	
	/**
	 * Waits for one datagram per start; a reply "CONFIG:ACCF23" sets mac to ACCF23 and ipAddress
	 * to the sender's address, then stops the run.
	 */
	class ReceiveThread extends Thread{

		private DatagramSocket datagramSocket;
		
		public boolean isStop;
		
		public void setDatagramSokcet(DatagramSocket datagramSocket){
			this.datagramSocket = datagramSocket;
		}
		
		@Override
		public void run() {
			 byte[] recvBuf = new byte[1024];
			 DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
			 if(isStop) return;
			 try {
				datagramSocket.receive(recvPacket);
				String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
				System.out.println(recvStr);
				if(recvStr.contains("CONFIG:")){
					cancelTimer();
					InetAddress address = recvPacket.getAddress();
					ipAddress = address.getHostAddress();
					mac = recvStr.substring("CONFIG:".length());
					handler.sendEmptyMessage(CONFIGSUCCESSED);
					stopConfig();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
