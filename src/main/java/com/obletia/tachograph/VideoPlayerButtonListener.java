package com.obletia.tachograph;

import android.view.View;

/**
 * Click listener that starts playback on the given activity.
 */
final class VideoPlayerButtonListener implements View.OnClickListener {

	private VideoPlayerActivity activity;

	VideoPlayerButtonListener(VideoPlayerActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		activity.startPlayback();
	}
}
