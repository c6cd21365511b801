package com.obletia.tachograph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import dashcam.DashCamStandIn;

/**
 * Runs the app against the dash-cam stand-in on this machine (dvr.host is set by the build), with a
 * folder of three small recordings: two on one day in different hours, one on the next day.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DashCamTestBase {
	/**
	 * The folder and the recordings in it are deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	DashCamStandIn camera;
	File recordings;

	@Before
	public void startCamera() throws Exception {
		recordings = tmp.newFolder("recordings");
		// The lengths 60, 180 and 300 s become 1500, 4500 and 7500 frames at 25 fps. The sizes are
		// whole file sizes in bytes.
		recording("20261201_083000", "2026-12-01T08:30:00", 60, 1920, 1080, 3000);
		recording("20261201_104500", "2026-12-01T10:45:00", 180, 1280, 720, 5000);
		recording("20261202_190000", "2026-12-02T19:00:00", 300, 1920, 1080, 9000);
		camera = new DashCamStandIn(recordings);
		camera.start();
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopCamera() {
		// The socket and the start flag are static: later tests start from a fresh app.
		if (VLCApplication.isSocketConnected()) {
			VLCApplication.disconnectSocket();
		}
		VLCApplication.activate();
		camera.stop();
		// The thumbnail loaders poll without end: stop those the test's lists started.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("LoaderThread")) {
				t.interrupt();
			}
		}
	}

	/** Writes a tiny AVI (RIFF header with its avih main header, padded) and a thumbnail beside it. */
	File recording(String name, String time, int seconds, int width, int height, int size) throws IOException {
		// size must be at least 96, the bytes written before the JUNK body. The rest stays zero.
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 header bytes, so it is 2992 for 3000.
		b.put("RIFF".getBytes()).putInt(size - 8).put("AVI ".getBytes());
		// The LIST size of 68 covers the "hdrl" tag, then the avih header of 8 bytes and its
		// 56-byte body.
		b.put("LIST".getBytes()).putInt(4 + 8 + 56).put("hdrl".getBytes());
		// 40000 µs per frame gives 25 fps; the total frames follow, then 1 stream, width and
		// height.
		b.put("avih".getBytes()).putInt(56).putInt(40000).putInt(0).putInt(0).putInt(0)
				.putInt(seconds * 25).putInt(0).putInt(1).putInt(0).putInt(width).putInt(height);
		// This skips the 16 reserved bytes that end the 56-byte avih body.
		b.position(b.position() + 16);
		// JUNK starts at 88, and its body runs from 96 to the end; size 3000 gives 2904.
		b.put("JUNK".getBytes()).putInt(size - b.position() - 4);
		File f = new File(recordings, name + ".avi");
		write(f, b.array());
		// The modification time is the name's time in the local zone.
		f.setLastModified(java.time.LocalDateTime.parse(time).atZone(java.time.ZoneId.systemDefault())
				.toInstant().toEpochMilli());
		// The thumbnail is plain text; RecordingsTest waits for its exact length.
		write(new File(recordings, name + ".png"), ("thumbnail of " + name).getBytes());
		return f;
	}

	static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** Makes the phone's active network Wi-Fi, mobile, or none (type -1). */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// idle() runs only tasks already due, and the looper clock does not move. The wait is
		// about 10 s of real time.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Lets the main looper's clock run on by the given time. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the player screen as Android does, accepts the first-use notice, waits for the connection. */
	VideoPlayerActivity startConnected() throws Exception {
		// setup() takes the activity through create, start, resume and visible.
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		latestDialog().findViewById(R.id.btn_alert_neg).performClick();
		waitFor("connection", new Callable<Boolean>() {
			public Boolean call() {
				return VLCApplication.isSocketConnected();
			}
		});
		// Delayed work after the connection runs before the test acts.
		idleFor(1500);
		return activity;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}
}
