/*
 * Checkbox listener on the player screen that saves each checked state as a Boolean preference
 * under "key_tips" through SharedDataUtils.
 */
package com.obletia.tachograph;

import android.widget.CompoundButton;

import org.videolan.vlc.util.SharedDataUtils;

final class TipsCheckListener implements CompoundButton.OnCheckedChangeListener {
	private VideoPlayerActivity activity;

	TipsCheckListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		SharedDataUtils.setPreference(activity, "key_tips", Boolean.valueOf(isChecked));
	}
}
