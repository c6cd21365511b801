/*
 * Runnable that, when run, calls onConnectSuccess on the activity it was built with.
 */
package com.obletia.tachograph;

final class ConnectSuccessTask implements Runnable {
    private BaseActivity activity;

    ConnectSuccessTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onConnectSuccess();
    }
}
