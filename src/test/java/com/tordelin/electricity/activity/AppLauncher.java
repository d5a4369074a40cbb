package com.tordelin.electricity.activity;

import android.view.View;

import com.tordelin.electricity1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the app under Robolectric against a running cloud server (README):
 * mvn -q test -Dtest=AppLauncher -Dhost=127.0.0.1 [-Duser=alice -Dpassword=pw1]
 */
public class AppLauncher extends AppTest {

	/**
	 * Replaces the base setup, so no local cloud is built. The app talks to the server that -Dhost
	 * names, while plug traffic still goes to this machine.
	 */
	@Before
	@Override
	public void startCloud() {
		pointAtThisMachine(System.getProperty("host", "127.0.0.1"));
	}

	/**
	 * There is no local cloud to stop here, so only the session is closed.
	 */
	@After
	@Override
	public void stopCloud() {
		com.selsavel.network.PublicCmdHelper.getInstance().closeSession();
	}

	@Test
	public void run() {
		System.out.println("started " + launch().getClass().getSimpleName());
		String user = System.getProperty("user");
		// Without -Duser the run only shows that the app starts.
		if (user == null) {
			return;
		}
		MainActivity main = login(user, System.getProperty("password", ""));
		System.out.println("main screen of " + user + ":");
		View right = main.findViewById(R.id.right_btn);
		// Steps right through the pager, printing each page, until the right button hides or a
		// click finds no listener.
		do {
			idle();
			System.out.println("  " + text(currentPage(main), R.id.item_name) + ": "
					+ (main.findViewById(R.id.open_btn).isSelected() ? "on" : "off"));
		} while (right.getVisibility() == View.VISIBLE && right.performClick());
	}
}
