/*
 * Reconnect button handler: it always drops the current device socket first, then asks the
 * activity to retryConnect.
 */
package com.obletia.tachograph;

import android.view.View;

final class ReconnectClickListener implements View.OnClickListener {
    private BaseActivity activity;

    ReconnectClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VLCApplication.disconnectSocket();
        activity.retryConnect();
    }
}
