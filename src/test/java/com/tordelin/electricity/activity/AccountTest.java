package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password, change password, sign out and exit. */
public class AccountTest extends AppTest {

	static List<String> pagerNames(Activity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.customViewPager1);
		List<String> names = new ArrayList<>();
		// Walks the children backwards and inserts each at the front, so the list ends in child
		// order.
		for (int i = pager.getChildCount() - 1; i >= 0; i--) {
			names.add(0, text(pager.getChildAt(i), R.id.item_name));
		}
		return names;
	}

	private void waitForToast(Activity a, int stringId) {
		String expected = a.getString(stringId);
		waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void waitForError(Activity a, int code) {
		// The server's error code is an index into error_code_msg. The expected toast is the
		// string at that position.
		String expected = a.getResources().getStringArray(R.array.error_code_msg)[code];
		waitFor("error " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logIn() {
		Activity login = launch();
		type(login, R.id.account, "alice");
		type(login, R.id.pwd, "wrong");
		click(login, R.id.login_btn);
		waitForError(login, stubs.CloudServer.BAD_CREDENTIALS);
		// A rejected login leaves the login screen on top.
		assertTrue(top() instanceof LoginActivity);

		MainActivity main = login("alice", "pw1");
		assertTrue(pagerNames(main).containsAll(List.of("Lamp", "Heater")));
		click(main, R.id.setting_layout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rightlayout).getVisibility());
		assertEquals("alice@example.com", text(main, R.id.tv_email));
	}

	@Test
	public void logInAgainWhileServerIsDown() throws Exception {
		cloud.stop();
		Activity login = launch();
		type(login, R.id.account, "alice");
		type(login, R.id.pwd, "pw1");
		click(login, R.id.login_btn);
		click(login, R.id.login_btn);
		Thread.sleep(500);
		idle();
		// the first attempt, stopped by the second, leaves the second one's progress alone
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Once the server is back, the second attempt still reaches the main screen.
		cloud.start();
		waitFor("main screen", () -> top() instanceof MainActivity);
	}

	@Test
	public void settingsRowsOfAnAccountWithoutPlugs() {
		cloud.addUser("bob", "pw2", "bob@example.com");
		MainActivity main = login("bob", "pw2");
		click(main, R.id.setting_layout);
		click(main, R.id.help_layout);
		click(main, R.id.version_layout);
		click(main, R.id.about_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No settings row may open an alert dialog. null covers the case where none was ever
		// shown.
		assertTrue(dialog == null || !dialog.isShowing());
	}

	@Test
	public void register() {
		Activity login = launch();
		click(login, R.id.sign_up);
		Activity reg = top();
		assertTrue(reg instanceof RegistActivity);
		type(reg, R.id.account, "bob");
		type(reg, R.id.email, "bob.example.com");
		type(reg, R.id.pwd, "pw2");
		click(reg, R.id.register_btn);
		// A malformed email is refused on the device, so the toast is checked at once without
		// waiting for the server.
		assertEquals(reg.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.account, "alice");
		type(reg, R.id.email, "bob@example.com");
		click(reg, R.id.register_btn);
		// alice already exists, so the server answers USER_EXISTS.
		waitForError(reg, stubs.CloudServer.USER_EXISTS);

		// Only the account changes. The email and password typed earlier stay in their fields.
		type(reg, R.id.account, "bob");
		click(reg, R.id.register_btn);
		waitFor("back on the login screen", () -> top() instanceof LoginActivity);
		assertEquals(reg.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// After success the login screen is filled in with the new account.
		assertEquals("bob", text(top(), R.id.account));
		// No password is typed, so this login succeeds only if the registered password was carried
		// over as well.
		click(top(), R.id.login_btn);
		waitFor("main screen", () -> top() instanceof MainActivity);
		assertEquals("bob@example.com", cloud.users.get("bob").email);
	}

	@Test
	public void forgotPassword() {
		Activity login = launch();
		click(login, R.id.forget);
		Activity find = top();
		assertTrue(find instanceof FindPwActivity);
		type(find, R.id.email, "alice-example.com");
		click(find, R.id.submit);
		// A malformed address is rejected locally, before any request is sent.
		assertEquals(find.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

		type(find, R.id.email, "carol@example.com");
		click(find, R.id.submit);
		// A well-formed but unknown address gets EMAIL_NOT_FOUND from the server.
		waitForError(find, stubs.CloudServer.EMAIL_NOT_FOUND);

		type(find, R.id.email, "alice@example.com");
		click(find, R.id.submit);
		waitForToast(find, R.string.code_be_send);
	}

	@Test
	public void changePassword() {
		MainActivity main = login("alice", "pw1");
		click(main, R.id.setting_layout);
		click(main, R.id.pwd_layout);
		Activity change = top();
		assertTrue(change instanceof ChangePwdActivity);
		type(change, R.id.oldpass, "");
		type(change, R.id.newpass, "pw9");
		click(change, R.id.submit);
		// An empty old password is rejected locally.
		assertEquals(change.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());

		type(change, R.id.oldpass, "pw1");
		click(change, R.id.submit);
		// A successful change sends the user back to the login screen.
		waitFor("login screen", () -> top() instanceof LoginActivity);
		assertEquals(change.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

		Activity login = top();
		type(login, R.id.account, "alice");
		type(login, R.id.pwd, "pw1");
		click(login, R.id.login_btn);
		// After the change the old password is refused.
		waitForError(login, stubs.CloudServer.BAD_CREDENTIALS);
		type(login, R.id.pwd, "pw9");
		click(login, R.id.login_btn);
		waitFor("main screen", () -> top() instanceof MainActivity);
	}

	@Test
	public void signOutAndExit() {
		MainActivity main = login("alice", "pw1");
		click(main, R.id.setting_layout);
		click(main, R.id.sign_out_btn);
		waitFor("login screen", () -> top() instanceof LoginActivity);
		// Signing out also drops the connection.
		assertFalse(PublicCmdHelper.getInstance().isConnected());

		// The login screen keeps alice's details, so a bare click logs in again.
		click(top(), R.id.login_btn);
		waitFor("main screen", () -> top() instanceof MainActivity);
		main = (MainActivity) top();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The first Back only shows the exit hint and keeps the main screen.
		assertEquals(main.getString(R.string.exitHint), ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof MainActivity);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// A second Back closes the app, leaving no activity on top.
		assertNull(top());
	}
}
