package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.selsavel.chunghop.global.GlobalData;
import com.tordelin.electricity1.R;
import com.xm.codetection.util.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CloudServer;

/** Groups on the main screen: create, rename, change devices, delete, switch, icon. */
public class GroupTest extends AppTest {

	private static final String LAMP = "00accf23000001", HEATER = "00accf23000002";

	/** the group tab, then a tap on the current page's picture */
	private Activity openGroup(MainActivity main) {
		// The group tab makes currentPage pick groups. With no groups, the page is the "add" tile,
		// and tapping it opens an empty GroupInfoActivity.
		click(main, R.id.group_layout);
		currentPage(main).findViewById(R.id.item_icon).performClick();
		idle();
		assertTrue(top() instanceof GroupInfoActivity);
		return top();
	}

	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// populateItems lays out the rows; without it the ListView has no children to read.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.group_name));
		}
		return names;
	}

	/**
	 * Fails unless alice has exactly one group.
	 */
	private static CloudServer.Group onlyGroup(CloudServer cloud) {
		assertEquals(1, cloud.users.get("alice").groups.size());
		return cloud.users.get("alice").groups.get(0);
	}

	@Test
	public void create() {
		MainActivity main = login("alice", "pw1");
		Activity info = openGroup(main);
		assertEquals(info.getString(R.string.add), text(info, R.id.group_name));
		// Saving a group without a name is refused with a toast.
		click(info, R.id.save_btn);
		assertEquals(info.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());

		type(info, R.id.group_edit, "Living room");
		click(info, R.id.add_btn);
		Activity pick = top();
		assertTrue(pick instanceof GroupDListActivity);
		ListView devices = (ListView) pick.findViewById(R.id.list);
		// Rows 0 and 1 are Lamp and Heater, in the order alice's plugs were added. The cloud keeps
		// that order.
		shadowOf(devices).performItemClick(0);
		shadowOf(devices).performItemClick(1);
		click(pick, R.id.back_btn);
		assertEquals(List.of("Lamp", "Heater"), rows(info));
		click(info, R.id.save_btn);
		waitFor("the new group on the main screen", () -> top() == main
				&& "Living room".equals(text(currentPage(main), R.id.item_name)));
		assertEquals(List.of(LAMP, HEATER), onlyGroup(cloud).devices);
		// Reopening the group must show the same rows, read back after the save.
		assertEquals(List.of("Lamp", "Heater"), rows(openGroup(main)));
	}

	@Test
	public void renameAndChangeDevices() {
		cloud.addGroup("alice", "Kitchen", LAMP, HEATER);
		MainActivity main = login("alice", "pw1");
		Activity info = openGroup(main);
		assertEquals(List.of("Lamp", "Heater"), rows(info));
		ListView list = (ListView) info.findViewById(R.id.list);
		// Row 1 is Heater. Its del_icon changes only the list on screen; the cloud changes on
		// save.
		list.getChildAt(1).findViewById(R.id.del_icon).performClick();
		assertEquals(List.of("Lamp"), rows(info));
		type(info, R.id.group_edit, "Cooking");
		click(info, R.id.save_btn);
		waitFor("the renamed group on the main screen", () -> top() == main
				&& "Cooking".equals(text(currentPage(main), R.id.item_name)));
		assertEquals("Cooking", onlyGroup(cloud).name);
		assertEquals(List.of(LAMP), onlyGroup(cloud).devices);
	}

	@Test
	public void delete() {
		cloud.addGroup("alice", "Kitchen", LAMP);
		MainActivity main = login("alice", "pw1");
		Activity info = openGroup(main);
		click(info, R.id.del_btn);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(info.getString(R.string.del_group), shadowOf(confirm).getTitle().toString());
		// As for devices, BUTTON_NEGATIVE confirms the delete.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With the only group gone, the pager shows just the "add" tile, named by the add string.
		waitFor("only the add tile left", () -> top() == main && GlobalData.getGroupInfos().isEmpty()
				&& main.getString(R.string.add).equals(text(currentPage(main), R.id.item_name)));
		assertTrue(cloud.users.get("alice").groups.isEmpty());
	}

	@Test
	public void switchGroup() {
		cloud.addGroup("alice", "All", LAMP, HEATER);
		// Empty has no plugs, so switching it must give the nodevcie toast instead.
		cloud.addGroup("alice", "Empty");
		MainActivity main = login("alice", "pw1");
		click(main, R.id.group_layout);
		assertTrue(main.findViewById(R.id.open_btn).isSelected());
		click(main, R.id.open_btn);
		waitFor("every plug off", () -> !cloud.plugs.get(LAMP).on && !cloud.plugs.get(HEATER).on);
		click(main, R.id.open_btn);
		waitFor("every plug on", () -> cloud.plugs.get(LAMP).on && cloud.plugs.get(HEATER).on);
		// A group switch must reach the per-plug state too, checked here in GlobalData and below
		// on the heater's page.
		waitFor("the device pager has them on", () -> GlobalData.getInfo(0).getDevice().isOn()
				&& GlobalData.getInfo(1).getDevice().isOn());
		click(main, R.id.list_layout);
		click(main, R.id.right_btn);
		assertTrue(main.findViewById(R.id.open_btn).isSelected());

		click(main, R.id.group_layout);
		click(main, R.id.right_btn);
		assertEquals("Empty", text(currentPage(main), R.id.item_name));
		click(main, R.id.open_btn);
		assertEquals(main.getString(R.string.nodevcie), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void icon() throws Exception {
		String gid = cloud.addGroup("alice", "Kitchen", LAMP).id;
		MainActivity main = login("alice", "pw1");
		pickPicture(openGroup(main));
		// Group icons are keyed "G" plus the group id. An upload raises iconVer to 1.
		waitFor("icon uploaded", () -> onlyGroup(cloud).iconVer == 1 && cloud.icons.containsKey("G" + gid));

		click(top(), R.id.back_btn);
		click(main, R.id.setting_layout);
		click(main, R.id.sign_out_btn);
		// a phone that has not seen the icon yet
		GlobalData.images.clear();
		SPUtil.putInt(main, "G" + gid, 0);
		new File(android.os.Environment.getExternalStorageDirectory(), "wifisocket/G" + gid).delete();
		MainActivity again = login("alice", "pw1");
		click(again, R.id.group_layout);
		// The group tab is clicked on every poll, so the page is read fresh once the fetched icon
		// arrives.
		waitFor("icon fetched and shown", () -> {
			click(again, R.id.group_layout);
			return pageHasIcon(again, R.drawable.group);
		});
		assertEquals(1, SPUtil.getInt(again, "G" + gid, 0));
	}
}
