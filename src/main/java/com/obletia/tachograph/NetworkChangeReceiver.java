/*
 * Broadcast receiver for connectivity changes, tied to one activity. On each CONNECTIVITY_ACTION
 * it fetches the active network. If there is none or it is unavailable, it shows a disconnect
 * toast. An available Wi-Fi network triggers the activity's retryConnect unless the device socket
 * is already connected. Mobile and other network types cause no action.
 */
package com.obletia.tachograph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.videolan.vlc.util.SharedDataUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private boolean enabled = true;
    private NetworkInfo networkInfo;
    private BaseActivity activity;
    
    NetworkChangeReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        // The manager and network info are fetched again on every broadcast and kept only in
        // fields.
        this.connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
        Log.i("Err","网络广播 = "+this.networkInfo);
        if (this.networkInfo == null || !this.networkInfo.isAvailable()) {
        	SharedDataUtils.showToast(context,R.string.str_network_disconnect);
        }else {
            if (enabled) {
                if (this.networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {// WIFI
                    // Checking the socket first keeps an already open device connection from being
                    // restarted.
                    if (!VLCApplication.isSocketConnected()) {
                        activity.retryConnect();
                    }
                } else if (this.networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 移动网络
                }
            }
        }
    }
}
