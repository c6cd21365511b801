/*
 * Exercises the recordings popup, seeking, downloads and play history against the camera's folder
 * of three recordings. start connects and pauses Choreographer frames; expanded opens the list and
 * unfolds the newest day and hour. until moves the main looper's clock in 20 ms steps while worker
 * threads load lists, thumbnails and files. Playback uses a media entry for the device RTSP URL,
 * registered before each test. Play history lives in the xUtils database named play_history.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.util.SharedDataUtils;

public class RecordingsTest extends DashCamTestBase {
	/**
	 * The device-side path of the latest recording, with a backslash as its separator.
	 */
	static final String NEWEST = "N-VIDEO\\20261202_190000.avi";

	@Before
	public void stream() {
		// 300000 ms long with no preparation delay, so a file starts at once and has room to seek.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Config.DEVICE_RTSP_URL),
				new ShadowMediaPlayer.MediaInfo(300000, 0));
	}

	@Test
	public void listAfterStopPromptIsDayHourTreeAndPullReloads() throws Exception {
		VideoPlayerActivity a = start();
		a.findViewById(R.id.paly_btn_list).performClick();
		Dialog d = latestDialog();
		assertEquals(a.getString(R.string.str_stop_record_and_play),
				((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString());
		d.findViewById(R.id.cb_alert_tips).performClick();
		d.findViewById(R.id.btn_alert_neg).performClick();
		assertFalse(camera.isRecording());
		assertTrue((Boolean) SharedDataUtils.getPreference(a, "key_tips", false));
		ListView lv = expanded(a);
		// The thumbnail saved on the phone must match the camera's PNG byte for byte.
		assertArrayEquals(bytes(new File(recordings, "20261202_190000.png")), bytes(thumbnail()));
		// Tapping the expanded day row folds it, leaving only the two day rows.
		lv.performItemClick(null, 0, 0);
		assertEquals(2, lv.getAdapter().getCount());
		recording("20261203_070000", "2026-12-03T07:00:00", 60, 1920, 1080, 3000);
		// A pull-down from y 40 to y 420 on the popup reloads the list. The recording just added
		// on a later day adds a third day row.
		drag(popup().getContentView(), 40, 20, 40, 420);
		until("reload", count(lv, 3));
	}

	@Test
	public void promptCancelKeepsRecordingAndSavedTipsSkipIt() throws Exception {
		VideoPlayerActivity a = start();
		a.findViewById(R.id.paly_btn_list).performClick();
		Dialog prompt = latestDialog();
		// The positive button cancels: recording continues and no popup opens.
		prompt.findViewById(R.id.btn_alert_pos).performClick();
		assertTrue(camera.isRecording());
		assertNull(popup());
		SharedDataUtils.setPreference(a, "key_tips", true);
		Field last = VideoPlayerActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(a, 0);
		a.findViewById(R.id.paly_btn_list).performClick();
		// The same dialog is still the latest, so with key_tips saved the list opens without a new
		// prompt, stopping the recording directly.
		assertSame(prompt, latestDialog());
		assertFalse(camera.isRecording());
		until("list", count((ListView) popup().getContentView().findViewById(R.id.lv_video), 2));
	}

	@Test
	public void tapFilePlaysSeeksAndIsSaved() throws Exception {
		camera.setRecording(false);
		final VideoPlayerActivity a = start();
		// Row 2 is the newest file: rows are the newest day, its hour, its file, then the other
		// day.
		expanded(a).performItemClick(null, 2, 2);
		assertEquals("20261202_190000.avi", camera.getPlaying());
		until("playing", new Callable<Boolean>() {
			public Boolean call() {
				return a.playerView.isPlaying();
			}
		});
		SeekBar sb = (SeekBar) a.findViewById(R.id.sb_video);
		// The seek bar's maximum is the 300000 ms media duration.
		assertEquals(300000, sb.getMax());
		seek(a, R.id.ib_forward, 10000);
		seek(a, R.id.ib_backward, -10000);
		// Dragging to half the bar's width seeks to about 150000 ms, half of 300000.
		drag(sb, 10, 5, sb.getWidth() / 2, 5);
		until("drag seek", position(a, 150000));
		// Playing the file also stored it in play history.
		List<VideoInfo> history = DbUtils.create(a, "play_history").findAll(VideoInfo.class);
		assertEquals(NEWEST, history.get(0).getFilePath());
	}

	@Test
	public void downloadSavesDeviceFile() throws Exception {
		camera.setRecording(false);
		VideoPlayerActivity a = start();
		// getChildAt(2) is the on-screen row of the newest file, the same row as position 2.
		expanded(a).getChildAt(2).findViewById(R.id.iv_video_download).performClick();
		final Dialog d = latestDialog();
		// The dialog showing its progress bar is the download in progress; it closes when the file
		// is saved.
		assertTrue(d.isShowing() && d.findViewById(R.id.rpb_download).isShown());
		until("download", new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		});
		// The saved copy sits under the phone's video folder at the device path, and the toast
		// names that full path.
		assertArrayEquals(bytes(new File(recordings, "20261202_190000.avi")),
				bytes(new File(Config.SD_save_path_video + NEWEST)));
		assertEquals(a.getString(R.string.str_file_save_path) + Config.SD_save_path_video + NEWEST,
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyNewestFirstPlaysAndDropsMissingFile() throws Exception {
		camera.setRecording(false);
		// playTime values 1, 3, 2 give the newest-first order 104500, 190000, 083000.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "play_history");
		history(db, "20261201_083000", 1);
		history(db, "20261201_104500", 3);
		history(db, "20261202_190000", 2);
		VideoPlayerActivity a = start();
		a.findViewById(R.id.iv_play_history).performClick();
		ListView lv = (ListView) popup().getContentView().findViewById(R.id.lv_history);
		assertEquals("N-VIDEO\\20261201_104500.avi", ((VideoInfo) lv.getAdapter().getItem(0)).getFilePath());
		assertEquals(NEWEST, ((VideoInfo) lv.getAdapter().getItem(1)).getFilePath());
		// Deletes the top entry's file from the camera folder, so tapping it must find no file.
		new File(recordings, "20261201_104500.avi").delete();
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals(a.getString(R.string.str_no_file), ShadowToast.getTextOfLatestToast());
		// The missing entry leaves both the list and the database, so 2 of the 3 rows remain.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(2, db.findAll(VideoInfo.class).size());
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals("20261202_190000.avi", camera.getPlaying());
		// The second argument true orders by playTime descending. The recording just played is
		// still first of the two remaining rows.
		List<VideoInfo> rows = db.findAll(Selector.from(VideoInfo.class).orderBy("playTime", true));
		assertEquals(2, rows.size());
		assertEquals(NEWEST, rows.get(0).getFilePath());
		db.close();
	}

	static void history(DbUtils db, String name, long playTime) throws Exception {
		VideoInfo v = new VideoInfo(0, 0, name);
		v.setFilePath("N-VIDEO\\" + name + ".avi");
		// The regex turns a name of the form yyyyMMdd_HHmmss into "yyyy-MM-dd HH:mm", dropping the
		// seconds.
		v.setTime(name.replaceAll("(....)(..)(..)_(..)(..)..", "$1-$2-$3 $4:$5"));
		v.setLength(60);
		v.setPlayTime(playTime);
		db.save(v);
	}

	static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	static PopupWindow popup() {
		// null when no popup has been shown yet, which tests assert on.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Connects, then pauses the frames: unpaused, each frame moves the clock on, so idle() may never end. */
	VideoPlayerActivity start() throws Exception {
		VideoPlayerActivity a = startConnected();
		ShadowChoreographer.setPaused(true);
		return a;
	}

	/** Like waitFor, with the clock running on 20 ms a step. */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		// The condition is checked before the first step. At most 500 steps of 20 ms looper time
		// plus a 20 ms sleep each, about 10 s.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			idleFor(20);
			Thread.sleep(20);
		}
		// Re-checks after the loop, so a condition that became true on the last step still passes.
		assertTrue("timed out waiting for " + what, condition.call());
	}

	/** A finger down at (x0, y0), moved twice to (x1, y1), lifted there. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// Every event carries time 0. The move is sent twice before the lift at the end point.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static Callable<Boolean> position(final VideoPlayerActivity a, final long ms) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Accepts a player time within 500 ms either side of the target.
				return Math.abs(a.playerView.getTime() - ms) < 500;
			}
		};
	}

	/** Clicks a seek button; the player's events run on its own thread. */
	static void seek(VideoPlayerActivity a, int button, long delta) throws Exception {
		// The target is relative to the time before the click, so each seek is checked as a change
		// of exactly delta, give or take 500 ms.
		long t = a.playerView.getTime();
		a.findViewById(button).performClick();
		until("seek " + delta, position(a, t + delta));
	}

	static Callable<Boolean> count(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The list must have its adapter and be on screen before its count is compared.
				return lv.getAdapter() != null && lv.isShown() && lv.getAdapter().getCount() == n;
			}
		};
	}

	static File thumbnail() {
		// The device path without its backslash, placed under the phone's image folder.
		return new File(Config.SD_save_path_image + "N-VIDEO20261202_190000.png");
	}

	/** Opens the recordings (the prompt handled), then the newest day and hour; waits for its thumbnail. */
	static ListView expanded(VideoPlayerActivity a) throws Exception {
		// Callers either have the popup open already or set the camera not recording first, so no
		// prompt appears here.
		if (popup() == null) {
			a.findViewById(R.id.paly_btn_list).performClick();
		}
		ListView lv = (ListView) popup().getContentView().findViewById(R.id.lv_video);
		// Two day rows at first. Tapping row 0 adds the newest day's hour (3 rows); tapping row 1
		// adds that hour's file (4 rows).
		until("list", count(lv, 2));
		lv.performItemClick(null, 0, 0);
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		assertEquals(4, lv.getAdapter().getCount());
		until("thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				// recording() wrote the PNG as this ASCII text, so the byte length equals the text
				// length when the copy is complete.
				return thumbnail().length() == "thumbnail of 20261202_190000".length();
			}
		});
		return lv;
	}
}
