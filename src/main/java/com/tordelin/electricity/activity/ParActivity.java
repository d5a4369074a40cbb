/*
 * Base activity that routes notifications from the shared command connection to per-command hook
 * methods and drives the connect, login and device-list requests. On resume it registers its
 * main-looper handler with NotificationCenter and, when needCheck is set and the connection is
 * down, calls initServerConnect, which arms a 20-second timeout, shows a progress dialog and
 * starts a Connect2ServerThread. Incoming messages are switched on arg1: 01 sends the command from
 * AppSets.getCMD73, 74 sends the login, 03 requests the device list, and 05 either queries timers
 * or fetches group info. Subclasses override the hooks or install a callback listener for the
 * other codes, and onPause unregisters the handler.
 */
package com.tordelin.electricity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.CMDReceiveListenerImpl;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

public abstract class ParActivity extends Activity {

	/**
	 * Milliseconds before the timer armed by initServerConnect treats the attempt as failed and
	 * calls receiveE1_connectFail.
	 */
	public static final int INITSERVER_TIMEOUT = 20000;
	/**
	 * Set to false in onResume and to true in onPause, so subclasses can tell whether the activity
	 * is in the background.
	 */
	protected boolean isPause = false;
	/**
	 * Background connector: run tries up to three connects and, only if all fail and the thread
	 * was not stopped, cancels the shared timer and dialog and calls connecteFail, which callers
	 * override.
	 */
	public static class Connect2ServerThread extends Thread {
		/**
		 * Set by initServerConnect when a newer attempt replaces this thread; checked before each
		 * retry and before reporting failure.
		 */
		public boolean isStop = false;
		public Connect2ServerThread() {
		}

		public void run() {
			boolean success = connecting();// 重试三次
			if (!success && !isStop) {
				TimerTaskHelper.getInstance().cancelTimer();
				Util.cancelProgressDialog();
				// Checked again because isStop may have been set while the timer and dialog were
				// being cancelled.
				if (!isStop)
					connecteFail();// 三次连接失败调用回调
			}
		}

