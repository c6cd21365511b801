/*
 * Runnable that, when run, calls showConnectFail on the activity it was built with.
 */
package com.obletia.tachograph;

final class ConnectFailTask implements Runnable {
    private BaseActivity activity;

    ConnectFailTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showConnectFail();
    }
}
