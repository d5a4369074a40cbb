package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tordelin.electricity.myView.WiperSwitch;
import com.tordelin.electricity1.R;
import com.valrirex.protocol.app.object.TimerInfo;

import java.util.ArrayList;
import java.util.List;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;
import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CloudServer;

/** Device timers and group timers: add, edit, turn off and on, delete. */
public class TimerTest extends AppTest {

	private static final String LAMP = "00accf23000001", HEATER = "00accf23000002";

	private static ListView list(Activity timers) {
		ListView list = (ListView) timers.findViewById(R.id.timerList);
		// populateItems lays out the rows; without it getChildAt finds nothing.
		shadowOf(list).populateItems();
		return list;
	}

	/** each row: "time  action | Repeat:days" */
	private static List<String> rows(Activity timers) {
		ListView list = list(timers);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i), R.id.timer_v) + " | " + text(list.getChildAt(i), R.id.timer_day));
		}
		return rows;
	}

	private void waitForRows(Activity timers, String... expected) {
		// Rows count only once the list is back on top, that is, after the edit screen has
		// finished.
		waitFor("timer rows " + List.of(expected), () -> top() == timers && rows(timers).equals(List.of(expected)));
	}

	/** the timer screen: time, days (0 = Sunday ... 6 = Saturday, as toggles), action; then save */
	private void setTimer(Activity edit, int hour, int minute, boolean on, int... dayToggles) {
		((NumberPicker) edit.findViewById(R.id.hour)).setValue(hour);
		((NumberPicker) edit.findViewById(R.id.minute)).setValue(minute);
		// Indexes follow the Sunday-first order above. Each click toggles, so a day that is
		// already on gets turned off.
		int[] dayIds = { R.id.sunday_btn, R.id.monday_btn, R.id.Tuesday_btn, R.id.wed_btn, R.id.Thurs_btn,
				R.id.Friday_btn, R.id.sat_btn };
		for (int d : dayToggles) {
			click(edit, dayIds[d]);
		}
		// The action is chosen last, just before saving.
		click(edit, on ? R.id.open_btn : R.id.close_btn);
		click(edit, R.id.save_btn);
	}

	private void toggleSwitch(Activity timers, int row) {
		View sw = list(timers).getChildAt(row).findViewById(R.id.clock_switch);
		// The switch reacts to a touch down and up at the same point, not to performClick.
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	private void longPress(Activity timers, int row) {
		ListView list = list(timers);
		// Calls the listener directly, with row as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		idle();
	}

	private static void confirm(Activity screen) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The title check makes sure this is the timer dialog, not an older one left from an
		// earlier step.
		assertEquals(screen.getString(R.string.delete_this_timer_), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void deviceTimers() {
		MainActivity main = login("alice", "pw1");
		click(main, R.id.timer_btn);
		Activity timers = top();
		assertTrue(timers instanceof TimerListActivity);
		waitForRows(timers);
		// The cloud's own list for the lamp, so later asserts see its changes without fetching
		// again.
		List<TimerInfo> stored = cloud.plugs.get(LAMP).timers;

		click(timers, R.id.add_btn);
		Activity edit = top();
		assertTrue(edit instanceof TimerActivity);
		// A new timer shows no delete button.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
		// Toggles 1 and 3 turn on Monday and Wednesday, shown as "Mon Wed " with a trailing space.
		setTimer(edit, 7, 5, false, 1, 3);
		waitForRows(timers, "07:05  Off | Repeat:Mon Wed ");
		assertEquals(edit.getString(R.string.addsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored.size());
		assertEquals(7, stored.get(0).getSchedinfo().getHour());

		shadowOf(list(timers)).performItemClick(0);
		idle();
		edit = top();
		assertEquals(7, ((NumberPicker) edit.findViewById(R.id.hour)).getValue());
		// Toggles 0, 2, 4, 5, 6 added to Mon and Wed already on make all seven days, shown as
		// "Every day".
		setTimer(edit, 8, 5, true, 0, 2, 4, 5, 6);
		waitForRows(timers, "08:05  On | Repeat:Every day");
		// Editing shows success; adding showed addsuccess.
		assertEquals(edit.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		toggleSwitch(timers, 0);
		waitFor("timer off at the cloud", () -> !stored.get(0).getSchedinfo().isEnabled());
		// Turning a timer off keeps its row and its text unchanged.
		waitForRows(timers, "08:05  On | Repeat:Every day");
		toggleSwitch(timers, 0);
		waitFor("timer on at the cloud", () -> stored.get(0).getSchedinfo().isEnabled());

		longPress(timers, 0);
		confirm(timers);
		waitForRows(timers);
		assertEquals(timers.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(stored.isEmpty());

		// the edit screen's delete
		click(timers, R.id.add_btn);
		// No days toggled shows as "Repeat:Never".
		setTimer(top(), 22, 0, false);
		waitForRows(timers, "22:00  Off | Repeat:Never");
		shadowOf(list(timers)).performItemClick(0);
		idle();
		edit = top();
		click(edit, R.id.btn_delete);
		confirm(edit);
		waitFor("back on the list", () -> top() == timers);
		assertEquals(edit.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(stored.isEmpty());
	}

	@Test
	public void timerRows() {
		// A WiperSwitch on its own, outside any list, must be checked after one tap.
		WiperSwitch sw = new WiperSwitch(RuntimeEnvironment.getApplication());
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(sw.getChecked());

		// a row scrolled out and reused for another timer
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		XMBaseAdapter<String> adapter = new XMBaseAdapter<String>(RuntimeEnvironment.getApplication(),
				List.of("07:05", "08:05"), R.layout.timer_item_layout) {
			@Override
			public void convert(XMBaseHolder holder, String bean, int position) {
			}
		};
		// Passing the row from position 0 as convertView must rebind its holder to position 1.
		View row = adapter.getView(0, null, parent);
		assertEquals(1, ((XMBaseHolder) adapter.getView(1, row, parent).getTag()).getPosition());
	}

	@Test
	public void groupTimers() {
		CloudServer.Group group = cloud.addGroup("alice", "All", LAMP, HEATER);
		cloud.addGroup("alice", "Empty");
		MainActivity main = login("alice", "pw1");
		click(main, R.id.group_layout);
		click(main, R.id.timer_btn);
		Activity timers = top();
		assertTrue(timers instanceof TimerListActivity);
		waitForRows(timers);

		click(timers, R.id.add_btn);
		Activity edit = top();
		assertTrue(edit instanceof GTimerActivity);
		setTimer(edit, 21, 30, true);
		waitForRows(timers, "21:30  On | Repeat:Never");
		assertEquals(edit.getString(R.string.addsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, group.timers.size());
		// A group timer carries one action per plug in the group: two for All.
		assertEquals(2, group.timerActions.get(0).size());

		shadowOf(list(timers)).performItemClick(0);
		idle();
		edit = top();
		// The timer had no days, so toggling 5 leaves only Friday.
		setTimer(edit, 21, 30, false, 5);
		waitForRows(timers, "21:30  Off | Repeat:Fri ");
		assertEquals(edit.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		toggleSwitch(timers, 0);
		waitFor("group timer off at the cloud", () -> !group.timers.get(0).isEnabled());
		toggleSwitch(timers, 0);
		waitFor("group timer on at the cloud", () -> group.timers.get(0).isEnabled());

		shadowOf(list(timers)).performItemClick(0);
		idle();
		edit = top();
		click(edit, R.id.btn_delete);
		confirm(edit);
		waitForRows(timers);
		assertEquals(edit.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(group.timers.isEmpty());

		// long press on the list deletes too
		click(timers, R.id.add_btn);
		setTimer(top(), 6, 0, true);
		waitForRows(timers, "06:00  On | Repeat:Never");
		longPress(timers, 0);
		confirm(timers);
		waitForRows(timers);
		assertTrue(group.timers.isEmpty());

		click(timers, R.id.back_btn);
		// The next group is Empty. Its timer button must give the nodevcie toast and open no list.
		click(main, R.id.right_btn);
		click(main, R.id.timer_btn);
		assertEquals(main.getString(R.string.nodevcie), ShadowToast.getTextOfLatestToast());
		assertFalse(top() instanceof TimerListActivity);
	}
}
