package com.obletia.tachograph.view;

import android.view.View;

/**
 * The overlay's to-settings button: closes the overlay, then runs the set listener.
 */
final class ToSettingsClickListener implements View.OnClickListener {
	private final ConnectUtils owner;

	ToSettingsClickListener(ConnectUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The overlay is dismissed first, so a listener that shows it again leaves it showing.
		owner.dialog.dismiss();
		if (owner.toSettingListener != null)
			owner.toSettingListener.onClick(v);
	}
}
