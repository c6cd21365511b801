package com.obletia.tachograph;

import android.util.Log;
import android.view.View;

import com.obletia.tachograph.dvr.DeviceCommands;

final class DrStateClickListener implements View.OnClickListener {
	private VideoPlayerActivity activity;
	private final View view;

	DrStateClickListener(VideoPlayerActivity activity, View selectButton) {
		this.activity = activity;
		this.view = selectButton;
	}

	@Override
	public final void onClick(View v) {
		// Playback is stopped before querying so the query does not run alongside the stream.
		activity.stopPlayback();
		int status = DeviceCommands.getRecordState();
		Log.i("TAG4", "DR state = " + status);
		// A status of 0 means the device is ready; any other value shows the reconnect tip.
		if (status == 0) {
			if (view != null) {
				activity.handleToolbarClick(view);
			}
		} else {
			activity.showReconnectTips();
		}
	}
}
