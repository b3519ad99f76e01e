/*
 * Robolectric base for app-level tests. Before each test it turns one SDK-sandbox feature flag
 * off, starts the backend server, gives every location provider the same last known fix and
 * launches MainActivity through setup(). Every helper waits with settle(): it idles the main
 * looper and polls for any live thread with a stack frame from the app's package, so that results
 * posted by the app's background threads are applied before a test reads a view. The other helpers
 * reach the tab group and screen shown, send input and read texts, markers and alerts.
 */
package com.garbera.acar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import backend.BackendServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its users do: the backend stand-in, a last known location in Annecy, then the
 * launcher activity; and helps a test read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final double HERE_LAT = 45.8992, HERE_LONG = 6.1294;

	protected MainActivity main;
	protected ActivityController<MainActivity> launcher;

	@Before
	public void startApp() {
		// Host setting (see HOST.md): LocalActivityManager cannot start children while this flag is on.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// This replaces the static flags object that Flags reads, so later lookups see the fake.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		BackendServer.start();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set for every provider, so whichever one the app asks gives the same fix,
		// stamped with the current time.
		for (String provider : lm.getAllProviders()) {
			Location here = new Location(provider);
			here.setLatitude(HERE_LAT);
			here.setLongitude(HERE_LONG);
			here.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		relaunch();
	}

	/** The user starts the app again (the home screen loads when the launcher starts). */
	protected void relaunch() {
		// setup() runs create, start, postCreate, resume and visible, so the first tab's screens
		// exist on return.
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		main = launcher.get();
		settle();
	}

	/** Changes the backend stand-in's data, as a test's setting. */
	protected static void sql(String... statements) throws Exception {
		// The statements run in order on one connection; the first that fails throws, and the rest
		// are not run.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:acar", "sa", ""); Statement st = c.createStatement()) {
			for (String s : statements) st.execute(s);
		}
	}

	/** Runs the main looper until the app's background threads have finished and posted their work. */
	protected static void settle() {
		// At most 500 rounds of 20 ms, about ten seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check runs twice around a second idle, because running posted work can start new
			// background threads.
			if (!appThreadRunning()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!appThreadRunning()) return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("the app's background work did not end");
	}

	/** Waits for the app's background threads to end, without running the main looper. */
	protected static void awaitBackgroundWork() {
		// This gives up after the same ten seconds without failing, and posted work stays queued
		// until the looper is idled.
		for (int i = 0; i < 500 && appThreadRunning(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean appThreadRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The calling thread is skipped, since its own stack holds test frames from the same
			// package.
			if (t == Thread.currentThread() || !t.isAlive()) continue;
			for (StackTraceElement e : t.getStackTrace()) {
				// A thread counts as the app's while any frame belongs to a class under the app's
				// package, such as a loader thread inside getBitmap.
				if (e.getClassName().startsWith("com.garbera.acar.")) return true;
			}
		}
		return false;
	}

	/** The tab group of the tab shown. */
	protected TabGroupActivity group() {
		// The tab contents live in main's LocalActivityManager, whose current activity is the
		// group of the tab shown.
		return (TabGroupActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The screen shown in the current tab. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T screen() {
		// The cast is unchecked, so a wrong expected type only fails where the result is used.
		return (T) group().getCurrentActivity();
	}

	protected void openTab(int index) {
		main.getTabHost().setCurrentTab(index);
		settle();
	}

	/** The back key, as a user presses it. */
	protected void back() {
		// Both halves of a press go through the launcher, so the group's dispatchKeyEvent hands
		// each one to the screen shown.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	protected static void tapRow(ListView list, int i) {
		// A fresh row view is built with a null convertView and clicked at position i, with id 0.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		settle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The titles of a map's markers, in the order of its overlays. */
	protected static List<String> markerTitles(MapView map) {
		List<String> out = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			// Only itemized overlays hold markers; route overlays and others are skipped.
			if (!(o instanceof ItemizedOverlay)) continue;
			for (int i = 0; i < ((ItemizedOverlay<?>) o).size(); i++) out.add(((ItemizedOverlay<?>) o).getItem(i).getTitle());
		}
		return out;
	}

	protected void click(View v) {
		v.performClick();
		settle();
	}

	/** The visible texts of a view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An INVISIBLE or GONE view drops its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The message of the alert shown last, or null when none is showing. */
	protected static String alertMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A latest dialog that is dismissed, or that is not an alert, counts as none.
		if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
		TextView message = d.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
