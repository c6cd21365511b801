/*
 * Tests the rules beneath the screen: command answers and downloads through DeviceCommands, over a
 * socket opened with VLCApplication.connectSocket. It also covers how VideoUtils turns file names
 * into timed infos and a day/hour tree that VideoListAdapter folds, and conversions such as
 * formatTime and toExposureValue. Two tests go through the player screen, checking that the device
 * clock is corrected on connecting and how play history assigns ids and orders entries. join
 * renders a list of VideoInfo through named getters, so each assertion compares a whole list at
 * once.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.tools.AppUtils;
import android.widget.ListView;

import com.obletia.tachograph.adapter.VideoListAdapter;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.dvr.ProgressListener;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.videolan.vlc.util.VideoUtils;

public class RulesTest extends DashCamTestBase {

	/** Each item's fields joined with " ", items with "|". */
	private static String join(List items, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			sb.append(sb.length() == 0 ? "" : "|");
			for (int i = 0; i < fields.length; i++) {
				// Getters are looked up on VideoInfo, so every item must be a VideoInfo or the
				// invoke call throws.
				sb.append(i == 0 ? "" : " ").append(VideoInfo.class.getMethod(fields[i]).invoke(item));
			}
		}
		return sb.toString();
	}

	@Test
	public void commandAnswersAndMultiPacketDownload() throws Exception {
		VLCApplication.connectSocket();
		camera.setClock(AppUtils.parseTime("2025/12/31 10:00:00", "yyyy/MM/dd HH:mm:ss"));
		DeviceCommands.setExposure(-2);
		assertEquals(-2, DeviceCommands.getExposure());
		// Only the prefix up to the tens of seconds is compared, leaving up to 9 s for the
		// exchange itself.
		assertTrue(DeviceCommands.getDeviceTime().startsWith("2025/12/31 10:00:0"));
		assertNull(DeviceCommands.findFile("N-VIDEO\\gone.avi"));
		final String name = "N-VIDEO\\20261202_190000.avi";
		// Asking for exactly the file's 9000 bytes returns 0, and the saved copy matches the
		// original.
		assertEquals(0, DeviceCommands.downloadVideo(name, 9000, null));
		assertArrayEquals(Files.readAllBytes(new File(recordings, "20261202_190000.avi").toPath()),
				Files.readAllBytes(new File(Config.SD_save_path_video + name).toPath()));
		// A device that stops answering before the size it gave ends the download as a failure.
		FutureTask<Integer> download = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return DeviceCommands.downloadVideo(name, 9001, new ProgressListener() {
					public void onProgress(long done, long size) {
						if (done == 9000) {
							camera.stop();
						}
					}
				});
			}
		});
		new Thread(download).start();
		// One byte more than the camera holds: at 9000 bytes the camera is stopped, and the
		// download must return -1 within 20 s.
		assertEquals(-1, (int) download.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void recordingsLoadGroupAndFold() throws Exception {
		VLCApplication.connectSocket();
		ArrayList names = DeviceCommands.listVideos();
		// Inserts a name the camera has no file for, at index 1.
		names.add(1, "N-VIDEO\\gone.avi");
		ArrayList infos = VideoUtils.loadVideoInfos(names);
		// Ids follow list positions, so the missing file leaves a gap at 1. Lengths come from the
		// AVI header: 60 s is written as 1500 frames of 40000 µs, giving 60. Sizes are file bytes,
		// and the resolution is width*height.
		assertEquals("0 N-VIDEO\\20261201_083000 2026-12-01 08:30 60 3000 1920*1080|"
				+ "2 N-VIDEO\\20261201_104500 2026-12-01 10:45 180 5000 1280*720|"
				+ "3 N-VIDEO\\20261202_190000 2026-12-02 19:00 300 9000 1920*1080",
				join(infos, "getId", "getName", "getTime", "getLength", "getVideoSize", "getResolution"));
		ArrayList tree = VideoUtils.groupByDateHour(infos);
		// Node ids count from 1 in display order, with parent 0 for top-level days. Days, and
		// hours within a day, run newest first, and each file sits under its hour.
		assertEquals("1 0 2026-12-02|2 1 19:00-19:59|3 2 N-VIDEO\\20261202_190000|4 0 2026-12-01|"
				+ "5 4 10:00-10:59|6 5 N-VIDEO\\20261201_104500|7 4 08:00-08:59|8 7 N-VIDEO\\20261201_083000",
				join(tree, "getNodeId", "getParentId", "getName"));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		VideoListAdapter adapter = new VideoListAdapter(list, RuntimeEnvironment.getApplication(), tree, 1);
		// The count starts at 2. Tapping 0 expands a day (3) and tapping 1 its hour (4). Tapping 0
		// folds the day (2), and tapping 0 again shows 3, so folding a day also folds its hours.
		int[] tap = { 0, 1, 0, 0 };
		String shown = "" + adapter.getCount();
		for (int pos : tap) {
			list.performItemClick(null, pos, pos);
			shown += " " + adapter.getCount();
		}
		// Frees what the adapter holds, since it is not attached to a shown screen.
		adapter.release();
		assertEquals("2 3 4 2 3", shown);
	}

	@Test
	public void formatTimeShowsHoursOnlyWhenNeeded() throws Exception {
		VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		Method format = VideoPlayerActivity.class.getDeclaredMethod("formatTime", long.class);
		format.setAccessible(true);
		// 3725000 ms is 1 h 2 min 5 s, so the hour appears unpadded. Under an hour, minutes and
		// seconds are both two digits.
		assertEquals("1:02:05", format.invoke(a, 3725000L));
		assertEquals("01:05", format.invoke(a, 65000L));
	}

	@Test
	public void exposurePositionsMapToDeviceValues() {
		// Positions -1 to 5 in order. Both out-of-range ends, -1 and 5, map to 0.
		int[] expected = { 0, 0, 1, -1, 2, -2, 0 };
		for (int position = -1; position <= 5; position++) {
			assertEquals(expected[position + 1], SettingActivity.toExposureValue(position));
		}
	}

	@Test
	public void clockFromLastDecemberIsSetToPhoneTime() throws Exception {
		Calendar c = Calendar.getInstance();
		// A camera clock in late December of the previous year must be replaced by phone time once
		// connected, within 60 s.
		c.set(c.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 30, 12, 0);
		camera.setClock(c.getTimeInMillis());
		startConnected();
		waitFor("device clock set", new Callable<Boolean>() {
			public Boolean call() {
				return Math.abs(camera.getClock() - System.currentTimeMillis()) < 60000;
			}
		});
	}

	@Test
	public void historyIdsAndNewestFirst() throws Exception {
		VideoPlayerActivity a = startConnected();
		camera.setRecording(false);
		// Plays a, b, c, then a again. The 5 ms sleep keeps each play time distinct.
		for (String name : new String[] { "a", "b", "c", "a" }) {
			VideoInfo v = new VideoInfo();
			v.setFilePath("N-VIDEO\\" + name + ".avi");
			v.setTime("2026-12-01 08:30");
			a.playVideo(v, 60);
			Thread.sleep(5);
		}
		// onMyClick is called directly with the history button as its view.
		a.onMyClick(a.findViewById(R.id.iv_play_history));
		ListView history = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_history);
		List shown = new ArrayList();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			shown.add(history.getAdapter().getItem(i));
		}
		// Replaying a keeps its id 1 and moves it to the top. The other entries follow newest
		// first, with ids in order of first play.
		assertEquals("1 N-VIDEO\\a.avi|3 N-VIDEO\\c.avi|2 N-VIDEO\\b.avi", join(shown, "getId", "getFilePath"));
	}
}
