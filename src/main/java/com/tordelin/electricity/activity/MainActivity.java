/*
 * Main screen with three tabs: a pager over the shared device list, the same pager over the shared
 * group list, and a settings panel. The current tab is held in viewType and the selected page in
 * deviceIndex or groupIndex. refreshView, the setDeviceIndex/setGroupIndex setters and
 * onPageSelected keep those indexes, the pager, the arrow buttons and the on/off button in step.
 * The on/off button sends a control command for one device or for every device in a group, then
 * stops reading switch state for five seconds. Both indexes are saved per user name on destroy and
 * read back on create, and a second back press within two seconds exits.
 */
package com.tordelin.electricity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.MGroupInfo;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.MessageElementSet;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity.myView.PageAdpter;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD8D_ControlGroupDevice;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks, page changes and the adapter's page buttons, so onClick
 * tells view events apart by comparing the source view.
 */
public class MainActivity extends ParActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		PageAdpter.ButtonClickListener {

	private LinearLayout settingLayout;
	private RelativeLayout helpLayout, versionLayout, aboutLayout, languagelayout;
	private RelativeLayout configerLayout;
	private RelativeLayout pwdLayout;
	private Button signOutBtn;
	private RelativeLayout topLayout;

	private RelativeLayout leftLayout;
	private LinearLayout rightLayout;
	private ViewPager pager;
	private PageAdpter adapter;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView title;
	private View view1;
	private View view2;
	/**
	 * Index into GlobalData's device list of the page on show; setDeviceIndex leaves it at -1 when
	 * the list is empty.
	 */
	private int deviceIndex = 0;
	private int groupIndex = 0;
	private ImageView timerBtn, mesureBtn;
	private ImageView openBtn;
	private TextView measureText;

	private LinearLayout openLayout, bottomLayout;
	private LinearLayout listlayout, groupLayout;
	private LinearLayout ll_mesure;
	private Timer delayTimer;

