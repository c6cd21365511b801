/*
 * Drives the player screen's playback and gestures through Robolectric's ShadowMediaPlayer.
 * connected registers a stream for the device RTSP URL with a one-second preparation delay, sets
 * screen brightness 100, and reaches a connected activity; live then taps play and waits until it
 * plays. Tests tap buttons, feed MotionEvents straight to the activity's onTouch, onDown and
 * onScroll, and move the main looper's clock with idleFor so timers, animations and preparation
 * run. Assertions read the player view, system settings, the audio manager, toasts, dialogs and
 * the camera's recording flag.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.tools.AppUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends DashCamTestBase {
	@Before
	public void dropStaleAnimations() {
		// Earlier tests' animations lost their frame loop with the looper reset and would stall new ones.
		ValueAnimator.clearAllAnimations();
	}

	/**
	 * Preparation takes 1000 ms. At 500 ms the loading dialog is still up; at 1000 ms playback has
	 * begun and the dialog is gone. The camera was set not recording, yet it records again once
	 * live play runs. Stop ends both playback and recording.
	 */
	@Test
	public void playShowsLiveStreamPausesAndStops() throws Exception {
		camera.setRecording(false);
		VideoPlayerActivity a = connected(-1);
		view(a, R.id.ib_play).performClick();
		idleFor(500);
		assertTrue("loading shown while preparing", latestDialog().isShowing());
		idleFor(500);
		assertTrue(a.playerView.isPlaying() && a.playerView.getVisibility() == View.VISIBLE);
		assertFalse(latestDialog().isShowing());
		assertTrue(camera.isRecording());
		view(a, R.id.ib_play).performClick();
		assertFalse(a.playerView.isPlaying());
		view(a, R.id.ib_play).performClick();
		assertTrue(a.playerView.isPlaying());
		view(a, R.id.paly_btn_stop).performClick();
		assertFalse(a.playerView.isPlaying() || camera.isRecording());
	}

	@Test
	public void playWarnsWithoutNetworkAndAsksOnMobile() throws Exception {
		// Connects while on Wi-Fi, then changes the network under the running activity. The
		// negative button of the mobile-network prompt is what goes on to play.
		VideoPlayerActivity a = connected(-1);
		network(-1);
		view(a, R.id.ib_play).performClick();
		assertEquals(a.getString(R.string.str_no_network), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);
		view(a, R.id.ib_play).performClick();
		assertEquals(a.getString(R.string.str_moblie_network_tips), StartTest.text(latestDialog(), R.id.tv_alert_msg));
		StartTest.tap(latestDialog(), R.id.btn_alert_neg);
		idleFor(1000);
		assertTrue(a.playerView.isPlaying());
	}

	@Test
	public void tapTogglesBarsThatHideThemselvesWhilePlaying() throws Exception {
		// Bars start in place (translationY 0). After 5.6 s of playing they have moved up out of
		// view. Each tap flips them, and touch() waits 600 ms for each animation.
		VideoPlayerActivity a = live();
		View bar = view(a, R.id.ll_topbar);
		assertEquals(0, bar.getTranslationY(), 0);
		idleFor(5600);
		assertTrue(bar.getTranslationY() < 0);
		touch(a, 100);
		assertEquals(0, bar.getTranslationY(), 0);
		touch(a, 100);
		assertTrue(bar.getTranslationY() < 0);
	}

	@Test
	public void lockKeepsOrientationAndIgnoresPanelAndDrags() throws Exception {
		VideoPlayerActivity a = live();
		// With the display at ROTATION_270, locking must request reverse landscape rather than
		// plain landscape.
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		view(a, R.id.ib_lock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
		view(a, R.id.left_iv_btn).performClick();
		// A 20-pixel upward drag at the left edge would otherwise change brightness. It stays at
		// the 100 that connected() set, and the panel keeps translationX 0.
		drag(a, 10, 0, 20);
		idleFor(600);
		assertEquals(0, view(a, R.id.ll_left).getTranslationX(), 0);
		assertEquals(100, brightness());
		view(a, R.id.ib_lock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void leftPanelSlidesAndDragsSetBrightnessVolumeAndPosition() throws Exception {
		// Duration 60000 makes the stream seekable, unlike the live -1.
		VideoPlayerActivity a = connected(60000);
		VideoInfo v = new VideoInfo(1, 0, "20261201_083000.avi");
		v.setFilePath("N-VIDEO\\20261201_083000.avi");
		a.playVideo(v, 60);
		idleFor(1000);
		view(a, R.id.left_iv_btn).performClick();
		idleFor(600);
		assertTrue(view(a, R.id.ll_left).getTranslationX() < 0);
		int w = AppUtils.getScreenWidth(a);
		// Upward drags on the left quarter change brightness (100 becomes 110 here). On the right
		// quarter, the same drag sets the music stream volume to 1.
		drag(a, w / 4, 0, 20);
		assertEquals(110, brightness());
		drag(a, w * 3 / 4, 0, 20);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Pauses first; the horizontal drag then seeks. dx of -20 means the finger moved 20 pixels
		// right, and the position moves exactly 3000 ms forward.
		view(a, R.id.ib_play).performClick();
		long at = a.playerView.getTime();
		drag(a, w / 2, -20, 0);
		// idleFor(0) runs pending main-thread work without moving the clock, so the time read next
		// holds only the seek.
		idleFor(0);
		assertEquals(at + 3000, a.playerView.getTime());
	}

	@Test
	public void clockRecAndNotConnectedIndicatorsTickEverySecond() throws Exception {
		VideoPlayerActivity a = live();
		View rec = view(a, R.id.rl_rec_online), off = view(a, R.id.iv_disconnect_tips);
		// The clock text uses HH:mm of the phone's current time.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) view(a, R.id.tv_sys_time)).getText().toString());
		assertTicks(rec, off);
		view(a, R.id.paly_btn_stop).performClick();
		// Stopped and disconnected, the next play leaves the not-connected indicator blinking and
		// the REC indicator hidden.
		VLCApplication.disconnectSocket();
		view(a, R.id.ib_play).performClick();
		assertTicks(off, rec);
	}

	@Test
	public void backStopsAndClosingRestoresBrightnessAndRecording() throws Exception {
		VideoPlayerActivity a = live();
		drag(a, 10, 0, 20);
		camera.setRecording(false);
		a.onBackPressed();
		assertTrue(latestDialog().isShowing());
		assertFalse(a.playerView.isPlaying());
		// Closing happens 500 ms after the back press, behind the dialog shown meanwhile.
		idleFor(500);
		assertTrue(a.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		assertEquals(100, brightness());
		assertTrue(camera.isRecording());
		assertFalse(VLCApplication.isSocketConnected());
	}

	/** Registers the stream (duration -1: live, no end) with 1 s preparation, sets brightness 100, connects. */
	VideoPlayerActivity connected(int duration) throws Exception {
		// MediaInfo takes the duration and the preparation delay in ms.
		ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(duration, 1000);
		stream.scheduleInfoAtOffset(Integer.MAX_VALUE, 0, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Config.DEVICE_RTSP_URL), stream);
		// Gives a known brightness of 100 that the tests compare against.
		Settings.System.putInt(settings(), Settings.System.SCREEN_BRIGHTNESS, 100);
		return startConnected();
	}

	VideoPlayerActivity live() throws Exception {
		// -1 is the live stream, which has no end.
		VideoPlayerActivity a = connected(-1);
		view(a, R.id.ib_play).performClick();
		idleFor(1000);
		assertTrue(a.playerView.isPlaying());
		return a;
	}

	static View view(VideoPlayerActivity a, int id) {
		return a.findViewById(id);
	}

	static ContentResolver settings() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static int brightness() {
		return Settings.System.getInt(settings(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	/** A tap on the screen, lifted again. */
	static void touch(VideoPlayerActivity a, float x) {
		View root = view(a, R.id.root_layout);
		// Down at 0 ms and up at 50 ms at the same point make a short tap, not a drag.
		a.onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		a.onTouch(root, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 100, 0));
		// 600 ms lets the bar animation the tap starts run to its end.
		idleFor(600);
	}

	/** The first step of a drag that starts at x and moves by (-dx, -dy). */
	static void drag(VideoPlayerActivity a, float x, float dx, float dy) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0);
		a.onDown(down);
		// onScroll distances are the previous point minus the current one. Moving from x to x - dx
		// therefore passes dx; for example, drag(a, x, 0, 20) is a finger moving 20 pixels up.
		a.onScroll(down, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - dx, 100 - dy, 0), dx, dy);
	}

	/** Over two ticks the first view blinks, the second stays hidden. */
	static void assertTicks(View blinking, View hidden) {
		// Visibility is sampled on two successive one-second ticks; a blinking view must differ
		// between them.
		idleFor(1000);
		int first = blinking.getVisibility();
		idleFor(1000);
		assertNotEquals(first, blinking.getVisibility());
		assertEquals(View.GONE, hidden.getVisibility());
	}
}
