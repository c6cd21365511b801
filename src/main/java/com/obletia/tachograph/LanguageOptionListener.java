/*
 * Language choice handler on the settings screen. Options 1 to 4 pick the code passed to
 * setLanguage; any other value skips that step but runs the rest. It then drops the device socket
 * if it is connected, dismisses the language popup and finishes the player activity. Finally it
 * removes the settings activity from the manager, starts a new player activity and finishes
 * itself.
 */
package com.obletia.tachograph;

import android.content.Intent;
import android.view.View;

import org.videolan.vlc.util.MyAppManager;

final class LanguageOptionListener implements View.OnClickListener {
    private SettingActivity activity;
    private final int option;

    LanguageOptionListener(SettingActivity activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
		switch (option) {
			case 1:
				// 简体中文
				activity.setLanguage("chinese");
				break;
			case 2:
				// 台湾
				activity.setLanguage("tw");
				break;
			case 3:
				// 英文
				activity.setLanguage("en");
				break;
			case 4:
				// 日文
				activity.setLanguage("ja");
				break;
		}

		if (VLCApplication.isSocketConnected())
			VLCApplication.disconnectSocket();

		if (activity.languagePopup != null) {
			activity.languagePopup.dismiss();
		}

		MyAppManager.finishActivity("VideoPlayerActivity");
		MyAppManager.removeActivity("SettingActivity");
		// 重新打开播放页
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		activity.startActivity(intent);
		// 关闭自身
		activity.finish();
	}
}
