/*
 * Handles BaseActivity's messages on the main looper. 301 dismisses the connecting view, 302 marks
 * the activity not connected and shows the failure, and 303 rechecks the network only while the
 * socket is down. Other codes are ignored.
 */
package com.obletia.tachograph;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BaseActivityHandler extends Handler {

	private BaseActivity activity;

	BaseActivityHandler(BaseActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 301:
			activity.dismissConnecting();
			break;

		case 302:
			activity.notConnected = true;
			activity.showConnectFail();
			break;

		case 303:
			if (!VLCApplication.isSocketConnected())
				activity.checkNetwork();
			break;

		default:
			break;
		}
	}
}
