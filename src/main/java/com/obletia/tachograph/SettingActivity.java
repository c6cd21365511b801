/*
 * The settings screen has a left column of six menu buttons and a right area showing one of six
 * pages inflated in onCreate. onMyClick swaps the page and moves a highlight bar down by whole
 * rows. The first page's seek bars show the device exposure and volume read through
 * DeviceCommands, plus the screen brightness, and pass changes to listener classes built with this
 * activity. Exposure uses a fixed mapping between seek positions 0 to 4 and device values:
 * onCreate applies it one way and toExposureValue maps back. onCreate finishes any SettingActivity
 * already registered with MyAppManager before registering itself.
 */
package com.obletia.tachograph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.tools.AppUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletia.tachograph.dvr.DeviceCommands;

import org.videolan.vlc.util.MyAppManager;
import org.videolan.vlc.util.SharedDataUtils;
import org.videolan.vlc.util.VideoUtils;

public class SettingActivity extends BaseActivity {

	boolean autoBrightness;
	PopupWindow languagePopup;
	EditText feedbackEdit;
	private AudioManager audioManager;
	private LayoutInflater inflater;
	/**
	 * Indexed like menuButtons: voice, language, skin, update, feedback, about.
	 */
	private View[] pageViews = new View[6];
	private Button[] menuButtons = new Button[6];
	private SeekBar voiceSeekBar;
	private SeekBar lightSeekBar;
	private SeekBar exposureSeekBar;
	private Button feedbackButton;
	private LinearLayout leftLayout;
	private LinearLayout contentLayout;
	private LinearLayout buttonBgLayout;
	/**
	 * The height of one menu row, used to place the highlight bar.
	 */
	private int itemHeight;
	private int brightness;
	private int maxBrightness;

	// Maps a seek bar position to the device exposure value
	public static int toExposureValue(int value) {
		// Positions 0 to 4 map to 0, 1, -1, 2 and -2, so position 3 gives 2, and any other value
		// gives 0. This is the inverse of the switch in onCreate.
		switch (value) {
		case 2:
			value = -1;
			break;

		case 1:
			value = 1;
			break;

		case 3:
			value = 2;
			break;

		case 4:
			value = -2;
			break;

		default:
			value = 0;
			break;
		}
		return value;
	}

	public final void showLanguagePopup(View v) {
		// Built once and cached, so later calls only show it again.
		if (languagePopup == null) {
			View languageLayout = inflater.inflate(
					R.layout.layout_listview_language, null);
			LinearLayout language = (LinearLayout) languageLayout
					.findViewById(R.id.ll_language);
			String languageNames[] = getResources().getStringArray(
					R.array.sp_language);
			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.item_simple_layout_language,
					R.id.language_item_tv, languageNames);
			for (int j = 0; j < languageNames.length; j++) {
				View item = adapter.getView(j, null, null);
				// Each row's listener gets that row's index in the language array and chooses by
				// position.
				item.setOnClickListener(new LanguageOptionListener(this, j));
				language.addView(item);
			}
			int pxWidth = VideoUtils.measureWidth(languageLayout);
			languagePopup = new PopupWindow(languageLayout, pxWidth,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			languagePopup.setFocusable(true);
			languagePopup.setOutsideTouchable(true);
			// A PopupWindow needs a background drawable for outside touches to dismiss it on older
			// Android releases.
			languagePopup.setBackgroundDrawable(new BitmapDrawable());
		}
		// The negative y offset equal to the anchor's measured height lifts the popup so that it
		// covers the anchor instead of opening below it.
		languagePopup.showAsDropDown(v, 0,
				-VideoUtils.measureHeight(v));
	}

