/*
 * A click listener that calls startPlayback on the VideoPlayerActivity it was built with.
 */
package com.obletia.tachograph;

import android.view.View;

final class StartPlaybackClickListener implements View.OnClickListener {

	private VideoPlayerActivity activity;

	StartPlaybackClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startPlayback();
	}
}
