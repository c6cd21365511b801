/*
 * Runnable that, when run, calls showConnecting on the activity it was built with.
 */
package com.obletia.tachograph;

final class ConnectingTask implements Runnable {
    private BaseActivity activity;

    ConnectingTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showConnecting();
    }
}
