package com.tordelin.electricity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribero.wificonfigua.ConfigRunnable;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.other.CGlobalDatas;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.tordelin.electricity1.R;
import com.xm.codetection.util.TimerTaskHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.CloudServer;
import stubs.PlugStandIn;

/**
 * Runs the app against the cloud stand-in on 127.0.0.1 as a user would: it starts from the launcher,
 * and moves activities forward and back as the system would when they start others or finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** 9-byte plug states: on, energy W, sum_electric 0.1 kWh, time 0.1 h, voltage; little-endian */
	static final byte[] PLUG1 = { 1, 100, 0, (byte) 0xea, 1, 50, 0, (byte) 0xdc, 0 };
	static final byte[] PLUG2 = { 0, 20, 0, 10, 0, 4, 0, (byte) 0xdc, 0 };

	protected CloudServer cloud;
	/**
	 * Activities this test has opened, in back-stack order. The last one is resumed. Only open and
	 * close change the list.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** intents for activities outside the app (camera, gallery, crop, settings) */
	protected final List<Intent> external = new ArrayList<>();

	/** every address the app sends to, on this machine */
	static void pointAtThisMachine(String host) {
		// Only the cloud host follows the argument. The plug-side hosts and the UDP config port
		// always point at this machine, on the port PlugStandIn declares.
		AppSets.HOST = host;
		TcpSocket.HOST = "127.0.0.1";
		CGlobalDatas.HOST = "127.0.0.1";
		ConfigRunnable.udpHost = "127.0.0.1";
		ConfigRunnable.udpPort = PlugStandIn.UDP_CONFIG_PORT;
	}

	/**
	 * Every test starts with alice owning two plugs, Lamp and Heater, holding the states in PLUG1
	 * and PLUG2.
	 */
	@Before
	public void startCloud() throws Exception {
		pointAtThisMachine("127.0.0.1");
		cloud = new CloudServer();
		cloud.addUser("alice", "pw1", "alice@example.com");
		cloud.addDevice("alice", "00accf23000001", "Lamp", PLUG1);
		cloud.addDevice("alice", "00accf23000002", "Heater", PLUG2);
		cloud.start();
	}

	@After
	public void stopCloud() throws Exception {
		// The app keeps login, images and the exit flag in statics that outlive any activity.
		// Clearing them here keeps one test's session out of the next.
		NotificationCenter.clearNotifyHandler();
		PublicCmdHelper.getInstance().closeSession();
		TimerTaskHelper.getInstance().cancelTimer();
		cloud.stop();
		GlobalData.usernameL = null;
		GlobalData.passwordL = null;
		GlobalData.images.clear();
		ParActivity.appExit = false;
	}

	/** the app as the launcher starts it */
	protected Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The entry activity is taken from the manifest, so the tests follow whatever the app
		// declares.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(intent);
		open(intent);
		return top();
	}

	/** launches the app and logs in; returns the main screen */
	protected MainActivity login(String user, String pass) {
		Activity login = launch();
		type(login, R.id.account, user);
		type(login, R.id.pwd, pass);
		click(login, R.id.login_btn);
		// The login reply comes on the app's socket thread, so one idle is not enough. waitFor
		// keeps pumping until MainActivity is on top.
		waitFor("main screen", () -> top() instanceof MainActivity);
		return (MainActivity) top();
	}

	/** on a screen with a header_icon: popup, album, then crop, as the gallery and crop apps answer */
	protected void pickPicture(Activity screen) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, R.id.header_icon);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_photo).performClick();
		idle();
		// The gallery intent belongs to another app, so sync kept it in external instead of
		// opening it. It is the latest one there.
		Intent pick = external.remove(external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real PNG file serves as the gallery's answer. The crop request that follows names its
		// own output Uri, which is filled the same way below.
		File picture = new File(screen.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		Intent crop = external.remove(external.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The crop result carries no data. The picture exists only in the EXTRA_OUTPUT file
		// written above.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** whether an icon, not the default picture, stands on the current page */
	protected boolean pageHasIcon(MainActivity main, int defaultPicture) {
		ImageView icon = (ImageView) currentPage(main).findViewById(R.id.item_icon);
		// Compares the resource id the drawable was made from, so any picture other than the
		// default counts as an icon.
		return shadowOf(icon.getDrawable()).getCreatedFromResId() != defaultPicture;
	}

	/** the pager's page that shows the current plug, or group, or the "add" tile */
	protected static View currentPage(MainActivity main) {
		// The pager holds only some pages as children, in no fixed order. So the page is found by
		// the tag on its icon, not by index.
		ViewPager pager = (ViewPager) main.findViewById(R.id.customViewPager1);
		int i = pager.getCurrentItem();
		// With list_layout selected, item i is the i-th plug. Otherwise it is the i-th group, or
		// the "add" tile past the last group.
		Object shown = main.findViewById(R.id.list_layout).isSelected() ? GlobalData.getInfo(i)
				: i < GlobalData.getGroupInfos().size() ? GlobalData.getGroupInfos().get(i) : "add";
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			if (shown.equals(page.findViewById(R.id.item_icon).getTag())) {
				return page;
			}
		}
		throw new AssertionError("no page shows item " + i);
	}

	protected Activity top() {
		// Returns null before anything has been opened.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected void idle() {
		// Runs queued main-thread work. sync then turns any activity starts or finishes that work
		// caused into stack changes.
		shadowOf(Looper.getMainLooper()).idle();
		sync();
	}

	/** idles the main looper (replies arrive on the app's socket thread) until the condition holds */
	protected void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 15000, condition);
	}

	/**
	 * Polls every 20 ms. The condition is checked after each idle and before the deadline test, so
	 * it gets one last check after time runs out.
	 */
	protected void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** starts what the top activity started, and closes what finished */
	private void sync() {
		Application app = RuntimeEnvironment.getApplication();
		// Loops until there is neither a started intent nor a finishing top, since opening or
		// resuming one activity can start or finish another.
		while (true) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// Only intents naming a component in this package are opened. Implicit intents and
				// other apps' intents wait in external for the test to answer.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next);
				} else {
					external.add(next);
				}
			} else if (!stack.isEmpty() && top().isFinishing()) {
				// The finished top is destroyed, and the one below is restarted and resumed, as
				// Back would bring it forward.
				close(stack.size() - 1);
				if (!stack.isEmpty()) {
					settle();
					stack.get(stack.size() - 1).restart().resume();
				}
			} else {
				return;
			}
		}
	}

	/**
	 * the moment the system takes to bring back the screen below: replies already on their way arrive
	 * before it resumes, as they would on a phone
	 */
	private static void settle() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		Class<? extends Activity> c;
		try {
			c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// With CLEAR_TOP, the first instance of the class and everything above it are closed. A
		// fresh instance is then built in their place.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == c) {
					while (stack.size() > i) {
						close(stack.size() - 1);
					}
				}
			}
		}
		// The covered activity is paused and stopped before the new one is set up, matching the
		// system's order.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(c, intent).setup());
	}

	private void close(int i) {
		ActivityController<? extends Activity> a = stack.remove(i);
		// Only the top one is running. Those below were stopped when they were covered, so they
		// are only destroyed.
		if (i == stack.size()) {
			a.pause().stop();
		}
		a.destroy();
	}
}
