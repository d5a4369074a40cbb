package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.xm.codetection.util.SPUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The plugs on the main screen: switch, rename, delete, icon, electricity and its cost. */
public class DeviceTest extends AppTest {

	private static final String LAMP = "00accf23000001", HEATER = "00accf23000002";

	/**
	 * The selected state of open_btn is how the main screen shows the current plug as on.
	 */
	private boolean switchShows(MainActivity main, boolean on) {
		return main.findViewById(R.id.open_btn).isSelected() == on;
	}

	@Test
	public void switchPlugs() {
		MainActivity main = login("alice", "pw1");
		assertEquals("Lamp", text(currentPage(main), R.id.item_name));
		assertTrue(switchShows(main, true));
		click(main, R.id.open_btn);
		// Both the cloud record and the button must agree. Either one alone could pass before the
		// round trip ends.
		waitFor("lamp off", () -> !cloud.plugs.get(LAMP).on && switchShows(main, false));

		click(main, R.id.right_btn);
		assertEquals("Heater", text(currentPage(main), R.id.item_name));
		assertTrue(switchShows(main, false));
		click(main, R.id.open_btn);
		waitFor("heater on", () -> cloud.plugs.get(HEATER).on && GlobalData.getInfo(1).getDevice().isOn());
		// Switching the heater must leave the lamp as the previous step left it.
		assertFalse(cloud.plugs.get(LAMP).on);
		assertTrue(switchShows(main, true));
	}

	@Test
	public void switchAfterSigningOutWithASwitchHeldBack() throws InterruptedException {
		MainActivity main = login("alice", "pw1");
		click(main, R.id.open_btn);
		click(main, R.id.open_btn); // held back until the pause between two switch commands ends
		click(main, R.id.setting_layout);
		click(main, R.id.sign_out_btn);
		// Sleeps past the pause between switch commands, so the held-back command has had its
		// moment before the next login.
		Thread.sleep(PublicCmdHelper.getInstance().SEND_CMD8_SLEEP_TIME + 500);
		MainActivity again = login("alice", "pw1");
		// The lamp may be either way by now, so the expectations come from the cloud, not from
		// fixed values.
		boolean lamp = cloud.plugs.get(LAMP).on;
		assertTrue(switchShows(again, lamp));
		click(again, R.id.open_btn);
		waitFor("lamp switched", () -> cloud.plugs.get(LAMP).on != lamp && switchShows(again, !lamp));
	}

	@Test
	public void renameAndDelete() {
		MainActivity main = login("alice", "pw1");
		currentPage(main).findViewById(R.id.item_icon).performClick();
		idle();
		Activity info = top();
		assertTrue(info instanceof DeviceInfoActivity);
		// An empty name is refused with a toast, and the info screen stays open.
		type(info, R.id.edit_name, "");
		click(info, R.id.save_btn);
		assertEquals(info.getString(R.string.device_name_not_empty), ShadowToast.getTextOfLatestToast());
		type(info, R.id.edit_name, "Desk lamp");
		click(info, R.id.save_btn);
		waitFor("back on the main screen", () -> top() == main);
		assertEquals("Desk lamp", text(currentPage(main), R.id.item_name));
		assertEquals("Desk lamp", cloud.plugs.get(LAMP).name);

		click(main, R.id.right_btn);
		currentPage(main).findViewById(R.id.item_icon).performClick();
		idle();
		info = top();
		click(info, R.id.del_btn);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(info.getString(R.string.delete_device_), shadowOf(confirm).getTitle().toString());
		// In this dialog, BUTTON_NEGATIVE is the button that confirms the delete.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("back on the main screen", () -> top() == main);
		// Only the lamp is left: one page in the pager, and only LAMP in the cloud's list.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.customViewPager1)).getAdapter().getCount());
		assertEquals("Desk lamp", text(currentPage(main), R.id.item_name));
		assertEquals(List.of(LAMP), cloud.users.get("alice").devices);
	}

	@Test
	public void icon() throws Exception {
		MainActivity main = login("alice", "pw1");
		currentPage(main).findViewById(R.id.item_icon).performClick();
		idle();
		Activity info = top();
		pickPicture(info);
		// Icons are keyed "D" plus the device id. An upload raises the plug's iconVer from 0 to 1.
		waitFor("icon uploaded", () -> cloud.plugs.get(LAMP).iconVer == 1 && cloud.icons.containsKey("D" + LAMP));

		// next login: the version matches the cached icon
		click(info, R.id.back_btn);
		assertTrue(top() == main);
		click(main, R.id.setting_layout);
		click(main, R.id.sign_out_btn);
		// Emptying the in-memory images makes the next login load the icon again, this time from
		// the cache.
		GlobalData.images.clear();
		MainActivity again = login("alice", "pw1");
		waitFor("icon shown from the cache", () -> hasIcon(again));

		// on a phone without the icon it is fetched from the image server
		click(again, R.id.setting_layout);
		click(again, R.id.sign_out_btn);
		GlobalData.images.clear();
		// Version 0 in preferences plus no file on storage make this phone look as if it never had
		// the icon. Afterwards the stored version is 1 again.
		SPUtil.putInt(again, "D" + LAMP, 0);
		File cached = new File(Environment.getExternalStorageDirectory(), "wifisocket/D" + LAMP);
		assertTrue(cached.delete());
		MainActivity third = login("alice", "pw1");
		waitFor("icon fetched", () -> hasIcon(third) && cached.exists());
		assertEquals(1, SPUtil.getInt(third, "D" + LAMP, 0));
	}

	private boolean hasIcon(MainActivity main) {
		// Selects the device tab first, because currentPage picks plugs or groups by that tab.
		main.findViewById(R.id.list_layout).performClick();
		return pageHasIcon(main, R.drawable.defalut_header);
	}

	@Test
	public void electricity() {
		MainActivity main = login("alice", "pw1");
		click(main, R.id.mesure_btn);
		Activity calc = top();
		assertTrue(calc instanceof CalculateActivity);
		assertEquals("5.0H", text(calc, R.id.use_time_v));
		assertEquals("49.0KWH", text(calc, R.id.electricity_v));
		assertEquals("100W", text(calc, R.id.power_v));

		type(calc, R.id.unit, "0.5");
		click(calc, R.id.calculate_btn);
		// Cost is electricity times the unit price: 49.0 × 0.5 = 24.5.
		assertEquals("$24.5", text(calc, R.id.calp));
		// A price that does not parse shows the fail toast and must not leave the old result
		// showing.
		type(calc, R.id.unit, "half");
		click(calc, R.id.calculate_btn);
		assertEquals(calc.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
		assertNotEquals("$24.5", text(calc, R.id.calp));

		click(calc, R.id.clean_btn);
		waitFor("counters cleared", () -> "0.0KWH".equals(text(calc, R.id.electricity_v)));
		assertEquals("0.0H", text(calc, R.id.use_time_v));
		// Clearing resets the counters at the cloud but leaves the plug switched on.
		assertEquals(0, cloud.plugs.get(LAMP).sumElectric);
		assertTrue(cloud.plugs.get(LAMP).on);

		// a plug that is no longer in the list
		calc.startActivity(new Intent(calc, CalculateActivity.class).putExtra("did", "00accf230000ff"));
		idle();
		Activity gone = top();
		assertTrue(gone instanceof CalculateActivity && gone != calc);
		click(gone, R.id.clean_btn);
		assertEquals("", text(gone, R.id.calp));
	}
}
