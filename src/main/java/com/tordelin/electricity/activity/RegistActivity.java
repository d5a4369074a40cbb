/*
 * Registration screen that opens its own connection and, when the server reaches the login step at
 * code 74, sends a register command instead of logging in. Tapping the button validates the three
 * fields and stores them; initConnect then arms a 30-second timeout, shows a cancellable progress
 * dialog and starts a background connect thread. A 0B reply, delivered through the callback
 * listener, closes the connection, saves the username and password for the login screen with
 * auto-login off, and returns to LoginActivity. Server errors and going back both close the
 * connection.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class RegistActivity extends ParActivity implements View.OnClickListener {
	private EditText et_name, edt_regist_email,
			edt_regist_pw;
	private Button btn_regist;

	private String register_username;
	private String register_email;
	private String register_pwd;

	/**
	 * Timeout for the registration connect, longer than the base class's 20 s.
	 */
	private final int DELAY_SERVER_TIMEOUT = 30000;
	/**
	 * Background connect thread; replaced on each attempt and interrupted when the dialog is
	 * cancelled.
	 */
	private Thread loginThread;

	/**
	 * 初始化界面
	 */
	private void findView() {
		et_name = (EditText) findViewById(R.id.account);
		edt_regist_email = (EditText) findViewById(R.id.email);
		edt_regist_pw = (EditText) findViewById(R.id.pwd);
		btn_regist = (Button) findViewById(R.id.register_btn);

		// 设置监听器
		btn_regist.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		// Cleared after super.onCreate but before onResume, so the base class never connects on
		// its own here.
		needCheck = false;
		findView();
		// This listener acts only on 0B; other forwarded codes are ignored.
		setCallbackListerner(viewListerner);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		// Closes the registration connection when leaving the screen.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		super.onBackPressed();
	}

	@Override
	protected void initView() {
	}

	OnHandlerCallbackListerner viewListerner = new OnHandlerCallbackListerner() {

		@Override
		public void viewOperator(Message msg) {
			switch (msg.arg1) {

			case MessageElementSet.ARG1_0B:
				PublicCmdHelper.getInstance().releaseThread();
				PublicCmdHelper.getInstance().closeSocket();
				TimerTaskHelper.getInstance().cancelTimer();
				Util.cancelProgressDialog();

				// Prepares LoginActivity: remember is on, autoLogin is off, and the
				// just-registered credentials are stored.
				SPUtil.getEditor(context).putBoolean("autoLogin", false)
						.putBoolean("remember", true)
						.putString("username", register_username)
						.putString("password", register_pwd).commit();
				Toast.makeText(context, getString(R.string.success),
						Toast.LENGTH_LONG).show();
				LoginActivity.isAutoLogin = false;
				Intent intent = new Intent(context,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
	};

	void initConnect() {

		// The overridden initServerConnect starts no timer, so this 30-second timer is the only
		// timeout, including across the automatic reconnects.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			public void run() {
				receiveE1_connectFail();
			}
		}, DELAY_SERVER_TIMEOUT, -1);

		runOnUiThread(new Runnable() {
			public void run() {
				Util.showProgressDialog(context, null,
						getString(R.string.connecting),
						new DialogInterface.OnCancelListener() {
							// Cancelling the dialog tears down the socket, the timer and the
							// connect thread.
							public void onCancel(DialogInterface dialog) {

								PublicCmdHelper.getInstance().releaseThread();
								PublicCmdHelper.getInstance().closeSocket();
								TimerTaskHelper.getInstance().cancelTimer();
								releaseLoginThread();
							}
						});

			}
		});
		initServerConnect();
	}

	private void releaseLoginThread() {
		if (loginThread != null) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	}

	@Override
	protected void initServerConnect() {
		// Replaces the base connector with a single attempt and no retry loop or dialog; a failure
		// goes straight to receiveE1_connectFail, whose retry logic calls back here.
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {
			public void run() {
				// Locking on the activity makes overlapping attempts run one after another, so
				// each close-and-open pair finishes before the next begins.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						PublicCmdHelper.getInstance().initConnected(
								AppSets.HOST, AppSets.PORT);
					} catch (Exception e) {
						receiveE1_connectFail();
					}
				}
			}
		});
		loginThread.start();
	}

	@Override
	protected void receiveE1_connectFail() {
		super.receiveE1_connectFail();
	}

	@Override
	protected void receive74_doLogin() {
		// Uses the login step to send the registration instead; the email goes in the fourth
		// argument and an empty string in the third.
		try {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD0A_Register(register_username, register_pwd, "",
							register_email));
		} catch (Exception e) {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			Util.showToast(context, getText(R.string.login_register_fail)
					.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// A server error ends the registration attempt before the base class shows the mapped
		// message.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		super.receiveCMDFF(msg);

	}

	@Override
	public void onClick(View v) {
		if (v == btn_regist) {
			String pwd = et2String(edt_regist_pw).trim();
			String email = et2String(edt_regist_email).trim();
			String username = et2String(et_name).trim();
			// Trimmed values are checked in the order name, email, password; the email only needs
			// to be non-empty and contain '@', so "a@" passes.
			if (username.length() <= 0) {
				Util.showToast(context, getString(R.string.account_not_null));
			} else if (email.length() <= 0 || !email.contains("@")) {
				Util.showToast(context, getString(R.string.email_error));
			} else if (pwd.length() <= 0) {
				Util.showToast(context, getString(R.string.password_not_null));
			} else {
				register_username = username;
				register_email = email;
				register_pwd = pwd;
				// The fields are stored before connecting because receive74_doLogin reads them
				// later on the network path.
				initConnect();
			}
		}
	}
}
