package com.obletia.tachograph;

/**
 * Dismisses the progress dialog, then runs the activity's default Back handling.
 */
final class VideoPlayerResetTask implements Runnable {

	private VideoPlayerActivity activity;

	VideoPlayerResetTask(VideoPlayerActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void run() {
		activity.dismissProgress();
		activity.superOnBackPressed();
	}
}
