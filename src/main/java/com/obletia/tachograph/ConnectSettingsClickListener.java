/*
 * Opens the system Wi-Fi settings with request code 100. BaseActivity.onActivityResult matches
 * that code to retry the connection when the user comes back.
 */
package com.obletia.tachograph;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class ConnectSettingsClickListener implements View.OnClickListener {

	private BaseActivity activity;

	ConnectSettingsClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivityForResult(intent, 100);
	}
}
