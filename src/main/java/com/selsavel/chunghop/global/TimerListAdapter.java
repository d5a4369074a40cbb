/*
 * Renders single timers as list rows, one TimerInfo per row, showing time, repeat days, enabled
 * state and, for a socket, its on/off label. Each row's switch carries its TimerInfo as its tag
 * and this adapter as its listener, so toggling it sends a modify-timer command built from that
 * timer's own schedule and control info. No group id is kept.
 */
package com.selsavel.chunghop.global;

import android.app.Activity;
import android.content.Context;

import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.myView.WiperSwitch;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

import java.util.List;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class TimerListAdapter<T> extends XMBaseAdapter<TimerInfo> implements WiperSwitch.OnChangedListener{
	/**
	 * Index 0 is week7 and indexes 1 to 6 are week1 to week6, matching positions in a task's day
	 * list.
	 */
	int[] repeatWeekStrings={R.string.week7,R.string.week1,R.string.week2,R.string.week3,R.string.week4,R.string.week5,R.string.week6};
	/**
	 * Index 1 when the socket reports on, 0 when it reports off.
	 */
	int[] ids={R.string.timer_off,R.string.timer_on};
	public TimerListAdapter(Context mContext, List<TimerInfo> mDatas) {
		// Integer width times 10/35, e.g. 720 pixels gives 7200/35 = 205; mContext must be an
		// Activity for the cast.
		super(mContext, mDatas, R.layout.timer_item_layout, Util.getScreedSize(((Activity)mContext)).x*10/35);
	}

	@Override
	public void convert(XMBaseHolder holder, TimerInfo t, int position) {
		TimerTask task=t.getSchedinfo(); 
		// getCtrlinfo() must be non-null here; only the device it returns may be null.
		CommonDevice d=t.getCtrlinfo().getDevice();
		WiperSwitch sw= (WiperSwitch) holder.getView(R.id.clock_switch);
		sw.setChecked(task.isEnabled());
		sw.setOnChangedListener(this);
		// Set on every bind so OnChanged gets this row's TimerInfo.
		sw.setTag(t);
		String status="";
		if(d!=null&&d.getType()==AppSets.TSocketDType){ //是插座时才提示开关状态
			status= mContext.getString(ids[((TSocketDevice)d).isOn()?1:0]);
		}
		// E.g. 23:40 with a non-socket device gives "23:40" followed by two spaces.
		holder.setText(R.id.timer_v, new StringBuilder(getTime(task.getHour(), task.getMinute())).append("  ").append(status).toString());
		holder.setText(R.id.timer_day,new StringBuilder(mContext.getString(R.string.repeat)).append(":").append(getRepeatsStringByTask(task)).toString());
	}
	/**
	 * 获得时间，以":"把时和分连起来，不足两位补0
	 */
	private String getTime(int hour,int min){
		StringBuilder temp=new StringBuilder();
		// 9 becomes "09" while 10 stays "10".
		temp.append(hour>9?hour:"0"+hour);
		temp.append(":");
		temp.append(min>9?min:"0"+min);
		return temp.toString();
	}
	/**
	 * 获得TimerTask的星期重复
	 */
	private String getRepeatsStringByTask(TimerTask tt){
		StringBuilder sb=new StringBuilder();
		int num=0;
		List<Boolean> days=tt.getDay();
		// Fewer than seven entries, or none, falls through to never.
		if(days!=null&&days.size()>=7){
			for(int i=0;i<7;i++){
				if(days.get(i)){ 
					num++;
					sb.append(mContext.getString(repeatWeekStrings[i])).append(" ");
				}
			}
		}			
		if(sb.length()==0) sb.append(mContext.getString(R.string.never));
		// With all seven flags set, everyday replaces the day names; with none, never is shown.
		if(num==7) return mContext.getString(R.string.everyday);
		return sb.toString();
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		try {
			TimerInfo info = (TimerInfo) wiperSwitch.getTag();
			// Only a change from the stored flag is sent; the flag is updated before sending and
			// kept if sending fails.
			if (checkState != info.getSchedinfo().isEnabled()) {
				info.getSchedinfo().setEnabled(checkState);
				// Any exception, including a row whose tag is null, is caught and printed.
				PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(info.getSchedinfo(),info.getCtrlinfo()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
