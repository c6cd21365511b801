/*
 * Checkbox listener on the player screen that stores each checked state as a Boolean preference
 * under "key_first_enter" through SharedDataUtils.
 */
package com.obletia.tachograph;

import android.widget.CompoundButton;

import org.videolan.vlc.util.SharedDataUtils;

final class FirstEnterCheckListener implements CompoundButton.OnCheckedChangeListener {
	private VideoPlayerActivity activity;

	FirstEnterCheckListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		SharedDataUtils.setPreference(activity,"key_first_enter",Boolean.valueOf(isChecked));	
	}
}
