/*
 * Provisions a device onto a Wi-Fi network by one of two routes and reports to
 * ConfigHelperListerner. The AP route runs a ConfigRunnable whose result reaches a main-looper
 * Handler, which stores it and starts reconnectNetWork; that method and startTimer then alternate,
 * trying connection modes and polling availability until the phone is back online or every mode is
 * spent, and then report. The SmartConfig route reports success, failure or a two-minute timeout
 * through hfHandler. AUTO_CONFIG takes the AP route with TCP_CLIENT when a scanned SSID starts
 * with the device prefix, and SmartConfig otherwise.
 */
package com.pribero.wificonfigua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.pribero.wificonfigua.hf.SmartConfig;
import com.pribero.wificonfigua.other.CGlobalDatas;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 无线配置帮助类
 * 
 */
public class Config {
	public enum TYPE_CONFIG {
		UDP_CLIENT, TCP_CLIENT, HF_CONFIG, AUTO_CONFIG
	};

	// 配置过程中wifi名称
	private String wifi;
	// 配置过程中wifi密码
	private String wifiPwd;
	// 配置结果回调
	private ConfigHelperListerner listerner;
	// 接收配置线程的结果
	private Handler handler;
	// 用于切换wifi网络
	private WifiHandler mWifiHandler;
	// 配置线程
	private ConfigRunnable configThread;
	// 超时定时器
	private Timer timer;
	private Context context;
	// 存储配置过程中接收到的信息
	private DeviceInfo macs;
	/**
	 * The what of the last AP result, used as an index into CGlobalDatas.ERRORS_CONFIG when no
	 * DeviceInfo came back.
	 */
	private int code;
	// 配置类型协议
	private TYPE_CONFIG configType;
	// 是否是中途停止配置
	private boolean isBreakConfig = false;

	/**
	 * Reconnect stage, read and advanced by reconnectNetWork; initConfig's handler resets it to 0
	 * for each AP result, and -1 means every connection mode has been tried.
	 */
	int remark = 0;

	public void startConfig(Context context, String wifi, String wifiPwd, TYPE_CONFIG configType,
			String deviceContainSSID) {
		this.context = context;
		this.wifi = wifi;
		this.wifiPwd = wifiPwd;
		CGlobalDatas.deviceWifi = deviceContainSSID;
		this.configType = configType;
		isBreakConfig = false;
		if (configType == TYPE_CONFIG.AUTO_CONFIG) {
			this.startConfigAutoChooseWay();
		} else if (configType == TYPE_CONFIG.HF_CONFIG) {
			this.startHFConfig();
		} else {
			this.startAPConfig(configType);
		}
	}

	public void startUDPConfig(Context context, String deviceWifiHead, String wifi, String wifiPwd, String dServerIp,
			int dServerPort) {
		this.context = context;
		this.wifi = wifi;
		this.wifiPwd = wifiPwd;
		CGlobalDatas.deviceWifi = deviceWifiHead;
		CGlobalDatas.HOST = dServerIp;
		CGlobalDatas.PORT = dServerPort;
		this.configType = TYPE_CONFIG.UDP_CLIENT;
		isBreakConfig = false;
		mWifiHandler = WifiHandler.getInstance(context);
		mWifiHandler.createWifiLock("1");
		// startAPConfig runs stopAPConfig, which releases the Wi-Fi lock, so the lock is acquired
		// only afterwards.
		this.startAPConfig(configType);
		mWifiHandler.acquireWifiLock();
	}

	/**
	 * 120000 ms, used only as the SmartConfig timeout.
	 */
	private int TIMER_MAX = 2 * 60 * 1000;// 结束时间

	/** 开始配置 **/
	private void startAPConfig(TYPE_CONFIG configType) {
		// The handler, and with it mWifiHandler, is created once and reused by later runs.
		if (handler == null) {
			this.initConfig();
		}
		// Stops any running thread and poll timer and clears the previous DeviceInfo so an earlier
		// result cannot be reported for this run.
		stopAPConfig();
		this.macs = null;
		configThread = new ConfigRunnable(this.mWifiHandler, handler, wifi, wifiPwd, configType);
		configThread.start();
	}

