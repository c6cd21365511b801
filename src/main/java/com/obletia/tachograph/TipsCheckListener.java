package com.obletia.tachograph;

import android.widget.CompoundButton;

import org.videolan.vlc.util.b;

final class TipsCheckListener implements CompoundButton.OnCheckedChangeListener {
	private VideoPlayerActivity activity;

	TipsCheckListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Saves the checkbox state under "key_tips".
		b.a(activity, "key_tips", Boolean.valueOf(isChecked));
	}
}
