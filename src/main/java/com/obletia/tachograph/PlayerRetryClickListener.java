package com.obletia.tachograph;

import android.view.View;

final class PlayerRetryClickListener implements View.OnClickListener {
	private VideoPlayerActivity activity;

	PlayerRetryClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The flag is set first so the retry goes ahead once the tips are accepted.
		activity.reconnectPending = true;
		activity.retryConnect();
	}
}
