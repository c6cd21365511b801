/*
 * Drives the settings screen opened from the player: the value page's three bars, the other menu
 * pages, feedback sending, closing by touch, and the language popup. openSettings must run first,
 * since it stores the player and the captured intent that settings() and the language test reuse.
 * drag feeds a bar one touch down and up at a chosen x, and dialogText reads the message of the
 * newest dialog.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.videolan.vlc.util.SharedDataUtils;

public class SettingsTest extends DashCamTestBase {
	/**
	 * Set by openSettings and checked at the end of the language test, which expects the player
	 * finished.
	 */
	VideoPlayerActivity player;
	/**
	 * The SettingActivity intent the player started; settings() builds every later screen from it,
	 * so it must be captured first.
	 */
	Intent intent;

	/** Taps the player's settings button with the device not recording; returns the started screen. */
	private SettingActivity openSettings() throws Exception {
		player = startConnected();
		camera.setRecording(false);
		player.onMyClick(player.findViewById(R.id.paly_btn_setting));
		intent = shadowOf(player).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return settings();
	}

	/**
	 * Each call gives a new screen, so a finished one can be replaced by a live one.
	 */
	private SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** Taps a menu button and returns the right-hand page it shows. */
	private static View page(SettingActivity s, int button) {
		click(s.getWindow().getDecorView(), button);
		return ((ViewGroup) s.findViewById(R.id.ll_setting_right)).getChildAt(0);
	}

	/** Drags a bar's thumb to x: far left is 0, far right the bar's maximum. */
	private static void drag(View page, int bar, float x) {
		SeekBar b = (SeekBar) page.findViewById(bar);
		b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
		b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
	}

	private static String text(View v, int id) {
		// An id of 0 means v is itself the TextView, as dialogText uses for the message view.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	private static String dialogText() {
		return text(latestDialog().findViewById(R.id.tv_alert_msg), 0);
	}

	@Test
	public void settingsPagesBarsFeedbackAndClose() throws Exception {
		SettingActivity s = openSettings();
		ContentResolver cr = s.getContentResolver();
		// Brightness 100 in mode 1 sets up the case where moving the light bar first raises the
		// close-auto-light dialog.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		View value = page(s, R.id.setting_btn_value);
		// 9999 is past any bar's width and -1 before its start, so the drags pin each bar to its
		// maximum or to 0.
		drag(value, R.id.setting_sb_voice, 9999);
		drag(value, R.id.setting_sb_exposure, 9999);
		drag(value, R.id.setting_sb_light, -1);
		assertEquals(5, camera.getSetting(0xD2));
		assertEquals(-2, camera.getSetting(0x68));
		// The first light drag hits the auto-mode path, so brightness stays 100 and only the
		// dialog appears.
		assertEquals(100, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(s.getString(R.string.str_close_auto_light), dialogText());
		latestDialog().findViewById(R.id.btn_alert_neg).performClick();
		// With the dialog dismissed through its negative button, a far-right drag writes
		// brightness 255 and mode 0.
		drag(value, R.id.setting_sb_light, 9999);
		assertEquals("255 0", Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS) + " "
				+ Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertTrue(page(s, R.id.setting_btn_language).findViewById(R.id.btn_sp) != null);
		assertEquals(s.getString(R.string.str_skin_default), text(page(s, R.id.setting_btn_skin), 0));
		assertTrue(text(page(s, R.id.setting_btn_update), R.id.update_tv_detail).contains(":v1.0\n"));
		assertEquals(s.getString(R.string.str_about), text(page(s, R.id.setting_btn_about), 0));
		View feedback = page(s, R.id.setting_btn_feedback);
		// Sending with an empty text only shows the tips dialog and keeps the screen open; after
		// "ok" is entered, the same tap toasts success and finishes it.
		click(feedback, R.id.btn_feedback_ok);
		assertEquals(s.getString(R.string.str_feedback_tips), dialogText());
		assertFalse(s.isFinishing());
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("ok");
		click(feedback, R.id.btn_feedback_ok);
		assertEquals(s.getString(R.string.str_feedback_sendSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		s = settings();
		// A single ACTION_DOWN at (1,1) on a fresh screen is enough to finish it.
		s.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(s.isFinishing());
	}

	@Test
	public void languageRowsSaveAndRestartPlayer() throws Exception {
		SettingActivity s = openSettings();
		click(page(s, R.id.setting_btn_language), R.id.btn_sp);
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.ll_language);
		// Rows are clicked in this order and each must leave the matching saved value: row 3 gives
		// "en", 1 "chinese", 2 "tw", 4 "ja"; row 0 leaves "ja" as it was.
		int[] row = { 3, 1, 2, 4, 0 };
		String[] saved = { "en", "chinese", "tw", "ja", "ja" };
		for (int i = 0; i < row.length; i++) {
			rows.getChildAt(row[i]).performClick();
			assertEquals(saved[i], SharedDataUtils.getPreference(s, "language", ""));
			// Every row click, row 0 included, starts the player again.
			assertEquals(VideoPlayerActivity.class.getName(),
					shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(player.isFinishing() && s.isFinishing());
		assertFalse(VLCApplication.isSocketConnected());
		// The locale follows the last value saved, "ja".
		assertEquals(Locale.JAPANESE, s.getResources().getConfiguration().locale);
	}
}
