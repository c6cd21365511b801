package com.obletia.tachograph;

/**
 * Dismisses the progress dialog, then runs the activity's default Back handling.
 */
final class BackPressTask implements Runnable {

	private VideoPlayerActivity activity;

	BackPressTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The dialog goes first, because the default Back handling may finish the activity.
		activity.dismissProgress();
		activity.superOnBackPressed();
	}
}