	public void clickBack(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		if (MyAppManager.getActivity("SettingActivity") != null)
			MyAppManager.finishActivity("SettingActivity");
		MyAppManager.putActivity(this, "SettingActivity");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		buttonBgLayout = (LinearLayout) findViewById(R.id.ll_btn_bg);
		leftLayout = (LinearLayout) findViewById(R.id.ll_left);
		contentLayout = (LinearLayout) findViewById(R.id.ll_setting_right);
		// Example: a 630 px column minus 30 dp (30 px at density 1) gives (630 - 30) / 6 = 100 px
		// per row.
		itemHeight = (VideoUtils.measureHeight(leftLayout) - AppUtils.dipToPx(this, 30F)) / 6;
		menuButtons[0] = (Button) findViewById(R.id.setting_btn_value);
		menuButtons[1] = (Button) findViewById(R.id.setting_btn_language);
		menuButtons[2] = (Button) findViewById(R.id.setting_btn_skin);
		menuButtons[3] = (Button) findViewById(R.id.setting_btn_update);
		menuButtons[4] = (Button) findViewById(R.id.setting_btn_feedback);
		menuButtons[5] = (Button) findViewById(R.id.setting_btn_about);
		inflater = LayoutInflater.from(this);
		pageViews[0] = inflater.inflate(R.layout.item_setting_voice, null);
		pageViews[1] = inflater.inflate(R.layout.item_setting_language, null);
		pageViews[2] = inflater.inflate(R.layout.item_setting_skin, null);
		pageViews[3] = inflater.inflate(R.layout.item_setting_update, null);
		pageViews[4] = inflater.inflate(R.layout.item_setting_feedback, null);
		pageViews[5] = inflater.inflate(R.layout.item_setting_about, null);
		if (contentLayout != null)
			contentLayout.removeAllViews();
		// Only the voice page is attached at start, matching buttonId 0 in onMyClick.
		contentLayout.addView(pageViews[0]);
		voiceSeekBar = (SeekBar) pageViews[0].findViewById(R.id.setting_sb_voice);
		lightSeekBar = (SeekBar) pageViews[0].findViewById(R.id.setting_sb_light);
		exposureSeekBar = (SeekBar) pageViews[0] .findViewById(R.id.setting_sb_exposure);
		int exposure = DeviceCommands.getExposure();
		int voice = DeviceCommands.getVolume();
		// Device exposure maps to a position as -1→2, 2→3, -2→4 and 1→1, and anything else gives
		// 0, which agrees with toExposureValue.
		exposureSeekBar.setMax(4);
		int progress;

		switch (exposure) {
		case -1:
			progress = 2;
			break;

		case 2:
			progress = 3;
			break;

		case -2:
			progress = 4;
			break;

		case 1:
			progress = 1;
			break;

		default:
			progress = 0;
			break;
		}
		exposureSeekBar.setProgress(progress);
		exposureSeekBar
				.setOnSeekBarChangeListener(new ExposureSeekBarListener(this));
		Log.i("TAG", "VOLUME = " + voice);
		// Volume is shown directly as a position from 0 to 5, with no mapping.
		voiceSeekBar.setMax(5);
		voiceSeekBar.setProgress(voice);
		voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		// The brightness bar covers 0 to 255.
		maxBrightness = 255;
		brightness = AppUtils.getBrightness(this);
		lightSeekBar.setMax(maxBrightness);
		lightSeekBar.setProgress(brightness);
		lightSeekBar.setOnSeekBarChangeListener(new AutoLightSeekBarListener(this));
		TextView detailTextView = (TextView) pageViews[3].findViewById(R.id.update_tv_detail);
		String versionName = AppUtils.getVersionName(this);
		StringBuilder stringBuilder = new StringBuilder(
				getString(R.string.str_version_tips1));
		stringBuilder.append(":v").append(versionName).append("\n");
		stringBuilder.append(getString(R.string.str_version_tips2));
		detailTextView.setText(stringBuilder.toString());
		// The update controls are removed from the layout, and the feedback controls keep their
		// space but are hidden.
		pageViews[3].findViewById(R.id.update_ll_btn).setVisibility(View.GONE);
		findViewById(R.id.setting_iv_update_tips).setVisibility(View.GONE);
		feedbackEdit = (EditText) pageViews[4]
				.findViewById(R.id.et_feedback_content);
		feedbackButton = (Button) pageViews[4]
				.findViewById(R.id.btn_feedback_ok);
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
		feedbackEdit.setVisibility(View.INVISIBLE);
		feedbackButton.setVisibility(View.INVISIBLE);
		String languageStr = SharedDataUtils.getPreference(this, "language",
				"chinese").toString();
		Button language = (Button) pageViews[1].findViewById(R.id.btn_sp);
		// The button shows the stored language's own name. An unrecognised code leaves the text
		// set by the layout.
		if ("chinese".equals(languageStr))
			language.setText("\u7B80\u4F53\u4E2D\u6587");
		else if ("en".equals(languageStr))
			language.setText("English");
		else if ("tw".equals(languageStr))
			language.setText("\u7E41\u9AD4\u4E2D\u6587");
		else if ("ja".equals(languageStr))
			language.setText("\u65E5\u672C\u8A9E");
		language.setOnClickListener(new LanguagePopupClickListener(this));
	}

	/**
	 * An unknown view id falls back to page 0. The selected button turns black and the others
	 * white, and the highlight moves down buttonId rows.
	 */
	public void onMyClick(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonBgLayout.getLayoutParams();
		int buttonId = 0;
		switch (view.getId()) {
		case R.id.setting_btn_value:
			buttonId = 0;
			break;

		case R.id.setting_btn_language:
			buttonId = 1;
			break;

		case R.id.setting_btn_skin:
			buttonId = 2;
			break;

		case R.id.setting_btn_update:
			buttonId = 3;
			break;

		case R.id.setting_btn_feedback:
			buttonId = 4;
			break;

		case R.id.setting_btn_about:
			buttonId = 5;
			break;

		default:
			buttonId = 0;
			break;
		}
		// Only the chosen page is attached. The other pages stay inflated and are reused, so their
		// views keep their state between switches.
		for (int i = 0; i < 6; i++)
			if (i == buttonId) {
				menuButtons[buttonId].setTextColor(Color.BLACK);
				if (contentLayout != null)
					contentLayout.removeAllViews();
				if (pageViews[buttonId] != null)
					contentLayout.addView(pageViews[buttonId]);
			} else {
				menuButtons[i].setTextColor(Color.WHITE);
			}

		// For example, button 3 with 100 px rows sets a 300 px top margin.
		int dis = buttonId * itemHeight;
		params.topMargin = dis;
		buttonBgLayout.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the screen.
		finish();
		return super.onTouchEvent(event);
	}
}
