/*
 * Lets the user add or edit a timer that switches every device of one group on or off at a chosen
 * time, optionally repeating on chosen weekdays. onCreate reads the group id and an optional
 * existing timer from the intent extras, and an existing timer puts the screen in edit mode so
 * that initView fills the pickers, weekday buttons and on/off choice from its first TimerInfo. The
 * weekday buttons keep the days array in step with their selected state, and the on/off buttons
 * set the on field. Save turns the pickers and days into a TimerTask and sends an add or modify
 * command carrying one ControlDeviceInfo per group device, while delete sends a remove command
 * after confirmation. A reply handler shows a toast and leaves the screen when one of three result
 * codes arrives.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD85_AddGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD87_DelGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD89_ModifyGroupTimer;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class GTimerActivity extends ParActivity implements View.OnClickListener {

    @FindView(id = R.id.save_btn)
    private Button btn_save;

    @FindView
    private Button btn_delete;

    @FindView(id = R.id.hour)
    private NumberPicker hour;

    @FindView(id = R.id.minute)
    private NumberPicker minute;

    @FindView(id = R.id.sunday_btn)
    private TextView btn_week7;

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

    @FindView(id = R.id.open_btn)
    private TextView btn_on;

    @FindView(id = R.id.close_btn)
    private TextView btn_off;
    /**
     * Weekday buttons indexed like days, so days[i] and arrayBtnWeek[i] always describe the same
     * weekday.
     */
    private TextView[] arrayBtnWeek;

    /**
     * Null in add mode; in edit mode only its first TimerInfo is used.
     */
    private GroupTimerInfo gTimer;

    /**
     * The timer being edited, null in add mode; delete and modify both rely on it being set.
     */
    private TimerInfo info;

    private GroupInfo groupInfo;

    /**
     * Desired switch state written into every group device when the timer is saved.
     */
    private boolean on;

    public enum Operate {
        OperateAdd, OperateEdit;
    }

    private Operate operate = Operate.OperateAdd;
    /**
     * One flag per weekday, Sunday first; a day set here makes the saved timer repeating.
     */
    private boolean[] days = new boolean[7];
    private String gid;

    /**
     * Only the lower bound is shared, and callers set the maximum afterwards: 23 for hours and 59
     * for minutes.
     */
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
        // Extras must be present: b is dereferenced without a null check, and gid must name a
        // known group for the save loop to work.
        Bundle b = getIntent().getExtras();
        gTimer = (GroupTimerInfo) b.get("grouptimer");
        gid = (String) b.get("gid");
        // A passed-in group timer switches the screen from its default add mode to edit mode.
        if (gTimer != null) {
            info = gTimer.getTimerInfoList().get(0);
            operate = Operate.OperateEdit;
        }
        groupInfo = GlobalData.getGroupInfoById(gid);
        setNumerPicker(hour);
        hour.setMaxValue(23);
        setNumerPicker(minute);
        minute.setMaxValue(59);

        // index 0 is Sunday, 1..6 are Monday..Saturday
        arrayBtnWeek = new TextView[]{btn_week7, btn_week1, btn_week2, btn_week3,
                btn_week4, btn_week5, btn_week6};
        // Tags hold the index into arrayBtnWeek, which the shared onClick below uses to toggle the
        // matching day.
        btn_week7.setTag(0);
        btn_week7.setOnClickListener(this);
        for (int i = 1; i < arrayBtnWeek.length; i++) {
            arrayBtnWeek[i].setTag(i);
            arrayBtnWeek[i].setOnClickListener(this);
        }
        btn_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOn(true);
            }
        });

        btn_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOn(false);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the OK button sends the delete, and the screen
                // closes later, when the reply arrives.
                Util.showAlertDialog(context, getString(R.string.delete_this_timer_), null,
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PublicCmdHelper.getInstance().sendCmd(
                                        new CMD87_DelGroupTimer(gid, info.getSchedinfo().getId()));
                                dialog.dismiss();
                            }
                        });
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches build the same device list; add generates a fresh random id for a
                // new task, while edit reuses and updates the existing task object.
                if (operate == Operate.OperateAdd) {
                    TimerTask tt = createTimerTask(null, days);
                    tt.setId(Util.getRandomUUID(false));
                    List<ControlDeviceInfo> infos = new ArrayList<>();
                    for (int i = 0; i < groupInfo.getDeviceList().size(); i++) {
                        // Each group device is wrapped and cast to TSocketDevice, so a group
                        // holding any other device type would throw here.
                        ControlDeviceInfo info = new ControlDeviceInfo(groupInfo.getDeviceList()
                                .get(i));
                        ((TSocketDevice) info.getDevice()).setOn(on);
                        infos.add(info);
                    }
                    PublicCmdHelper.getInstance()
                            .sendCmd(new CMD85_AddGroupTimer(gid, tt, infos, 0, null, null));
                } else {
                    TimerTask tt = createTimerTask(info.getSchedinfo(), days);
                    List<ControlDeviceInfo> infos = new ArrayList<>();
                    for (int i = 0; i < groupInfo.getDeviceList().size(); i++) {
                        ControlDeviceInfo info = new ControlDeviceInfo(groupInfo.getDeviceList()
                                .get(i));
                        ((TSocketDevice) info.getDevice()).setOn(on);
                        infos.add(info);
                    }
                    PublicCmdHelper.getInstance()
                            .sendCmd(new CMD89_ModifyGroupTimer(gid, tt, infos, 0, null, null));
                }
            }
        });

        initView();
        // Replies are matched on msg.arg1; each of the three handled codes shows its own message
        // and closes the screen, and other codes are ignored.
        setCallbackListerner(new OnHandlerCallbackListerner() {
            @Override
            public void viewOperator(Message msg) {
                switch (msg.arg1) {
                    case MessageElementSet.ARG1_8A:
                        Util.showToast(context, getString(R.string.success));
                        onBackPressed();
                        break;
                    case MessageElementSet.ARG1_88:
                        Util.showToast(context, getString(R.string.deletesuccess));
                        onBackPressed();
                        break;
                    case MessageElementSet.ARG1_86:
                        Util.showToast(context, getString(R.string.addsuccess));
                        onBackPressed();
                        break;
                }
            }
        });
    }

    /**
     * When task is non-null its fields are overwritten in place, so in edit mode the TimerTask
     * held by info is changed as well.
     */
    private TimerTask createTimerTask(TimerTask task, boolean[] days) {
        TimerTask schedinfo = task;
        if (task == null) {
            schedinfo = new TimerTask();
        }
        Calendar c = Calendar.getInstance();
        schedinfo.setEnabled(true);
        // Starts as a non-repeating task; it only becomes repeating if at least one weekday is
        // selected below.
        schedinfo.setRepeated(false);
        schedinfo.setRepeatOption(0);
        schedinfo.setRepeatTime(0);
        // Any single true day sets repeated and a repeat time of -1; with no day selected the task
        // stays one-shot with repeat time 0.
        if (days != null) {
            List<Boolean> temp = new ArrayList<>();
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
        // a one-shot timer whose time has already passed today is scheduled for tomorrow
        if (!schedinfo.isRepeated() && c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) >= hourT * 60 + minT) {
            c.add(Calendar.DATE, 1);
        }
        // For a one-shot timer the date fixes when it fires, for example at 14:30 a chosen 09:00
        // (540 < 870) is dated tomorrow; Calendar.MONTH counts from 0, hence the +1.
        schedinfo.setYear(c.get(Calendar.YEAR));
        schedinfo.setMonth(c.get(Calendar.MONTH) + 1);
        schedinfo.setDate(c.get(Calendar.DAY_OF_MONTH));
        schedinfo.setHour(hourT);
        schedinfo.setMinute(minT);
        return schedinfo;
    }

    @Override
    protected void initView() {
        // Add mode hides and disables delete, and starts from the current time with the switch set
        // to on.
        if (operate == Operate.OperateAdd) {
            btn_delete.setVisibility(View.INVISIBLE);
            btn_delete.setClickable(false);
            Calendar c = Calendar.getInstance();
            setTimer(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            setOn(true);
        }
        // Only set in edit mode; restores the saved time, weekdays and the on state of the stored
        // device.
        if (info != null) {
            TimerTask task = info.getSchedinfo();
            if (null != task) {
                setTimer(task.getHour(), task.getMinute());
                setRepeat(task.getDay());
            }
            TSocketDevice dev = (TSocketDevice) info.getCtrlinfo().getDevice();
            if (null != dev) {
                setOn(dev.isOn());
            }
        }
    }

    private void setRepeat(List<Boolean> day) {
        // Lists that do not hold exactly seven flags are ignored, leaving days and the buttons as
        // they were.
        if (null == day || day.size() != 7) {
            return;
        }
        days = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            boolean isT = day.get(i);
            days[i] = isT;
            arrayBtnWeek[i].setSelected(isT);
        }
    }

    private void setOn(boolean on) {
        this.on = on;
        btn_on.setSelected(on);
        btn_off.setSelected(!on);
    }

    private void setTimer(int hours, int mins) {
        hour.setValue(hours);
        minute.setValue(mins);
    }

    /**
     * The button's selected state is the source of truth; days mirrors it after each toggle.
     */
    private void changeWeekRepeat(int index) {
        TextView btn = arrayBtnWeek[index];
        btn.setSelected(!btn.isSelected());
        days[index] = btn.isSelected();
    }

    @Override
    public void onClick(View v) {
        // Tags are 0..6 from onCreate; the check for 7 maps it onto index 0, Sunday.
        int tag = (Integer) v.getTag();
        if (tag == 7) {
            tag = 0;
        }
        changeWeekRepeat(tag);
    }
}
