/*
 * Lets the logged-in user change the account password. A submit sends a change-password command
 * with the current user name, the new password and the old password. An ARG1_59 reply shows a
 * success toast, turns off auto-login and returns to the login screen.
 */
package com.tordelin.electricity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.xm.codetection.util.Util;

/**
 * 
 * 修改密码
 *
 */
public class ChangePwdActivity extends ParActivity implements View.OnClickListener{
	@FindView(id=R.id.oldpass)private EditText et_oldPwd;
	@FindView(id=R.id.newpass)private EditText et_newPwd;
	@FindView(id=R.id.submit,isSelfClickListener=true)private Button btn_change;
	/**
	 * Does not check which view was clicked, so any view reporting clicks here submits. Only the
	 * old password must be non-empty after trimming; the new one is sent even when empty.
	 */
	@Override
	public void onClick(View view) {
		String oldPwd = et2String(et_oldPwd).trim();
		String newPwd = et2String(et_newPwd).trim();
		if(oldPwd.length() <=0){
			Util.showToast(context,getString(R.string.password_not_null));
		}else{
			// Argument order is user name, then new password, then old password.
			PublicCmdHelper.getInstance().sendCmd(new CMD58_ChangePwd(PublicCmdHelper.getInstance().userInfo.getName(),newPwd,oldPwd));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypass_layout);
		XMAutoBindView.bindViews(this);
		setCallbackListerner(new OnHandlerCallbackListerner() {
			
			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				case MessageElementSet.ARG1_59:
					Util.showToast(context, getString(R.string.change_pwd_success));
					LoginActivity.isAutoLogin = false;
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the
					// front and finishes the activities above it, this one included.
					Intent intent = new Intent(context,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}
}
