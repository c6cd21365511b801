package com.obletia.tachograph.view;

import android.view.View;

/**
 * An AlertDialog button: runs the caller's listener, then closes the dialog.
 */
final class DialogButtonListener implements View.OnClickListener {
	private final AlertDialog owner;
	private final View.OnClickListener listener;

	DialogButtonListener(AlertDialog owner, View.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// The caller's listener runs while the dialog is still open. A null listener just closes
		// it.
		if (listener != null)
			listener.onClick(v);
		owner.dialog.dismiss();
	}
}