	@Override
	protected void onResume() {
		// Rebuilds the current tab from the shared lists each time the screen comes back, so
		// changes made to GlobalData while away show up.
		refreshView(viewType);
		super.onResume();
	}

	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.tv_version)).setText(Util.getVersionName(this));
		((TextView) findViewById(R.id.tv_email)).setText(PublicCmdHelper.getInstance().userInfo.getEmail());
		findView();
		// Restores the last page per user, keyed by user name plus "_DIndex" or "_GIndex"; values
		// past the end are clamped later by the setters.
		deviceIndex = SPUtil.getInt(context, GlobalData.usernameL + "_DIndex", 0);
		groupIndex = SPUtil.getInt(context, GlobalData.usernameL + "_GIndex", 0);
		// Each tab carries its VIEWTYPE as a tag, so onClick can pass the tag straight to
		// refreshView.
		listlayout.setTag(VIEWTYPE.DEV);
		groupLayout.setTag(VIEWTYPE.GROUP);
		settingLayout.setTag(VIEWTYPE.SETTING);
		listlayout.setSelected(true);

		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				// Only the listed message kinds trigger a redraw of the current tab; any other
				// arg1 is ignored.
				switch (msg.arg1) {
				case MessageElementSet.ARG1_9:
				case MessageElementSet.ARG1_11:
				case MessageElementSet.ARG1_78:
				case MessageElementSet.ARG1_7C:
				case MessageElementSet.ARG1_84:
				case MessageElementSet.ARG1_8E:
					refreshView(viewType);
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	protected void initView() {
		refreshView(viewType);
	}

	private void findView() {
		rightLayout = (LinearLayout) findViewById(R.id.rightlayout);
		title = (TextView) findViewById(R.id.title);
		configerLayout = (RelativeLayout) findViewById(R.id.configer_layout);
		configerLayout.setOnClickListener(this);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_layout);
		pwdLayout.setOnClickListener(this);
		languagelayout = (RelativeLayout) findViewById(R.id.language_layout);// 切换语言
		helpLayout = (RelativeLayout) findViewById(R.id.help_layout);// 用户指南
		helpLayout.setOnClickListener(this);
		versionLayout = (RelativeLayout) findViewById(R.id.version_layout);// 版本信息
		versionLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);// 关于我们
		aboutLayout.setOnClickListener(this);
		signOutBtn = (Button) findViewById(R.id.sign_out_btn);
		signOutBtn.setOnClickListener(this);
		leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		timerBtn = (ImageView) findViewById(R.id.timer_btn);
		timerBtn.setOnClickListener(this);
		mesureBtn = (ImageView) findViewById(R.id.mesure_btn);
		mesureBtn.setOnClickListener(this);
		measureText = (TextView) findViewById(R.id.measureT);
		openLayout = (LinearLayout) findViewById(R.id.open_layout);
		ll_mesure = (LinearLayout) findViewById(R.id.ll_mesure);
		openBtn = (ImageView) findViewById(R.id.open_btn);
		openBtn.setOnClickListener(this);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.customViewPager1);
		pager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side of the current one alive, so paging back and forth
		// does not rebuild them.
		pager.setOffscreenPageLimit(3);
		pager.setPageMargin(20);
		adapter = new PageAdpter(GlobalData.getInfos(), context);

		adapter.setButtonClickListener(this);
		pager.setAdapter(adapter);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		view1 = findViewById(R.id.view1);
		view1.setOnClickListener(this);
		// view1 and view2 carry the offsets -1 and +1, which pushView adds to the current index to
		// open the neighbouring page.
		view1.setTag(-1);
		view2 = findViewById(R.id.view2);
		view2.setOnClickListener(this);
		view2.setTag(1);
		pager.setActivated(false);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		listlayout = (LinearLayout) findViewById(R.id.list_layout);
		groupLayout = (LinearLayout) findViewById(R.id.group_layout);
		settingLayout = (LinearLayout) findViewById(R.id.setting_layout);

		listlayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

	}

	/**
	 * Opens the detail screen of the item that is add pages away from the current one, and ignores
	 * offsets that fall outside the list. Example: in the group tab with 3 groups and groupIndex
	 * 2, add = 1 gives 3, equal to the size, so the add-group screen opens.
	 */
	private void pushView(int add) {
		if (viewType == VIEWTYPE.DEV) {
			int i = add + deviceIndex;
			if (i >= 0 && i < GlobalData.getSize()) {
				onClickItem(GlobalData.getInfo(i));
			}
		} else {
			int i = add + groupIndex;
			if (i >= 0 && i < GlobalData.getGroupInfos().size()) {
				onClickItem(GlobalData.getGroupInfos().get(i));
			} else if (i == GlobalData.getGroupInfos().size()) {
				// one past the last group is the "add group" page
				onClickItem("add");
			}
		}
	}

	/**
	 * While true, setDeviceIndex leaves the on/off button as the user set it instead of copying
	 * the device's stored state.
	 */
	private boolean isDelay = false;

	// Suppresses switch-state refresh for 5 seconds after a control command
	private void startDelayTimer() {
		// Cancelling first means repeated taps restart the five seconds instead of stacking
		// timers.
		cancelDelayTimer();
		isDelay = true;
		delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the flag reset and the view
				// refresh are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						isDelay = false;
						initView();
					}
				});

			}
		}, 5000);

	}

	private void cancelDelayTimer() {
		isDelay = false;
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == view1 || v == view2) {
			// The tags of view1 and view2 are the Integer offsets set in findView.
			pushView((Integer) v.getTag());
		} else if (v == listlayout || v == groupLayout || v == settingLayout) {
			refreshView((VIEWTYPE) v.getTag());
		} else if (v == signOutBtn) {
			// Closing the session and clearing the shared lists before finish leaves no devices or
			// groups behind.
			PublicCmdHelper.getInstance().closeSession();

			GlobalData.clearDeviceInfos();
			GlobalData.getGroupInfos().clear();

			finish();
		} else if (v == pwdLayout) {
			startAcitivty(ChangePwdActivity.class);
		} else if (v == configerLayout) {
			startAcitivty(ConfigStep3Activity.class);
		} else if (v == leftBtn) {
			if (viewType == VIEWTYPE.DEV) {
				setDeviceIndex(deviceIndex-1);

				pager.setCurrentItem(deviceIndex);
			} else {
				setGroupIndex(groupIndex-1);

				pager.setCurrentItem(groupIndex);

			}

		} else if (v == rightBtn) {

			if (viewType == VIEWTYPE.DEV) {
				// With no devices the setter would clamp the index to -1, so the step is skipped.
				if (GlobalData.getSize() != 0) {
					setDeviceIndex(deviceIndex+1);
					pager.setCurrentItem(deviceIndex);
				}

			} else {
				setGroupIndex(groupIndex+1);
				pager.setCurrentItem(groupIndex);

			}
		} else if (v == helpLayout || v == versionLayout || v == aboutLayout) {
			// 这几行没有对应的页面
		} else if (GlobalData.getSize() == 0) {

			// Reached only by the timer, measure and on/off buttons, because every other listened
			// view matched earlier. With an empty device list these buttons offer device setup
			// instead, whichever tab is shown.
			Util.showAlertDialog(context, getString(R.string.add_new_device_), null, getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAcitivty(ConfigStep3Activity.class);
							dialog.dismiss();
						}
					});
		} else if (v == timerBtn) {
			if (viewType == VIEWTYPE.DEV) {

				startAcitivtyWithDid(TimerListActivity.class, GlobalData.getInfo(deviceIndex).getId());
			} else {
				if (groupIndex < GlobalData.getGroupInfos().size()) {
					MGroupInfo gp = GlobalData.getGroupInfos().get(groupIndex);
					if (gp.getDevices() != null && gp.getDevices().size() > 0) {

						Intent intent = new Intent(this, TimerListActivity.class);
						// The group timer list is opened by group id only after checking that the
						// group has devices.
						intent.putExtra("gid", gp.getGroupId());
						startActivity(intent);
					} else {
						Util.showToast(context, getString(R.string.nodevcie));
					}

				}
			}
		} else if (v == mesureBtn) {
			startAcitivtyWithDid(CalculateActivity.class, GlobalData.getInfo(deviceIndex).getId());
		} else if (v == openBtn) {
			if (viewType == VIEWTYPE.DEV) {
				// A negative index is treated as the first device.
				int i = deviceIndex < 0 ? 0 : deviceIndex;
				if (i < GlobalData.getInfos().size()) {
					TSocketDevice de = GlobalData.getInfo(i).getDevice();
					// The new state is set before sending and put back if the send throws, so the
					// stored state matches what was last sent. On failure no delay starts and the
					// button keeps its old state.
					de.setOn(!openBtn.isSelected());
					try {
						PublicCmdHelper.send(new CMD08_ControlDevice(de));
					} catch (IOException e) {
						e.printStackTrace();
						de.setOn(openBtn.isSelected());
						return;
					}
					startDelayTimer();
					openBtn.setSelected(de.isOn());
				}
			} else {
				int i = groupIndex < 0 ? 0 : groupIndex;
				if (i < GlobalData.getGroupInfos().size()) {
					GroupInfo info = GlobalData.getGroupInfos().get(i).getInfo();
					if (info.getDeviceList() == null || info.getDeviceList().size() == 0) {
						Util.showToast(context, getString(R.string.nodevcie));
						return;
					}
					List<ControlDeviceInfo> cdis = new ArrayList<ControlDeviceInfo>();
					// The button shows the first device's state (see setGroupIndex). The toggled
					// value is written to every device in the group and sent in one group command.
					boolean on = !openBtn.isSelected();
					for (int j = 0; j < info.getDeviceList().size(); j++) {
						CommonDevice dev = info.getDeviceList().get(j);
						TSocketDevice de = (TSocketDevice) dev;
						de.setOn(on);
						ControlDeviceInfo cdi = new ControlDeviceInfo(dev);
						cdis.add(cdi);
					}
					PublicCmdHelper.send(new CMD8D_ControlGroupDevice(info.getGroupId(), cdis));
					// For five seconds, incoming refreshes will not reset the button from the
					// stored device state.
					startDelayTimer();
					openBtn.setSelected(on);
				}
			}

		}
	}

	enum VIEWTYPE {
		DEV, GROUP, SETTING
	}

	private VIEWTYPE viewType = VIEWTYPE.DEV;

	private void setType(VIEWTYPE type) {
		// Visibility and tab selection are changed only on an actual tab change; viewType is
		// written either way.
		if (viewType != type) {
			if (type != VIEWTYPE.DEV) {
				// The delay only guards the device tab's button, so leaving that tab drops it.
				cancelDelayTimer();
			}
			leftLayout.setVisibility(type != VIEWTYPE.SETTING ? View.VISIBLE : View.GONE);
			rightLayout.setVisibility(type == VIEWTYPE.SETTING ? View.VISIBLE : View.GONE);
			// INVISIBLE rather than GONE keeps the space of the measure row in the group tab.
			ll_mesure.setVisibility(type == VIEWTYPE.DEV ? View.VISIBLE : View.INVISIBLE);
			mesureBtn.setClickable(type == VIEWTYPE.DEV);
			listlayout.setSelected(type == VIEWTYPE.DEV);
			groupLayout.setSelected(type == VIEWTYPE.GROUP);

			settingLayout.setSelected(type == VIEWTYPE.SETTING);

		}
		viewType = type;

	}

	private void refreshView(VIEWTYPE type) {
		setType(type);
		// The settings tab needs no data, so only the device and group tabs reload the adapter,
		// re-clamp the index and move the pager to it.
		switch (viewType) {
		case DEV:
			adapter.setDevList(GlobalData.getInfos());
			setDeviceIndex(deviceIndex);
			pager.setCurrentItem(deviceIndex);
			break;

		case GROUP:
			adapter.setGroupList(GlobalData.getGroupInfos());
			setGroupIndex(groupIndex);
			pager.setCurrentItem(groupIndex);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clamps the -1 left by an empty list to 0 before saving.
		deviceIndex = deviceIndex < 0 ? 0 : deviceIndex;
		groupIndex = groupIndex < 0 ? 0 : groupIndex;
		SPUtil.putInt(context, GlobalData.usernameL + "_DIndex", deviceIndex);
		SPUtil.putInt(context, GlobalData.usernameL + "_GIndex", groupIndex);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press only shows a hint and records the time; a second press within 2000
			// ms exits. Returning true consumes both presses, so the default back handling never
			// runs.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				Toast.makeText(getApplicationContext(), getString(R.string.exitHint), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {
				LoginActivity.isAutoLogin = false;
				// appExit stays true for 500 ms and is then reset on the Timer thread, which also
				// cancels its own timer.
				appExit = true;
				finish();
				final Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						appExit = false;
						t.cancel();
					}
				}, 500);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		System.out.println("onPageScrollStateChanged(" + arg0 + ")");

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		System.out.println("onPageScrolled(" + arg0 + ", " + arg1 + ", " + arg2 + ")");
	}

	/**
	 * Picks the list size and index for the current tab; any tab other than DEV, SETTING included,
	 * uses the group list.
	 */
	void initArrowView() {
		final int size;
		if (viewType == VIEWTYPE.DEV) {
			size = GlobalData.getSize();
			setArrowVisiable(size, deviceIndex);
		} else {
			size = GlobalData.getGroupInfos().size();
			setArrowVisiable(size, groupIndex);
		}

	}

	/**
	 * The left arrow shows only past the first page and the right arrow only before the last; with
	 * one page or none, both are hidden. Example: size 3 and index 2 give left shown and right
	 * hidden, since 3 - 1 > 2 is false.
	 */
	void setArrowVisiable(int size, int index) {
		if (size <= 1) {
			leftBtn.setVisibility(View.INVISIBLE);
			leftBtn.setClickable(false);
			rightBtn.setVisibility(View.INVISIBLE);
			rightBtn.setClickable(false);
		} else {
			if (index > 0) {
				leftBtn.setVisibility(View.VISIBLE);
				leftBtn.setClickable(true);
			} else {
				leftBtn.setVisibility(View.INVISIBLE);
				leftBtn.setClickable(false);
			}
			if (size - 1 > index) {
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setClickable(true);

			} else {
				rightBtn.setVisibility(View.INVISIBLE);
				rightBtn.setClickable(false);

			}
		}
	}

	/**
	 * Clamps only the upper end: an index at or past the end becomes size - 1, which is -1 for an
	 * empty list. The on/off button then follows the device's stored state unless a delay is
	 * running.
	 */
	public void setDeviceIndex(int deviceIndex) {
		int size = GlobalData.getSize();
		deviceIndex = deviceIndex >= size ? size - 1 : deviceIndex;
		this.deviceIndex = deviceIndex;
		initArrowView();
		if (this.deviceIndex >= 0 && !isDelay) {
			openBtn.setSelected(GlobalData.getInfo(deviceIndex).getDevice().isOn());
		}

	}

	/**
	 * Uses the same upper clamp as setDeviceIndex. A group's on/off state is shown as that of its
	 * first device, and a group with no devices, or no valid index, shows off. Unlike
	 * setDeviceIndex, this ignores the delay flag.
	 */
	public void setGroupIndex(int groupIndex) {
		int size = GlobalData.getGroupInfos().size();
		groupIndex = groupIndex >= size ? size - 1 : groupIndex;
		this.groupIndex = groupIndex;
		initArrowView();
		if (this.groupIndex < 0) {
			openBtn.setSelected(false);
		} else {
			GroupInfo info = GlobalData.getGroupInfos().get(groupIndex).getInfo();
			if (info.getDeviceList() == null || info.getDeviceList().size() <= 0) {
				openBtn.setSelected(false);
			} else {
				openBtn.setSelected(((TSocketDevice) info.getDeviceList().get(0)).isOn());
			}
		}

	}

	@Override
	public void onPageSelected(int arg0) {
		System.out.println("onPageSelected(" + arg0 + ")");
		// Swiping goes through the same setters as the arrow buttons, so the arrows and the on/off
		// button follow the page.
		if (viewType == VIEWTYPE.DEV) {
			setDeviceIndex(arg0);
		} else {
			setGroupIndex(arg0);
		}
	}

	@Override
	public void onClickItem(Object obj) {
		if ("add".equals(obj)) {
			Intent intent = new Intent(this, GroupInfoActivity.class);
			startActivity(intent);
		} else if (obj instanceof DeviceInfo) {

			startAcitivtyWithDid(DeviceInfoActivity.class, ((DeviceInfo) obj).getId());
		} else if (obj instanceof MGroupInfo) {
			Intent intent = new Intent(this, GroupInfoActivity.class);
			intent.putExtra("gid", ((MGroupInfo) obj).getGroupId());
			startActivity(intent);
		}
	}

}
