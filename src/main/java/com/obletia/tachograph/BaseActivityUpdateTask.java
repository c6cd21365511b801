package com.obletia.tachograph;

/**
 * Runnable that makes the activity show its connecting state when posted.
 */
final class BaseActivityUpdateTask implements Runnable {
    private BaseActivity activity;

    BaseActivityUpdateTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showConnecting();
    }
}
