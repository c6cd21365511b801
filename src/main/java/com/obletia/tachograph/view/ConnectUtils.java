/*
 * Builds one overlay Dialog at construction and reuses it for every state. Each show method goes
 * through showState, which sets the text and the visibility of the spinner and the settings
 * button, and shows the dialog only if it is not already up. The settings button's click is routed
 * through ToSettingsClickListener, which reads the package-private dialog and toSettingListener
 * fields.
 */
package com.obletia.tachograph.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletia.tachograph.BaseActivity;
import com.obletia.tachograph.R;

/**
 * Connection overlay over the activity: connecting, connected, failed and not-on-the-device's-Wi-Fi
 * states; the last two carry a to-settings button.
 */
public class ConnectUtils {
	final Dialog dialog;
	private final View progressBar;
	private final TextView stateText;
	private final Button settingsButton;
	View.OnClickListener toSettingListener;

	public ConnectUtils(BaseActivity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.view_connect, null);
		progressBar = view.findViewById(R.id.pb_connect);
		stateText = (TextView) view.findViewById(R.id.tv_connect);
		settingsButton = (Button) view.findViewById(R.id.btn_to_settings);
		settingsButton.setOnClickListener(new ToSettingsClickListener(this));
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Touches outside the overlay leave it open.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Switching state while the overlay is showing only updates the views, so showConnecting
	 * followed by showConnectFail keeps one dialog on screen.
	 */
	private void showState(int textId, boolean connecting, boolean toSettings) {
		stateText.setText(textId);
		progressBar.setVisibility(connecting ? View.VISIBLE : View.GONE);
		settingsButton.setVisibility(toSettings ? View.VISIBLE : View.GONE);
		if (!dialog.isShowing())
			dialog.show();
	}

	public void showConnecting() {
		showState(R.string.str_connecting, true, false);
	}

	public void showConnectSuccess() {
		showState(R.string.str_connect_success, false, false);
	}

	public void showConnectFail() {
		showState(R.string.str_connect_fail, false, true);
	}

	/** The phone is not on the device's Wi-Fi. */
	public void checkConnect() {
		showState(R.string.str_not_device_wifi, false, true);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Read at click time, so it may be set or replaced after construction; when it is null the
	 * button only closes the overlay.
	 */
	public void setToSettingListener(View.OnClickListener listener) {
		toSettingListener = listener;
	}
}
