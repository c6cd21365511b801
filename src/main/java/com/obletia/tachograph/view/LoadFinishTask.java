package com.obletia.tachograph.view;

/**
 * Runs the ring's finish listener on the UI thread.
 */
final class LoadFinishTask implements Runnable {
	private final RoundProgressBar owner;

	LoadFinishTask(RoundProgressBar owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The listener is read when the task runs, so one set or cleared after the post is the one
		// used.
		if (owner.listener != null)
			owner.listener.onLoadFinished();
	}
}
