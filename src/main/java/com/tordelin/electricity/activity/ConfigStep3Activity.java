/*
 * Puts a new smart socket onto the user's Wi-Fi network and then registers it with the account. A
 * click on the config button checks the input, saves the SSID and password, and drops the server
 * socket. It then starts a Config run whose mode depends on whether a device hotspot is visible.
 * The Config callbacks result, resultHf and breakConfig set mac, which later steps read.
 * dealResult reconnects to the server, the login reply sends an add-device command with that mac,
 * and the device-list and timer replies lead to MainActivity.
 */
package com.tordelin.electricity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.wificonfigua.Config;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

public class ConfigStep3Activity extends ParActivity implements View.OnClickListener,
		Config.ConfigHelperListerner {

	private Button btn_config;
	private EditText edt_pw, edt_route, edt_name;
	/**
	 * MAC of the configured device as 12 hex digits; null means no successful run, and dealResult,
	 * onResume, the login reply and complite all branch on it.
	 */
	private String mac;
	String str_pw, str_route_ssid;
	/**
	 * Static and shared beyond this instance; set in onCreate and used by foundDevice and
	 * onResume.
	 */
	public static WifiHandler mWifiHandler;
	private Config mConfig;
	private TextView tv_show;
	private PowerManager powerManager = null;
	/**
	 * Keeps the screen bright while configuring; acquired in startConfig and released in onPause
	 * or breakConfig.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/** 存储的key:SharedPreferences中存储Wifi的标识 */
	String KEY_WIFI = "CWIFI";

	/** 存储的key:SharedPreferences中存储wifi的密码 */
	String KEY_PWD = "CPWD";

	/** 存储的key:是否记住密码的标识 */
	String KEY_REM = "CREM";

	private int code = -1;

	/**
	 * Set when a run starts and cleared on the failure paths; the add-device toast and the jump to
	 * MainActivity in complite require it.
	 */
	private boolean isStartConfig = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configer_layout);
		findView();
		initData();
		needCheck = false;
		mWifiHandler = WifiHandler.getInstance(context);
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				// An ARG1_13 reply ends the flow: refresh the device list, close the progress
				// dialog and timer, and return to MainActivity.
				case MessageElementSet.ARG1_13:
					PublicCmdHelper.getInstance().sendCmd(
							new CMD04_GetAllDeviceList());
					Util.cancelProgressDialog();
					TimerTaskHelper.getInstance().cancelTimer();
					Intent in = new Intent(context, MainActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					break;
				}
			}
		});
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
	}

	private void findView() {
		tv_show = (TextView) findViewById(R.id.btn_show);
		edt_route = (EditText) findViewById(R.id.WifiName);
		edt_pw = (EditText) findViewById(R.id.pwd);
		edt_name = (EditText) findViewById(R.id.DeviceName);
		btn_config = (Button) findViewById(R.id.configer_btn);

		tv_show.setOnClickListener(this);
		btn_config.setOnClickListener(this);

		edt_pw.requestFocus();
	}

	private void initData() {
		initWIFIData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.configer_btn:
			// 判断设备名称不能为空
			if (isNullString(et2String(edt_name))) {
				Util.showToast(context, getString(R.string.name_cannot_null));
				return;
			}
			str_route_ssid = edt_route.getText().toString().trim();
			str_pw = edt_pw.getText().toString().trim();
			// An empty password asks the user to confirm an open network; only the confirming
			// button starts the run.
			if (str_pw.equals("") || str_pw == null) {
				Util.showAlertDialog(context, getResources().getString(
						R.string.do_not_need_pw), null, getResources()
						.getString(R.string.do_not_need_pw_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startConfig();
							}
						}, getResources().getString(R.string.do_not_need_pw_no),
						null);
			} else {
				startConfig();
			}
			break;
		case R.id.btn_show:
			// The selected state toggles between showing the password as plain text and masking
			// it.
			tv_show.setSelected(!tv_show.isSelected());
			if (tv_show.isSelected()) {
				edt_pw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				edt_pw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		default:
			break;
		}
	}

	/** 清除wifi数据 */
	private void clearWIFISetting() {
		SPUtil.getSharedPreferences(context).edit().clear();
	}

	/** 保存登陆的Wifi信息 */
	private void saveWIFISetting(String ssid, String password) {
		clearWIFISetting();
		// The password key includes the SSID, so each network keeps its own password; initWIFIData
		// reads it back with the same key.
		SPUtil.getSharedPreferences(context).edit().putString(KEY_WIFI, ssid)
				.putString(KEY_PWD + ssid, password).putBoolean(KEY_REM, true)
				.commit();
	}

	private void startConfig() {
		isStartConfig = true;
		Util.showProgressDialog(context, null,
				getResources().getString(R.string.configurating), null);
		// The command socket and its thread are shut down here; after a successful run dealResult
		// calls initServerConnect to connect again.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		// 保存数据
		saveWIFISetting(str_route_ssid, str_pw);
		// Any earlier run is stopped first so two runs do not overlap.
		if (mConfig != null) {
			mConfig.breakConfig();
		}
		try {
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} catch (Exception e) {

		}
		// 查找设备是否初始化探测wifi
		if (!foundDevice(AppSets.DEVICE_WIFI_HEAD)) {
			mConfig = new Config();
			mConfig.setListerner(this);

			mConfig.startConfig(
					context,
					str_route_ssid,
					str_pw,
					Config.TYPE_CONFIG.HF_CONFIG,AppSets.DEVICE_WIFI_HEAD);
		} else {
			// 处理存在探测wifi
			Util.showToast(context,
					getResources().getString(R.string.fing_device_hotspot));
			mConfig = new Config();
			mConfig.setListerner(this);

			mConfig.startConfig(context, str_route_ssid, str_pw,
					Config.TYPE_CONFIG.TCP_CLIENT,AppSets.DEVICE_WIFI_HEAD);
		}
	}

	/**
	 * Starts a scan, then returns true at the first listed SSID that begins with the prefix; a
	 * null list counts as not found.
	 */
	private boolean foundDevice(String startSSID) {
		String wssid;
		mWifiHandler.startScan();
		if (mWifiHandler.getWifiList() != null) {
			for (int i = 0; i < mWifiHandler.getWifiList().size(); i++) {
				wssid = mWifiHandler.getWifiList().get(i).SSID;
				if (wssid.startsWith(startSSID)) {
					System.out.println("发现设备ssid: "
							+ mWifiHandler.getWifiList().get(i).SSID);
					return true;
				}
			}
		}

		return false;

	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// The progress dialog is closed before the superclass handles the reply.
		Util.cancelProgressDialog();
		super.receiveCMDFF(msg);
	}

	@Override
	protected void onResume() {
		// 判断wifi打开，关闭
		if (mWifiHandler != null
				&& (mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLED || mWifiHandler
						.checkState() == WifiManager.WIFI_STATE_DISABLING)) {
			showWithoutWifiTip();
		} else {
			// 连接到wifi
			try {
				String ssidStr = mWifiHandler.getCurrentWifiInfoSSID();
				edt_route.setText(ssidStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// mac stays set after a successful run, and dealResult connects only while not paused,
			// so on return this dialog's OK starts the connection.
			if (mac != null) {
				Util.cancelAllDialog();
				Util.showAlertDialog(context, null,
						getString(R.string.config_success),
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								initServerConnect();

							}
						}, null, null);

			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Exception e) {

		}
		super.onPause();
	}

	private void showWithoutWifiTip() {
		Util.cancelAllDialog();
		Util.showAlertDialog(context, null,
				getString(R.string.check_wifi_is_on),
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// API levels above 10 open the general settings screen; older ones open
						// the wireless settings.
						if (Build.VERSION.SDK_INT > 10) {
							startActivity(new Intent(
									Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				});
	}

	@Override
	public void result(int code, String msg, DeviceInfo macs) {
		System.out.println("配置完，显示结果");

		// Success needs code 0 and a DeviceInfo; any other outcome clears mac and ends the run.
		if (code==0&& macs != null) {
			if (macs.readedMac != null && macs.readedMac.length() == 12) {
				mac = macs.readedMac;
			} else {
				// If readedMac is not exactly 12 characters, macs.mac is read as hex, lowered by
				// one and padded to 12 digits: "accf23000002" becomes "accf23000001".
				Long macLong = Long.parseLong(macs.mac, 16);
				mac = String.format("%012x", macLong - 1);
			}

		} else {
			mac = null;
			isStartConfig = false;
		}
		// The message is picked from config_error by code, so code 0 takes the first entry.
		String[] strings = getResources().getStringArray(R.array.config_error);
		String res = strings[code];
		dealResult(res);
	}

	@Override
	protected void receive03_userLoginSuccessSend04(Message msg) {
		// After a successful run, the login reply adds the device to the account with the mac
		// prefixed by "00" and the name from the form; without a mac the normal login handling
		// runs.
		if (mac != null) {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD0C_AddMasterDevice("123", "00" + mac,
							et2String(edt_name), "", AppSets.TSocketDType));
		} else {
			isStartConfig = false;
			super.receive03_userLoginSuccessSend04(msg);
		}
	}

	@Override
	protected void receive0D_Send04_GetAllDevice() {
		super.receive0D_Send04_GetAllDevice();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isStartConfig) {
					Util.showToast(
							context,
							getResources().getString(
									R.string.add_device_success));
				}
			}
		});

	}

	protected void complite() {
		Util.cancelProgressDialog();
		TimerTaskHelper.getInstance().cancelTimer();
		// Leaves for MainActivity only after a run started here has produced a non-empty mac.
		if (isStartConfig && mac != null && mac.length() > 0) {
			Intent in = new Intent(context, MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}

	}

	@Override
	protected void receiveCMD05(Message msg) {
		// With at least one device known, the first one's timers are queried and the CMD25 reply
		// then calls complite; with none, complite runs at once.
		if (GlobalData.getSize() > 0) {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		} else {
			complite();
		}
	}

	@Override
	protected void receiveCMD25() {
		complite();
	}

	/** 初始化读取设置的wifi的信息 */
	private void initWIFIData() {
		String ssid = SPUtil.getString(context, KEY_WIFI, null);
		edt_route.setText(ssid);
		edt_pw.setText(SPUtil.getString(context, KEY_PWD + ssid, null));
	}

	@Override
	public void resultHf(int code, String msg) {
		Util.cancelProgressDialog();
		String res;
		if(code == 0){
			res = getString(R.string.config_success);
		}else{
			res = getString(R.string.config_fail_info);
		}
		// On success the HF path delivers the MAC in msg.
		mac = code == 0 ? msg : null;
		dealResult(res);
		System.out.println("result:" + code + ", msg:" + msg);
	}

	private void dealResult(final String msg) {
		Util.cancelAllDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null mac shows the failure dialog and ends the run; otherwise the server
				// connection restarts and the message is shown, but only while isPause is false.
				if (mac == null) {
					isStartConfig = false;
					Util.showAlertDialog(context, getString(R.string.config_fail), msg, null, null,
							getResources().getString(R.string.config_finish_ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				} else {
					// 判断app在前台运行，提示问题
					if (!isPause) {
						// 跳sign in
						initServerConnect();
						Util.showToast(context, msg);
					}
				}

			}
		});
	}

	@Override
	public void breakConfig(int code, String msg, String ssid) {
		System.out.println("config break!!");
		// A broken run clears mac, so later replies take the failure paths.
		mac = null;
		try {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		if (mConfig != null) {
			// Stops a run still in progress when the screen is destroyed.
			mConfig.breakConfig();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Also reached from the cancel button of the Wi-Fi tip dialog.
		PublicCmdHelper.getInstance().sendCmd(
				new CMD04_GetAllDeviceList());
		super.onBackPressed();
	}
}
