/*
 * Takes an account and password, stores them in GlobalData and starts the server connection, then
 * follows a chain of server replies. After a login success the credentials are saved to
 * preferences. CMD05 queries the first device's timer if any devices exist, otherwise it requests
 * all groups with CMD7B. CMD25 also leads to CMD7B, and CMD7C closes the progress dialog and opens
 * MainActivity. PublicCmdHelper is initialised in onCreate with the app host and port and one
 * TSocketDevice.
 */
package com.tordelin.electricity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.CMDReceiveListenerImpl;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ParActivity implements View.OnClickListener {
    private EditText edt_name;
    private EditText edt_pw;
    private Button btn_login;
    private TextView btn_regist;
    private TextView tv_forget_pw;
    private String account;
    private String password;

    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Context contextL;
    public static boolean isAutoLogin = false;

    private void findView() {

        edt_name = (EditText) findViewById(R.id.account);
        edt_pw = (EditText) findViewById(R.id.pwd);
        btn_login = (Button) findViewById(R.id.login_btn);
        btn_regist = (TextView) findViewById(R.id.sign_up);
        tv_forget_pw = (TextView) findViewById(R.id.forget);

        btn_login.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_forget_pw.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contextL = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // A second launch from the launcher finishes this extra instance before views are bound or
        // the network is set up.
        if (!isTaskRoot()) { // 从启动器重复启动时关闭多余的实例
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        findView();
        initData();

        needCheck = false;

        List<CommonDevice> devices = new ArrayList<CommonDevice>();
        devices.add(new TSocketDevice());

        PublicCmdHelper.getInstance().init(AppSets.HOST, AppSets.PORT, false, false, devices,
                new CMDReceiveListenerImpl());
        PublicCmdHelper.getInstance().SEND_CMD8_SLEEP_TIME = 1000;


    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:

                account = edt_name.getText().toString();
                password = edt_pw.getText().toString();

                // Both fields must be non-empty, and the account is checked first, so a missing
                // account wins the toast.
                if (account.length() > 0) {
                    if (password.length() > 0) {
                        GlobalData.usernameL = account;
                        GlobalData.passwordL = password;
                        initServerConnect();
                    } else {
                        Util.showToast(context, getString(R.string.password_not_null));
                    }
                } else {
                    Util.showToast(context, getString(R.string.account_not_null));
                }

                break;
            case R.id.sign_up:
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(LoginActivity.this, FindPwActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Both the progress dialog and its timer are stopped together.
     */
    private void cancelProgressDialog() {

        Util.cancelProgressDialog();
        TimerTaskHelper.getInstance().cancelTimer();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (appExit) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the inherited appExit flag is set, it is cleared and this screen closes as soon as
        // it resumes.
        if (appExit) {
            appExit = false;
            this.finish();
        }
    }


    @Override
    protected void onDestroy() {
        contextL = null;
        super.onDestroy();
    }

    private void initData() {

        // Clears cached device data, then fills both fields from saved preferences, using "" when
        // nothing is stored.
        GlobalData.clearDeviceInfos();
        edt_name.setText(SPUtil.getString(context, "username", ""));
        edt_pw.setText(SPUtil.getString(context, "password", ""));

    }

    @Override
    protected void receive03_userLoginSuccessSend04(Message msg) {
        // Credentials are saved before the base class continues the login flow.
        remember();
        super.receive03_userLoginSuccessSend04(msg);
    }

    @Override
    protected void receiveCMD05(Message msg) {
        // With at least one device, its timer is queried and the CMD25 reply continues to
        // pushNextActivity; with none, groups are fetched right away.
        if (GlobalData.getSize() > 0) {
            PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
        } else {
            pushNextActivity();
        }
    }

    public void pushNextActivity() {

        CMD7B_GetAllGroupInfo cmd7b = new CMD7B_GetAllGroupInfo();
        PublicCmdHelper.send(cmd7b);
    }


    @Override
    protected void receiveCMD7C() {
        // Runs on the UI thread because it touches the dialog and starts an activity; CLEAR_TOP
        // removes screens above an existing MainActivity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                cancelProgressDialog();

                startActivity(new Intent(context,
                        MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

        });
    }

    @Override
    protected void receiveCMD25() {

        pushNextActivity();
    }

    @Override
    protected void receiveCMD52() {
        super.receiveCMD52();
    }


    @Override
    protected void receiveCMDFF(Message msg) {
        // Any CMDFF tears down the command thread and socket. Only a CMDFF_ServerException payload
        // is passed on to the base handler.
        PublicCmdHelper.getInstance().releaseThread();
        PublicCmdHelper.getInstance().closeSocket();

        cancelProgressDialog();

        if ((msg.obj != null) && (msg.obj instanceof CMDFF_ServerException)) {
            super.receiveCMDFF(msg);
        }
        cancelProgressDialog();
    }


    /**
     * Synchronized write that turns autoLogin off, turns remember on and stores both fields;
     * commit writes synchronously.
     */
    private synchronized void remember() {
        SPUtil.getEditor(context)

                .putBoolean("autoLogin", false)
                .putBoolean("remember", true)
                .putString("username", edt_name.getText().toString())
                .putString("password", edt_pw.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of just closing this screen.
        System.exit(0);
    }

}
