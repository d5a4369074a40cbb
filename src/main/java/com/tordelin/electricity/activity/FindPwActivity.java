/*
 * Requests a password-reset mail for an entered email address. A valid address is sent as
 * CMD60_ForgetPwd at once if the server connection is up. Otherwise a connection thread is started
 * under a timeout, and the receive74_doLogin override sends the request for the stored email. The
 * reply handler, the CMDFF override and back all release the command thread, close the socket and
 * cancel the timer and dialogs, so each connection serves one request.
 */
package com.tordelin.electricity.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD60_ForgetPwd;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwActivity extends ParActivity implements View.OnClickListener {

	private void findView() {
		edt_email = (EditText) findViewById(R.id.email);
		btn_next = (Button) findViewById(R.id.submit);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_layout);
		findView();

		needCheck = false;
		setCallbackListerner(viewListerner);
	}

	/**
	 * Every incoming message first tears the connection down; only ARG1_61 then shows the
	 * code-sent toast.
	 */
	OnHandlerCallbackListerner viewListerner = new OnHandlerCallbackListerner() {

		@Override
		public void viewOperator(Message msg) {
			PublicCmdHelper.getInstance().releaseThread();
			PublicCmdHelper.getInstance().closeSocket();
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelAllDialog();

			switch (msg.arg1) {
			case MessageElementSet.ARG1_61:// 发送邮件
				Util.showToast(context,
						getString(R.string.code_be_send));
				break;
			}

		}
	};

	@Override
	public void onBackPressed() {
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelAllDialog();
		finish();
	}

	private void doFindPassword(String email, String account) {
		Util.showProgressDialog(context, null, getRes(R.string.processing), null);

		// If no reply cancels this timer within TIME_DELAY, the task moves to the UI thread, stops
		// the timer, closes the progress dialog and shows a timeout alert.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimerTaskHelper.getInstance().cancelTimer();
						Util.cancelProgressDialog();
						Util.showAlertDialog(context, getString(R.string.timeout), null, null, null, getString(R.string.ok), null);

					}
				});
			}
		}, TIME_DELAY, -1);

		// The account is passed as null here, so only the email identifies the user.
		CMD60_ForgetPwd cmd60 = new CMD60_ForgetPwd(account, email);
		PublicCmdHelper.getInstance().sendCmd(cmd60);
	}

	@Override
	protected void receive74_doLogin() {
		doFindPassword(email, null);
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// The timer and progress dialog are cleared before the base class handles the message.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();

		super.receiveCMDFF(msg);
	}

	@Override
	public void onClick(View v) {
		email = et2String(edt_email);
		// Only a non-empty string containing '@' is accepted: "a@b" passes, while "ab" and "" show
		// the email error.
		if (email.length() > 0 && email.contains("@")) {
			if (PublicCmdHelper.getInstance().isConnected())// 已连接服务器，则直接发送找回密码请求
				doFindPassword(email, null);
			else
				initConnect();
		} else
			Util.showToast(context,
					getString(R.string.email_error));

	}

	private void releaseLoginThread() {
		// Interrupts any earlier connect thread and drops the reference so a new one can replace
		// it.
		if (loginThread != null) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	}

	void initConnect() {
		// Connection watchdog: after TIME_DELAY it reports a connect failure unless cancelled
		// first.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {// connect overtime
					@Override
					public void run() {
						receiveE1_connectFail();
					}
				}, TIME_DELAY, -1);

		// The dialog is posted to the UI thread so initConnect can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Util.showProgressDialog(context, null,
						getRes(R.string.connecting), null);
			}
		});
		initServerConnect();
	}

	@Override
	protected void initServerConnect() {
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {

			public void run() {
				
				// Locking on context makes connect attempts run one at a time; each one closes the
				// old socket before opening a new one.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						PublicCmdHelper.getInstance().initConnected(AppSets.HOST,
								AppSets.PORT);
					} catch (Exception e) {
						Log.e("error", null, e);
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

	private Button btn_next;
	private String email;
	private EditText edt_email;
	/**
	 * 30000, the delay passed to both the request and connection timers.
	 */
	private final int TIME_DELAY = 30 * 1000;
	private Thread loginThread;

	private Timer tTel = null;
	private int durationTime = 1000;
	private short countDownTel = 59;

}
