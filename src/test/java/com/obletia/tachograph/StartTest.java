/*
 * Checks how the player starts up and stays connected: the first-run notice, the connection
 * overlay in its success, failure and wrong-network states, the Wi-Fi settings round trip, setting
 * the device clock, reaction to connectivity broadcasts, and the crash log written by the default
 * uncaught-exception handler. The helpers start the activity, tap views in dialogs and send
 * connectivity broadcasts. overlay and waitSynced poll through waitFor until the overlay or the
 * device clock reaches the expected state, so tests do not depend on exact timing.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.util.SharedDataUtils;

public class StartTest extends DashCamTestBase {
	/**
	 * In milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
	 */
	static final long HOUR = 3600000L, DAY = 24 * HOUR;

	@Test
	public void firstStartShowsNoticeThenConnects() throws Exception {
		VideoPlayerActivity a = start();
		Dialog notice = latestDialog();
		assertEquals(a.getString(R.string.str_no_use_driving), text(notice, R.id.tv_alert_msg));
		tap(notice, R.id.cb_alert_tips);
		// Ticking the box stores the flag at once, before the notice is closed.
		assertEquals(true, SharedDataUtils.getPreference(a, "key_first_enter", false));
		tap(notice, R.id.btn_alert_neg);
		overlay(a, R.string.str_connect_success, View.GONE);
		// After a further second the success overlay is hidden; the socket is up and the device is
		// recording.
		idleFor(1000);
		assertFalse(latestDialog().isShowing());
		assertTrue(VLCApplication.isSocketConnected() && !a.notConnected && camera.isRecording());
	}

	@Test
	public void absentDeviceOffersWifiSettingsAndRetriesOnReturn() throws Exception {
		// With the device stopped, the first connection attempt fails, so the overlay shows the
		// to-settings button.
		camera.stop();
		VideoPlayerActivity a = start();
		tap(latestDialog(), R.id.btn_alert_neg);
		tap(overlay(a, R.string.str_connect_fail, View.VISIBLE), R.id.btn_to_settings);
		assertTrue(a.notConnected);
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
		assertEquals(100, settings.requestCode);
		// The device is back before the cancelled result arrives, so the retry on return succeeds.
		camera.start();
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		overlay(a, R.string.str_connect_success, View.GONE);
	}

	@Test
	public void laterStartSkipsNoticeAndAsksForDeviceWifi() throws Exception {
		// A stored flag skips the notice; on a mobile network the overlay is the only dialog shown
		// and no socket is opened.
		SharedDataUtils.setPreference(RuntimeEnvironment.getApplication(), "key_first_enter", true);
		network(ConnectivityManager.TYPE_MOBILE);
		overlay(start(), R.string.str_not_device_wifi, View.VISIBLE);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(VLCApplication.isSocketConnected());
	}

	@Test
	public void connectSetsDeviceClockDaysBehindToPhoneTime() throws Exception {
		camera.setClock(System.currentTimeMillis() - 3 * DAY);
		startConnected();
		waitSynced();
	}

	@Test
	public void syncSetsOnlyClocksMoreThanADayBehind() {
		VideoPlayerActivity a = start();
		for (long off : new long[] { -DAY, -5 * HOUR, 5 * HOUR, -2 * DAY }) {
			camera.setClock(System.currentTimeMillis() + off);
			a.syncSystemTime();
			// Only the last offset is corrected: -2*DAY expects a remaining offset near 0, while
			// -DAY, -5h and +5h are expected to stay as they were, each within a 60,000 ms
			// tolerance.
			assertEquals(off > -2 * DAY ? off : 0, camera.getClock() - System.currentTimeMillis(), 60000);
		}
	}

	@Test
	public void wifiBackReconnectsAndNetworkLossToasts() throws Exception {
		VideoPlayerActivity a = startConnected();
		VLCApplication.disconnectSocket();
		camera.setClock(System.currentTimeMillis() - 3 * DAY);
		// After a forced disconnect, a connectivity broadcast reconnects and sets again a clock
		// three days behind.
		broadcast();
		overlay(a, R.string.str_connect_success, View.GONE);
		waitSynced();
		// With network type -1, the next broadcast toasts the disconnect message once idleFor(0)
		// has run the pending work.
		network(-1);
		broadcast();
		idleFor(0);
		assertEquals(a.getString(R.string.str_network_disconnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uncaughtExceptionWritesCrashLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SecurityManager old = System.getSecurityManager();
		// NoExit turns the handler's exit into a SecurityException, so the test survives and can
		// inspect the log; finally puts the old manager back.
		System.setSecurityManager(new NoExit());
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom"));
			fail("the handler returned");
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(old);
		}
		File[] logs = new File(Environment.getExternalStorageDirectory(),
				"7kers/Tachograph/crash/com.obletia.tachograph").listFiles();
		assertEquals(1, logs.length);
		// Exactly one file must be written, named crash- followed by digits and dashes, then .log.
		assertTrue(logs[0].getName().matches("crash-[-0-9]+\\.log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log.contains("versionName=") && log.contains("MODEL=" + Build.MODEL + "\n")
				&& log.contains("IllegalStateException: boom\n\tat com.obletia.tachograph.StartTest"));
	}

	/** Permits everything but leaving the JVM. */
	static final class NoExit extends SecurityManager {
		/**
		 * Both permission checks are left empty, so only checkExit refuses anything.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// The exit status is kept in the message.
			throw new SecurityException("exit " + status);
		}
	}

	static VideoPlayerActivity start() {
		// setup() runs the full start-up lifecycle, so the notice or overlay is already showing.
		return Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
	}

	static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void broadcast() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Waits until the connection overlay shows the text with the to-settings button in that visibility. */
	static Dialog overlay(final Activity a, final int textId, final int button) throws Exception {
		waitFor("overlay " + a.getString(textId), new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = latestDialog();
				// Checking for tv_connect first skips dialogs without it, such as the first-run
				// notice, before reading its text; button is View.GONE or View.VISIBLE.
				return d.isShowing() && d.findViewById(R.id.tv_connect) != null
						&& text(d, R.id.tv_connect).equals(a.getString(textId))
						&& d.findViewById(R.id.btn_to_settings).getVisibility() == button;
			}
		});
		// This is the dialog that matched, unless another one opened after the check.
		return latestDialog();
	}

	void waitSynced() throws Exception {
		waitFor("device clock set", new Callable<Boolean>() {
			public Boolean call() {
				// Within one minute counts as set; the same tolerance as the offset checks.
				return Math.abs(camera.getClock() - System.currentTimeMillis()) < 60000;
			}
		});
	}
}
