/*
 * Shows a smart socket's run time, total energy and current power, and turns a user-entered price
 * per kilowatt-hour into a cost. The device is looked up by the did taken from the intent.
 * initView fills the text fields, and it runs again whenever the handler delivers an ARG1_9
 * message. The price is kept in preferences as an integer count of hundredths.
 */
package com.tordelin.electricity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.Util;

import java.io.IOException;

public class CalculateActivity extends ParActivity implements View.OnClickListener{
	
	@FindView(isSelfClickListener=true)private Button calculate_btn;
	@FindView(isSelfClickListener=true)private Button clean_btn;
	@FindView private FrameLayout title;
	@FindView private TextView use_time_v,calp,electricity_v,measurement,power_v;
	@FindView private EditText unit;
	
	private String did;
	/**
	 * Null until initView finds the device; onClick does nothing while it is null.
	 */
	private TSocketDevice device;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculate_layout);
		XMAutoBindView.bindViews(this);
		did = getExtraDid();
		initView();
		// The stored price is in hundredths, so the default 1 shows as 0.01 and a stored 50 shows
		// as 0.5.
		unit.setText(SPUtil.getInt(context,"unit", 1)/100.+"");
		//触发计算按钮
		calculate_btn.performClick();
		setCallbackListerner(new OnHandlerCallbackListerner() {
			
			@Override
			public void viewOperator(Message msg) {
				if(msg.arg1==MessageElementSet.ARG1_9){
					initView();
				}
			}
		});
	}
	
	
	@Override
	protected void initView() {
		if(did!=null){
			device = (TSocketDevice) getDeviceByDid(did);
			if(device!=null){
				// Time and total energy arrive in tenths, so 125 shows as 12.5H and 37 as 3.7KWH;
				// power shows as 0W while the socket is offline.
				use_time_v.setText(new StringBuilder(String.valueOf(device.getTime()/10.)).append("H").toString());
				electricity_v.setText(new StringBuilder(String.valueOf(device.getSum_electric()/10.)).append("KWH").toString());
				power_v.setText(new StringBuilder(String.valueOf(device.isOnline()?device.getEnergy():0)).append("W").toString());
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if(device==null)
			return;
		if(view==calculate_btn){
			int unitN = 0;
			try {
				// Digits past two decimals are truncated, so "1.239" becomes 123; if parsing
				// fails, a toast appears, nothing is stored and unitN stays 0, so the cost reads
				// zero.
				unitN = (int) (Double.parseDouble(unit.getText().toString())*100);
				SPUtil.putInt(context,"unit", unitN);
			} catch (Exception e) {
				Util.showToast(context,getString(R.string.fail));
			}
			// Energy in tenths times price in hundredths, divided by 10 and then by 100.: with 37
			// (3.7 kWh) and 50 (0.5), 37*50/10 = 185, shown as $1.85.
			calp.setText("$"+(device.getSum_electric()*unitN/10/100.));
		}else if(view==clean_btn){
			// The clear request is set on the device first because CMD08 is built from that same
			// device object.
			device.setClearCmd();
			try {
				PublicCmdHelper.send(new CMD08_ControlDevice(device));
			} catch (IOException e) {
				e.printStackTrace();
				Util.showToast(context,getString(R.string.fail));
			}
		}
	}
}
