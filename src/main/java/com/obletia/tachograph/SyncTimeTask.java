/*
 * A Runnable wrapper for syncSystemTime, which checkNetwork starts on a new thread.
 */
package com.obletia.tachograph;

final class SyncTimeTask implements Runnable {

	private BaseActivity activity;

	SyncTimeTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.syncSystemTime();
	}
}