	/** 无线开始配置 **/
	private void startHFConfig() {
		initHFHandler();
		mWifiHandler = WifiHandler.getInstance(context);
		mWifiHandler.createWifiLock("1");
		mWifiHandler.acquireWifiLock();
		hfConfig = new SmartConfig(context, hfHandler);
		// IPv4 address of the current Wi-Fi connection as WifiInfo returns it, or 0 when none is
		// available.
		int host = getIP();
		hfConfig.startConfig(this.wifi, this.wifiPwd, host);
		startHFTimer();
	}

	/** 自动查找方式进行配置 **/
	private void startConfigAutoChooseWay() {
		if (foundDevice(CGlobalDatas.deviceWifi) == false) {
			this.startHFConfig();
		} else {
			this.startAPConfig(TYPE_CONFIG.TCP_CLIENT);
		}
	}

	/** 无线配置使用 **/
	private Handler hfHandler;
	private Timer hfTimer;
	private SmartConfig hfConfig;

	@SuppressLint("HandlerLeak")
	private void initHFHandler() {
		// A Handler built without a Looper binds to the calling thread's Looper, so startHFConfig
		// must run on a Looper thread such as the main thread.
		hfHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!isBreakConfig) {
					switch (msg.what) {
					// Result 0 means success and -1 failure, which includes the timeout;
					// breakConfig reports -2.
					case SmartConfig.CONFIGSUCCESSED: // 配置成功
						if (listerner != null)
							listerner.resultHf(0, hfConfig.getMac());
						stopHfConfig();
						break;
					case SmartConfig.CONFIGFAILED: // 配置失败
						if (listerner != null)
							listerner.resultHf(-1, hfConfig.getMac());
						stopHfConfig();
						break;
					}
				}
			};
		};
	}

	/** 中断配置 **/
	public void breakConfig() {
		isBreakConfig = true;
		// 自动方式选了AP配置时（配置线程在运行）按AP配置中断
		if (this.configType == TYPE_CONFIG.HF_CONFIG
				|| (configType == TYPE_CONFIG.AUTO_CONFIG && configThread == null)) {
			if (listerner != null && hfConfig != null)
				listerner.resultHf(-2, hfConfig.getMac());
			stopHfConfig();
		} else if (this.configType == TYPE_CONFIG.TCP_CLIENT || configType == TYPE_CONFIG.UDP_CLIENT
				|| configType == TYPE_CONFIG.AUTO_CONFIG) {
			// The reconnect starts startTimer, whose report goes to listerner.breakConfig because
			// isBreakConfig is now set.
			stopAPConfig();
			reconnectNetWork();
		}
	}

	/** WinAp配置终止 **/
	private void stopAPConfig() {
		cancelTimer();
		if (configThread != null) {
			configThread.stop();
		}
		configThread = null;
		if (mWifiHandler != null) {
			mWifiHandler.releaseWifiLock();
		}
	}

	/** 无线配置停止 **/
	private void stopHfConfig() {
		cancelHFTimer();
		if (hfConfig != null)
			hfConfig.stopConfig();
		hfConfig = null;
		if (mWifiHandler != null)
			mWifiHandler.releaseWifiLock();
	}

	private void startHFTimer() {
		cancelHFTimer();
		hfTimer = new Timer();
		hfTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 按配置失败处理，并停止配置
				hfHandler.sendEmptyMessage(SmartConfig.CONFIGFAILED);
			}
		}, TIMER_MAX);
	}

	private void cancelHFTimer() {
		if (hfTimer != null) {
			hfTimer.cancel();
			hfTimer = null;
		}
	}

	/** 查找指定名称的wifi **/
	private boolean foundDevice(String startSSID) {
		if (mWifiHandler == null)
			mWifiHandler = WifiHandler.getInstance(context);
		mWifiHandler.startScan();
		if (mWifiHandler.getWifiList() != null) {
			for (int i = 0; i < mWifiHandler.getWifiList().size(); i++) {
				String wssid = mWifiHandler.getWifiList().get(i).SSID;
				// Prefix match that returns on the first hit; a null or empty list gives false.
				if (wssid.startsWith(startSSID)) {
					System.out.println("发现设备ssid: " + mWifiHandler.getWifiList().get(i).SSID);
					return true;
				}
			}
		}
		return false;
	}

	private int getIP() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo winfo = wm.getConnectionInfo();
			if (winfo != null) {
				return winfo.getIpAddress();
			}
		}
		return 0;
	}

	public interface ConfigHelperListerner {
		// 结果
		void result(int code, String msg, DeviceInfo mDeviceInfo);

		// 中断配置
		void breakConfig(int code, String msg, String wifi);

		// 无线配置结果
		void resultHf(int result, String mac);
	}

	private void initConfig() {
		if (mWifiHandler == null) {
			mWifiHandler = WifiHandler.getInstance(context);
		}
		handler = new Handler(context.getMainLooper(), new Handler.Callback() {
			@SuppressLint("DefaultLocale")
			@Override
			public boolean handleMessage(Message msg) {
				// Runs on the main looper, saves the code and any DeviceInfo for the later report,
				// then restarts the reconnect sequence from its first attempt.
				code = msg.what;
				if (msg.what == CGlobalDatas.SUCCESS_CONFIG) {
					macs = (DeviceInfo) msg.obj;
				} else {
					macs = null;
				}
				remark = 0;
				reconnectNetWork();
				return false;
			}
		});
	}

	/** 启动定时器 **/
	private void startTimer() {
		cancelTimer();
		timer = new Timer();
		// 两秒等待系统改变网络
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int times = 0;// 2秒判断网络一次，一共尝试10次
				while (!mWifiHandler.isAvailableNetWork()) {
					if (times < 10) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							// An interrupt ends the run without any report.
							stopAPConfig();
							return;
						}
						times++;// 重连次数累加
					} else {// 网络无法连接
						if (remark != -1) {
							reconnectNetWork();
						} else {
							System.out.println("remark:" + remark);
							break;
						}
						return;
					}
				}
				if (listerner != null) {
					String msg = null;
					try {
						if (macs == null) {
							// An out-of-range code throws inside the try and leaves msg null.
							msg = CGlobalDatas.ERRORS_CONFIG[code];
						} else {
							msg = "";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isBreakConfig) {
						listerner.breakConfig(code, msg, wifi);
					} else {
						listerner.result(code, msg, macs);
					}
				}
				stopAPConfig();
			}
		}, 2000);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * 网络切换 remark 0 为根据用户输入密码连接 remark 1密码重传 remark 2匹配不同的加密方式连接 remark
	 * -1已尝试完所有连接方式（密码为空时直接以开放方式连接）。
	 */
	private synchronized void reconnectNetWork() {
		// With a password, remark 0 tries WPA and becomes 1, 1 retries WPA and becomes 2, and 2
		// tries WEP and becomes -1. With an empty or null password, every attempt after the first
		// is an open connection and sets -1. When already connected to wifi, it disconnects and
		// increments remark.
		if (!mWifiHandler.isCurrentConnected(wifi)) {
			if (remark == 0) {
				System.out.println("remark:" + remark);
				remark = 1;
				mWifiHandler.connetionConfiguration(
						mWifiHandler.createWifiInfo(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WPA));
			} else if (wifiPwd == null || !(wifiPwd.length() > 0)) {
				// 以空密码开放方式连接
				remark = -1;
				if (mWifiHandler.connetionConfiguration(
						mWifiHandler.createWifiInfo(wifi, null, WifiHandler.WifiCipherType.WIFICIPHER_NOPASS))) {
					System.out.println("执行：第4种连接方式返回true");
				} else
					System.out.println("执行：第4种连接方式返回false");
			} else if (remark == 1) {
				System.out.println("remark:" + remark);
				remark = 2;
				mWifiHandler.connetionConfiguration(
						mWifiHandler.createWifiInfo(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WPA));
			} else if (remark == 2) {
				System.out.println("remark:" + remark);
				remark = -1;
				mWifiHandler.connetionConfiguration(
						mWifiHandler.createWifiInfo(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WEP));
			}
		} else {
			mWifiHandler.breakCurrentConnect();
			remark++;
		}
		startTimer();
	}

	public void setListerner(ConfigHelperListerner listerner) {
		this.listerner = listerner;
	}

}