		public boolean connecting() {
			// 仅在等待成功后才计为一次重试
			for (int i = 0; i < 3 && !isStop;) {
				try {
					// Drops any earlier reader thread and socket so initConnected starts on a
					// fresh connection; a success returns at once with no further tries.
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					PublicCmdHelper.getInstance().initConnected(AppSets.HOST, AppSets.PORT);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						sleep(2 * 1000);
						i++;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			return false;
		}

		/**
		 * Empty by default; initServerConnect overrides it so the final failure goes to
		 * receiveE1_connectFail.
		 */
		public void connecteFail() {
		}
	}

	public final int CMD52_SLEEP_TIME = 1000;

	/**
	 * 是否检测服务器连接
	 */
	public boolean needCheck = true;
	/**
	 * The current connector; each initServerConnect call stops it and replaces it.
	 */
	private Connect2ServerThread connect2ServerThread;

	public final String EXTRA_KEY_PAR = "parent";
	public final String PAR_SOCKET = "socket";
	public final String PAR_SWTICH = "switch";
	public final String EXTRA_KEY_DEVICE_ID = "device_id";
	public final String EXTRA_KEY_TIMER_INFO_ON = "timerInfo_on";
	public final String EXTRA_KEY_TIMER_INFO_OFF = "timerInfo_off";
	public final String KEY_CURRENCY_POSITION = "currency_position";

	/**
	 * When false, the handler skips all built-in dispatch and passes every message only to the
	 * callback listener; it is static, so it affects every ParActivity instance at once.
	 */
	public static boolean useDefaultHandlerHandle = true;

	/**
	 * Static flag read in onRestart: while it is true, each activity finishes as it restarts,
	 * unwinding the back stack.
	 */
	public static boolean appExit = false;

	/**
	 * Main-looper handler created in onCreate and registered with NotificationCenter only between
	 * onResume and onPause.
	 */
	private Handler handler;
	protected Context context;

	public interface OnHandlerCallbackListerner {
		public void viewOperator(Message msg);
	}

	/**
	 * Shows an edit-name dialog prefilled with oldName; OK sends CMD12_ModifyDevice for did with
	 * the typed text (which may be empty) and an empty third argument, and Cancel just closes.
	 */
	private void inputTitleDialog(String oldName, final String did) {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		inputServer.setHint(R.string.enter_device_name);
		inputServer.setSingleLine();
		inputServer.setText(oldName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.edit_name)).setView(inputServer).setNegativeButton(getString(R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				CMD12_ModifyDevice cmd12 = new CMD12_ModifyDevice(did, inputName, "");
				PublicCmdHelper.getInstance().sendCmd(cmd12);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * True for null or zero length; a string of spaces counts as non-empty.
	 */
	public static boolean isNullString(String str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 获取传递来的did
	 * 
	 * @return
	 */
	protected String getExtraDid() {
		String str = null;
		try {
			// With no extras, getExtras() returns null; the resulting exception is caught and null
			// is returned.
			str = getIntent().getExtras().getString("did");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取传递参数
	 * 
	 * @return
	 */
	protected Object getExtraByKey(String key) {
		String str = null;
		try {
			// Reads only String extras, so an extra of another type under key yields null despite
			// the Object return type.
			str = getIntent().getExtras().getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 根据did查找设备
	 * 
	 * @param did
	 * @return
	 */
	protected CommonDevice getDeviceByDid(String did) {
		try {
			// Linear scan of GlobalData by id; returns the first match's device, or null if
			// nothing matches or an entry throws, for example on a null id.
			for (int i = 0; i < GlobalData.getSize(); i++) {
				if (GlobalData.getInfo(i).getId().equals(did))
					return GlobalData.getInfo(i).getDevice();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据did查找设备信息
	 * 
	 * @param did
	 * @return
	 */
	protected DeviceInfo getDeviceInfoByDid(String did) {
		try {
			// Same scan as getDeviceByDid, but returns the DeviceInfo entry itself.
			for (int i = 0; i < GlobalData.getSize(); i++) {
				if (GlobalData.getInfo(i).getId().equals(did))
					return GlobalData.getInfo(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void startAcitivtyWithDid(Class<?> cl, String did) {
		Intent intent = new Intent(this, cl);
		// The started activity reads this key back through getExtraDid.
		intent.putExtra("did", did);
		startActivity(intent);
	}

	protected void startAcitivty(Class<?> cl) {
		Intent intent = new Intent(this, cl);
		startActivity(intent);
	}

	private OnHandlerCallbackListerner callbackListerner;

	private void initHandler() {
		// Messages are handled on the main thread whatever thread posted them to
		// NotificationCenter, so the hooks can touch views.
		handler = new Handler(getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Bypass mode: every message goes to the listener and no built-in hook runs.
				if (!useDefaultHandlerHandle) {
					if (callbackListerner != null)
						callbackListerner.viewOperator(msg);
					return false;
				}
				// arg1 carries the command code; codes handled here reach the listener only for
				// 7C, 84 and the default case.
				switch (msg.arg1) {
				case MessageElementSet.ARG1_E1:
					receiveE1_connectFail();
					break;
				case MessageElementSet.ARG1_FF:
					receiveCMDFF(msg);
					break;
				case MessageElementSet.ARG1_1:
					receive01_setLoginParam();
					break;
				case MessageElementSet.ARG1_74:
					System.out.println("ParActivity::ARG1_74");
					receive74_doLogin();
					break;
				case MessageElementSet.ARG1_3:
					receive03_userLoginSuccessSend04(msg);
					break;
				case MessageElementSet.ARG1_5:
					receiveCMD05(msg);
					break;
				case MessageElementSet.ARG1_25:
					receiveCMD25();
					break;
				case MessageElementSet.ARG1_52:
					receiveCMD52();
					break;
				case MessageElementSet.ARG1_LOAD_PHOTO_SUCCESS:
					receiveLoadPhotoSuccess(msg);
					break;
				case MessageElementSet.ARG1_LOAD_PHOTO_FAIL:
					receiveLoadPhotoFail(msg);
					break;
				case MessageElementSet.ARG1_UPLOAD_PHOTO_FAIL:
					receiveUploadPhotoFail(msg);
					break;
				case MessageElementSet.ARG1_7C:
					receiveCMD7C();
					if (callbackListerner != null)
						callbackListerner.viewOperator(msg);
					break;
				case MessageElementSet.ARG1_0D:
					receive0D_Send04_GetAllDevice();
					break;
				case MessageElementSet.ARG1_84:
					// The string form of msg.obj is passed to the hook as the group id.
					receiveCMD84(msg.obj.toString());
					if (callbackListerner != null)
						callbackListerner.viewOperator(msg);
					break;
				case MessageElementSet.ARG1_8C:
					receiveCMD8C(msg.obj.toString());
					break;
				case MessageElementSet.ARG1_9C:
					receiveCMD9C();
					break;
				default:
					if (callbackListerner != null)
						callbackListerner.viewOperator(msg);
					break;
				}
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	protected void receiveCMD7C() {
		// A 7C reply ends the pending connect timeout and the progress dialog.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
	}

	/**
	 * 
	 * 设置Handler的限制消息 Msg.arg1
	 * 
	 * @param callbackListerner
	 */
	public void setCallbackListerner(OnHandlerCallbackListerner callbackListerner) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.callbackListerner = callbackListerner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context and handler are set before super.onCreate, so they already exist when a
		// subclass's onCreate calls super first.
		context = this;
		initHandler();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every layout set through this override gets its back_btn, if it has one, wired to
		// onBackPressed.
		super.setContentView(layoutResID);
		setBackButtonIfExit();
	}

	private void setBackButtonIfExit() {
		View v = findViewById(R.id.back_btn);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (appExit) {
			this.finish();
		} else {
			Log.v(" par--onRestart", "onrestart");
		}
	}

	@Override
	protected void onResume() {
		isPause = false;
		// The handler is registered before any connect starts, so replies to a connection opened
		// just below reach this activity.
		NotificationCenter.AddNotifyHandler(handler);
		System.out.println("ParActivity:Add handler! " + NotificationCenter.notifyHandlerSize());
		// Subclasses clear needCheck to manage the connection themselves.
		if (needCheck)
			if (!PublicCmdHelper.getInstance().isConnected())
				initServerConnect();
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPause = true;
		NotificationCenter.removeNotifyHandler(handler);
		System.out.println("ParActivity::Remove handler! " + NotificationCenter.notifyHandlerSize());
		super.onPause();
	}

	protected void initView() {
	}

	/**
	 * Shows msg if it is non-null, then returns to LoginActivity and clears the activities above
	 * it; it can be called from any thread because the work is posted to the UI thread.
	 */
	protected void dataErrorBackMainActivity(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != msg)
					Util.showToast(context, msg);
				Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	protected String et2String(EditText et) {
		return et.getText().toString();
	}

	/**
	 * 转换星期
	 * 
	 * @param week
	 * @return
	 */
	protected String[] reverMondayAndSunday(String[] week) {
		// Rotates left by one in place, turning Sunday-first into Monday-first: {Sun,Mon,…,Sat}
		// becomes {Mon,…,Sat,Sun}. The same array is returned, and an empty array throws at
		// week[0].
		String sun = week[0];
		for (int i = 0; i < week.length; i++) {
			if (i != week.length - 1)
				week[i] = week[i + 1];
			else
				week[i] = sun;
		}
		return week;
	}

	/**
	 * 将布尔列表转换为0/1数组
	 * 
	 * @return
	 */
	protected int[] arrayReverBoolean2Int(List<Boolean> reWeek) {
		// Slots left unset stay 0, so [true,false,true] gives {1,0,1}; a null element throws when
		// unboxed.
		int[] temp = new int[reWeek.size()];
		for (int i = 0; i < reWeek.size(); i++) {
			if (reWeek.get(i))
				temp[i] = 1;
		}
		return temp;
	}

	/**
	 * 将0/1数组转换为布尔列表
	 * 
	 * @return
	 */
	protected List<Boolean> arrayReverInt2Boolean(int[] reWeek) {
		List<Boolean> temp = new ArrayList<Boolean>();
		for (int i = 0; i < reWeek.length; i++) {
			// Only exactly 1 becomes true; 0, 2 or -1 all become false.
			temp.add(reWeek[i] == 1);
		}
		return temp;
	}

	/**
	 * 获取所有设备列表
	 */
	protected void receive0D_Send04_GetAllDevice() {
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
	}

	/**
	 * 初始化服务器连接
	 */
	protected void initServerConnect() {
		// The timeout is armed first: unless something cancels it, such as receiveCMD7C or a
		// failure path, the task closes the dialog and calls receiveE1_connectFail.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			public void run() {
				Util.cancelProgressDialog();
				receiveE1_connectFail();
			}
		}, INITSERVER_TIMEOUT, -1);
		runOnUiThread(new Runnable() {
			public void run() {
				Util.cancelAllDialog();
				Util.showProgressDialog(context, null, getString(R.string.connecting), null);
			}
		});

		// Stops the earlier connector so only one thread retries; isStop is set before the
		// interrupt, so an interrupted sleep does not lead to a second failure callback.
		if (connect2ServerThread != null) {
			connect2ServerThread.isStop = true;
			try {
				connect2ServerThread.interrupt();
			} catch (Exception e1) {

			}
			connect2ServerThread = null;
		}

		// The shared helper is initialised only once, on the first connect, with a list holding
		// one TSocketDevice and a CMDReceiveListenerImpl.
		if (PublicCmdHelper.getInstance().getCmdlistener() == null) {
			List<CommonDevice> devices = new ArrayList<CommonDevice>();
			devices.add(new TSocketDevice());
			PublicCmdHelper.getInstance().init(AppSets.HOST, AppSets.PORT, false, false, devices, new CMDReceiveListenerImpl());
		}
		connect2ServerThread = new Connect2ServerThread() {
			public void connecteFail() {
				receiveE1_connectFail();
			}
		};
		connect2ServerThread.start();
	}

	protected void receive01_setLoginParam() {
		System.out.println("NetWorkHelper::CMD01_ServerLoginPermit");
		PublicCmdHelper.getInstance().sendCmd(AppSets.getCMD73(true));
	}

	/**
	 * 登录操作
	 * */
	protected void receive74_doLogin() {
		// Saved preferences are read only when no username is held in memory; both values may
		// still be null.
		if (GlobalData.usernameL == null) {
			GlobalData.usernameL = SPUtil.getString(this, "username", null);
			GlobalData.passwordL = SPUtil.getString(this, "password", null);
		}
		// Whole-hour offset from UTC, ignoring daylight saving: +5:30 is 19,800,000 ms and gives
		// 5, and -3:30 gives -3 because integer division truncates toward zero.
		int timeZone = TimeZone.getDefault().getRawOffset() / 1000 / 3600;
		CMD02_Login cmd02_Login = new CMD02_Login(GlobalData.usernameL, GlobalData.passwordL, timeZone, 0);
		PublicCmdHelper.getInstance().sendCmd(cmd02_Login);
	}

	protected void receiveCMD9C() {
	}

	/**
	 * Counts the consecutive automatic reconnects made by receiveE1_connectFail.
	 */
	int reconnectTime = 0;

	protected void notNetWork() {
		runOnUiThread(new Runnable() {
			public void run() {
				Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info), getString(R.string.connect),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								initServerConnect();
								dialog.dismiss();
							}
						}, getString(R.string.cancel), null);
			}
		});
	}

	protected void receiveLoadPhotoSuccess(Message msg) {
		initView();
	}

	protected void receiveLoadDevicePhotoSuccess(Message msg) {
	}

	protected void receiveLoadPhotoFail(Message msg) {
	}

	protected void receiveUploadPhotoSuccess(Message msg) {
		initView();
	}

	protected void receiveUploadDevicePhotoSuccess(Message msg) {
	}

	protected void receiveUploadPhotoFail(Message msg) {
		Util.showToast(context, getString(R.string.fail));
	}

	/**
	 * Shared failure path, reached from the timeout task, the connector thread and server code E1.
	 */
	protected void receiveE1_connectFail() {
		System.out.println("连接失败！！receiveE1_connectFail（）");
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		// With no network, offers a manual retry dialog instead of reconnecting.
		if (!Util.detect(ParActivity.this)) {
			notNetWork();
			return;
		}

		// Retries while the counter is 0 to 5, six automatic reconnects in all, then gives up and
		// resets the counter so a later failure starts a new cycle.
		if (reconnectTime > 5) {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			reconnectTime = 0;
		} else {
			reconnectTime++;
			initServerConnect();
		}
	}

	protected void receive03_userLoginSuccessSend04(Message msg) {
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
	}

	protected void receiveCMD05(Message msg) {
		// With at least one device, queries the first device's timers, and the 25 reply later
		// refreshes the view; with none, it goes straight to group info and redraws.
		if (GlobalData.getSize() > 0) {
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		} else {
			CMD7B_GetAllGroupInfo cmd7b = new CMD7B_GetAllGroupInfo();
			PublicCmdHelper.send(cmd7b);
			// 刷新设备列表界面
			initView();
		}
	}

	protected void receiveCMD25() {
		// 刷新设备列表界面
		CMD7B_GetAllGroupInfo cmd7b = new CMD7B_GetAllGroupInfo();
		PublicCmdHelper.send(cmd7b);
		initView();
	}

	protected void receiveCMD52() {
	}

	protected void receiveCMDFF(Message msg) {
		CMDFF_ServerException excp = (CMDFF_ServerException) msg.obj;
		// The server code indexes the string array; a code out of range, a negative code or a null
		// obj all fall back to the last entry.
		String[] errors = getResources().getStringArray(R.array.error_code_msg);
		try {
			Util.showToast(context, errors[excp.getCode()]);
		} catch (Exception e) {
			Util.showToast(context, errors[errors.length - 1]);
		}
	}

	/**
	 * The confirm button calls onBackPressed; the dialog has no cancel button.
	 */
	void showDataErrorComfirFinish() {
		Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info_data_error), getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				}, null, null);
	}

	protected String getRes(int id) {
		return getText(id).toString();
	}

	/**
	 * Hooks for codes 84 and 8C, which receive the group id; they do nothing here.
	 */
	protected void receiveCMD84(String gid) {
	}

	protected void receiveCMD8C(String gid) {
	}
}
