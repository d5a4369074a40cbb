package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.tordelin.electricity1.R;
import com.xm.codetection.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs without AppTest's cloud or activity stack: only the login form and its own checks are
 * tested.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Builds just the launcher activity. Activities it starts are not followed.
	 */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void startsOnLoginFormWithSavedAccount() throws Exception {
		// commit writes before launch, so the saved account is already there when the form is
		// created.
		SPUtil.getEditor(RuntimeEnvironment.getApplication()).putString("username", "alice")
				.putString("password", "secret").commit();
		Activity a = launch();
		assertEquals(LoginActivity.class, a.getClass());
		assertEquals("alice", ((EditText) a.findViewById(R.id.account)).getText().toString());
		assertEquals("secret", ((EditText) a.findViewById(R.id.pwd)).getText().toString());
	}

	@Test
	public void emptyAccountOrPasswordIsRefused() throws Exception {
		Activity a = launch();
		((EditText) a.findViewById(R.id.account)).setText("");
		((EditText) a.findViewById(R.id.pwd)).setText("x");
		// The main looper is idled before the latest toast is read, so the toast posted by the
		// click has been shown.
		a.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.account_not_null), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.account)).setText("alice");
		((EditText) a.findViewById(R.id.pwd)).setText("");
		a.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
	}
}
