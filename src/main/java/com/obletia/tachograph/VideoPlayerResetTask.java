package com.obletia.tachograph;

/**
 * Dismisses the progress dialog, then calls the activity's synthetic accessor.
 */
final class VideoPlayerResetTask implements Runnable {

	private VideoPlayerActivity activity;

	VideoPlayerResetTask(VideoPlayerActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void run() {
		activity.dismissProgress();
		// This calls a synthetic accessor, so the matching private method must stay in
		// VideoPlayerActivity.
		VideoPlayerActivity.access$700(activity);
	}
}
