/*
 * Lists the timers of one device when a device id extra is present, or otherwise of a group
 * identified by a "gid" extra. Device mode queries the server for timers and fills its list from
 * the cached device info. Group mode reads the group's timer list from global data and drops
 * entries that hold no timer. Add and item taps open the device timer screen or the group timer
 * screen, and long taps confirm and send a delete command. The callback and the refresh hooks
 * reload the list through initData.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selsavel.chunghop.global.GTimerListAdapter;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop.global.TimerListAdapter;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.activity.annotation.FindView;
import com.tordelin.electricity.activity.annotation.XMAutoBindView;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD87_DelGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TimerListActivity extends ParActivity {

	@FindView(id = R.id.timerList)
	private ListView lv_timers;

	@FindView(id = R.id.add_btn)
	private ImageButton ibtn_add;

	/**
	 * Device-mode timers shown by adapter; initData replaces this list, and item clicks and
	 * deletes index into it by list position.
	 */
	private List<TimerInfo> infos = new ArrayList<TimerInfo>();

	private String did;

	private TimerListAdapter<TimerInfo> adapter;

	/**
	 * Set only when did is null; the mode is chosen by did being null, not by gid.
	 */
	private String gid;

	private GTimerListAdapter<GroupTimerInfo> gadapter;

	private List<GroupTimerInfo> ginfos = new ArrayList<GroupTimerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_list_layout);
		XMAutoBindView.bindViews(this);
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				case MessageElementSet.ARG1_23:// 删除定时任务的命令返回
					Util.showToast(context, getString(R.string.deletesuccess));
					// The server result carries the deleted task; the entry with the same schedule
					// id is removed locally and the timers are queried again so the list follows
					// the server.
					CMD23_ServerDelTimerResult cmd23 = (CMD23_ServerDelTimerResult) msg.obj;
					for (int i = 0; i < infos.size(); i++) {
						if (infos.get(i).getSchedinfo().getId()
								.equals(cmd23.getSchedinfo().getId())) {
							infos.remove(i);
							adapter.setDatas(infos);
						}
					}
					PublicCmdHelper.getInstance().sendCmd(
							new CMD24_QueryTimer(did));
					break;
				case MessageElementSet.ARG1_88:
					Util.showToast(context, getString(R.string.success));
					break;
				// Both these results reload the list from the cached data.
				case MessageElementSet.ARG1_86:
					initData();
					break;
				case MessageElementSet.ARG1_8A:
					initData();
					break;
				default:
					break;
				}
			}
		});
		// did fixes the mode for the whole screen; a null did means the extras must hold a "gid".
		did = getExtraDid();
		if (did == null) {
			gid = getIntent().getExtras().getString("gid");
			ginfos = GlobalData.getGroupInfoById(gid).getGroupTimerList();
			gadapter = new GTimerListAdapter<GroupTimerInfo>(context, ginfos,
					gid);
			lv_timers.setAdapter(gadapter);
		} else {
			PublicCmdHelper.send(new CMD24_QueryTimer(did));
			adapter = new TimerListAdapter<TimerInfo>(context, infos);
			lv_timers.setAdapter(adapter);
		}
		// initData runs only after the adapter for the chosen mode exists, since it hands the
		// reloaded list to that adapter.
		initData();
		ibtn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In device mode the device object travels as the "device" extra; with no
				// "timerInfo" extra TimerActivity opens in add mode.
				if (did != null) {
					Intent intent = new Intent(context, TimerActivity.class);
					intent.putExtra("device", getDeviceByDid(did));
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, GTimerActivity.class);
					intent.putExtra("gid", gid);
					startActivity(intent);
				}
			}
		});
		lv_timers.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (did != null) {
					Intent intent = new Intent(context, TimerActivity.class);
					intent.putExtra("device", getDeviceByDid(did));
					// Passing the tapped timer as "timerInfo" makes TimerActivity open in edit
					// mode.
					intent.putExtra("timerInfo",
							infos.get(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, GTimerActivity.class);
					intent.putExtra("grouptimer",
							ginfos.get(position));
					intent.putExtra("gid", gid);
					startActivity(intent);
				}
			}
		});
		lv_timers.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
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
								// Device timers are deleted by schedule id; a group timer is
								// deleted by the group id and the schedule id of the first timer
								// in its list.
								if (did != null) {
									PublicCmdHelper.getInstance().sendCmd(
											new CMD22_DelTimer(infos.get(
													position).getSchedinfo()
													.getId()));
								} else {
									PublicCmdHelper
											.getInstance()
											.sendCmd(
													new CMD87_DelGroupTimer(
															gid,
															ginfos.get(
																	position)
																	.getTimerInfoList()
																	.get(0)
																	.getSchedinfo()
																	.getId()));
								}
								dialog.dismiss();
							}
						});
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads on every return to the screen, which picks up timers added, changed or deleted
		// in the timer screens.
		initData();
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			if (did == null) {
				ginfos = GlobalData.getGroupInfoById(gid).getGroupTimerList();
				// j counts removed entries, so i - j is the current element's index after earlier
				// removals: with three groups where the first has no timers, i = 0 removes index 0
				// and sets j to 1, then i = 1 and i = 2 check indexes 0 and 1, the former second
				// and third groups.
				int j = 0;
				int size = ginfos.size();
				for (int i = 0; i < size; i++) {
					if (ginfos.get((i - j)).getTimerInfoList() == null
							|| ginfos.get((i - j)).getTimerInfoList().size() == 0) {
						ginfos.remove((i - j));
						j++;
					}
				}
				gadapter.setDatas(ginfos);
			} else {
				infos = this.getDeviceInfoByDid(did).gettInfo();
				adapter.setDatas(infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataErrorBackMainActivity(getString(R.string.fail));
		}
	}

	@Override
	protected void receiveCMD25() {
		// The parent handling runs first; the list is reloaded only in device mode.
		super.receiveCMD25();
		if (did != null) {//对单个设备而言
			initData();
		}
	}

	@Override
	protected void receiveCMD7C() {
		// The parent handling runs first; the list is reloaded only in group mode.
		super.receiveCMD7C();
		if (did == null) {//对群组而言
			initData();
		}
	}

	@Override
	protected void receiveCMD8C(String gid) {
		// Reloads in either mode.
		initData();
	}
}
