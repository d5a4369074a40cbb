/*
 * Edits one timed on/off task for a device. It reads the device and, when present, an existing
 * timer from the intent extras, and lets the user pick an hour, a minute, repeat weekdays and an
 * on/off state. Save builds a task from the pickers and the days array. It sends an add command in
 * add mode or a modify command in edit mode, while delete sends a delete command for the existing
 * task's id. The screen stays open until the callback reports a delete, add or modify result, then
 * shows a toast and goes back.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class TimerActivity extends ParActivity implements OnClickListener {

	public static enum Operate {
		OperateAdd, OperateEdit
	}

	/**
	 * Becomes OperateEdit in onCreate only when a "timerInfo" extra is present; it decides both
	 * which command save sends and whether the delete button stays visible.
	 */
	private Operate operate = Operate.OperateAdd;

	@FindView
	private Button btn_delete;

	@FindView(id = R.id.save_btn)
	private Button btn_save;

	@FindView(id = R.id.open_btn)
	private TextView btn_on;

	@FindView(id = R.id.close_btn)

	private TextView btn_off;

	@FindView(id = R.id.monday_btn)
	private TextView btn_week1;

	@FindView(id = R.id.Tuesday_btn)
	private TextView btn_week2;

	@FindView(id = R.id.wed_btn)
	private TextView btn_week3;

	@FindView(id = R.id.Thurs_btn)
	private TextView btn_week4;

	@FindView(id = R.id.Friday_btn)
	private TextView btn_week5;

	@FindView(id = R.id.sat_btn)
	private TextView btn_week6;

	@FindView(id = R.id.sunday_btn)
	private TextView btn_week7;

	@FindView(id = R.id.hour)
	private NumberPicker hour;

	@FindView(id = R.id.minute)
	private NumberPicker minute;

	/**
	 * Last on/off choice made through setOn; on save it is copied onto the device only when the
	 * device is the socket type.
	 */
	private boolean on;

	private CommonDevice device;

	private TimerInfo info;

	/**
	 * Weekday buttons are indexed the same way as days, with Sunday at index 0 and Monday to
	 * Saturday at 1 to 6, so a button's slot matches its entry in days.
	 */
	private TextView[] arrayBtnWeek;

	private boolean[] days = new boolean[7]; // 星期一值为1,星期日为0

	private void setNumerPicker(NumberPicker np) {
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_layout);
		XMAutoBindView.bindViews(this);
		Bundle bundle = getIntent().getExtras();
		device = (CommonDevice) bundle.get("device");
		Object obj = bundle.get("timerInfo");
		if (obj != null) {
			info = (TimerInfo) obj;
			operate = Operate.OperateEdit;
		}
		setNumerPicker(hour);
		hour.setMaxValue(23);
		setNumerPicker(minute);
		minute.setMaxValue(59);
		arrayBtnWeek = new TextView[] { btn_week7, btn_week1, btn_week2,
				btn_week3, btn_week4, btn_week5, btn_week6 };
		// Each button's tag holds its array index, which onClick reads back to toggle the matching
		// entry of days.
		btn_week7.setTag(0);
		btn_week7.setOnClickListener(this);
		for (int i = 1; i < arrayBtnWeek.length; i++) {
			arrayBtnWeek[i].setTag(i);
			arrayBtnWeek[i].setOnClickListener(this);
		}
		btn_on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOn(true);
			}
		});
		btn_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOn(false);
			}
		});

		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.showAlertDialog(context,
						getString(R.string.delete_this_timer_), null,
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PublicCmdHelper.getInstance().sendCmd(
										new CMD22_DelTimer(info.getSchedinfo()
												.getId()));
								dialog.dismiss();
							}
						});
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (operate == Operate.OperateAdd) {
					// In add mode a fresh task is built; dev stays null for devices that are not
					// the socket type, so only socket devices carry the chosen on/off state in the
					// command.
					TimerTask tt = createTimerTask(null, days);
					TSocketDevice dev = null;
					if (device.getType() == AppSets.TSocketDType) {
						dev = (TSocketDevice) device;
						dev.setOn(on);
					}
					PublicCmdHelper.getInstance().sendCmd(
							new CMD18_AddTimerTask(tt, dev));
				} else {
					// In edit mode the existing task object from info is filled in place, so it
					// keeps its id and the modify command refers to the same schedule.
					TimerTask tt = createTimerTask(info.getSchedinfo(), days);
					CommonDevice dev = null;
					if (device.getType() == AppSets.TSocketDType) {
						TSocketDevice socket = (TSocketDevice) device;
						socket.setOn(on);
						dev = socket;
					}
					PublicCmdHelper.getInstance().sendCmd(
							new CMD20_ModifyTimer(tt, dev));
				}
			}
		});
		initView();

		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg) {
				// Only the three result codes for delete, add and modify close the screen; any
				// other message is ignored here.
				switch (msg.arg1) {
				case MessageElementSet.ARG1_23:
					Util.showToast(context, getString(R.string.deletesuccess));
					onBackPressed();
					break;
				case MessageElementSet.ARG1_19:
					Util.showToast(context, getString(R.string.addsuccess));
					onBackPressed();
					break;
				case MessageElementSet.ARG1_21:
					Util.showToast(context, getString(R.string.success));
					onBackPressed();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void receiveCMD25() {
		// A device list refresh arrived: the pending timeout and progress dialog are stopped, then
		// the device is reloaded by its id, and if it is no longer found the screen returns to the
		// main activity with a message.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		try {
			device = getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (device == null) {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	/**
	 * 创建定时任务
	 * 
	 * @param task
	 *            定时任务
	 * @param days
	 *            天数
	 * @return 定时任务
	 */
	private TimerTask createTimerTask(TimerTask task, boolean[] days) {
		TimerTask schedinfo = task;
		if (task == null) {
			schedinfo = new TimerTask();
		}
		// The repeat fields are reset on every call, then the task is marked repeating with repeat
		// time -1 as soon as any entry in days is true; the list passed to setDay keeps the same
		// Sunday-first order.
		Calendar now = Calendar.getInstance();
		schedinfo.setEnabled(true);
		schedinfo.setRepeated(false);
		schedinfo.setRepeatOption(0);
		schedinfo.setRepeatTime(0);
		if (days != null) {
			List<Boolean> temp = new ArrayList<Boolean>();
			for (int i = 0; i < days.length; i++) {
				temp.add(days[i]);
				if (days[i]) {
					schedinfo.setRepeatTime(-1);
					schedinfo.setRepeated(true);
				}
			}
			schedinfo.setDay(temp);
		}
		int hourT = hour.getValue();
		int minT = minute.getValue();
		// A one-shot task runs on the next occurrence of the picked time: at 14:30 now is 870
		// minutes and a pick of 14:00 is 840, so 870 >= 840 moves the date to tomorrow; an equal
		// time also moves it, while a pick of 15:00 stays today.
		if (!schedinfo.isRepeated()) {
			if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= hourT * 60
					+ minT) {
				now.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		schedinfo.setYear(now.get(Calendar.YEAR));
		// Calendar months start at 0, so one is added to send months as 1 to 12.
		schedinfo.setMonth(now.get(Calendar.MONTH) + 1);
		schedinfo.setDate(now.get(Calendar.DAY_OF_MONTH));
		schedinfo.setHour(hourT);
		schedinfo.setMinute(minT);
		return schedinfo;
	}

	@Override
	protected void initView() {
		if (operate == Operate.OperateAdd) {
			btn_delete.setVisibility(View.INVISIBLE);
			btn_delete.setClickable(false);
			Calendar c = Calendar.getInstance();
			setTimer(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			setOn(true);
		}
		// In edit mode the pickers, weekday buttons and on/off state are loaded from the stored
		// task and from the device in its control info.
		if (info != null) {
			TimerTask task = info.getSchedinfo();
			if (task != null) {
				setTimer(task.getHour(), task.getMinute());
				setRepeat(task.getDay());
			}
			TSocketDevice dev = (TSocketDevice) info.getCtrlinfo().getDevice();
			if (dev != null) {
				setOn(dev.isOn());
			}

		}
	}

	/**
	 * 显示天数的重复
	 * 
	 * @param day
	 *            天数
	 */
	private void setRepeat(List<Boolean> day) {
		// A list that is null or not exactly seven entries long is ignored, leaving days and the
		// buttons as they were.
		if (day == null || day.size() != 7) {
			return;
		}
		// days is replaced with a new array, and each button's selected state is set to match its
		// entry.
		days = new boolean[7];
		boolean isT;
		for (int i = 0; i < days.length; i++) {
			isT = day.get(i);
			days[i] = isT;
			arrayBtnWeek[i].setSelected(isT);
		}
	}

	/**
	 * 是否打开
	 * 
	 * @param on
	 */
	private void setOn(boolean on) {
		this.on = on;
		btn_on.setSelected(on);
		btn_off.setSelected(!on);
	}

	/**
	 * 设置定时器
	 * 
	 * @param hours
	 *            小时
	 * @param mins
	 *            分钟
	 */
	private void setTimer(int hours, int mins) {
		hour.setValue(hours);
		minute.setValue(mins);
	}

	/**
	 * 改变星期的重复
	 * 
	 * @param index
	 *            天数
	 */
	private void changeWeekRepeat(int index) {
		// Flips the button's selected state and stores the new state in days, so the button and
		// the array agree for that index.
		TextView btn = arrayBtnWeek[index];
		btn.setSelected(!btn.isSelected());
		days[index] = btn.isSelected();
	}

	@Override
	public void onClick(View v) {
		// A tag of 7 is folded into 0, the Sunday slot.
		int tag = (Integer) v.getTag();
		if (tag == 7) {
			tag = 0;
		}
		changeWeekRepeat(tag);
	}
}
