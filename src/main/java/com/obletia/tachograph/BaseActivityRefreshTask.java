package com.obletia.tachograph;

/**
 * Runnable that reports a successful connection to the activity.
 */
final class BaseActivityRefreshTask implements Runnable {
    private BaseActivity activity;

    BaseActivityRefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onConnectSuccess();
    }
}
