/*
 * Main-thread handler for the player screen's one-second clock tick. Message 100 writes the
 * current HH:mm time and schedules the next tick through the activity's delayHandler one second
 * later. It then updates the record indicator and the disconnect tip.
 */
package com.obletia.tachograph;

import android.os.Handler;
import android.os.Message;
import android.support.v4.tools.AppUtils;
import android.view.View;

final class PlayerHandler extends Handler {

	private VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity videoPlayerActivity) {
		this.activity = videoPlayerActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			String time = AppUtils.getCurrentTime("HH:mm");
			activity.sysTimeText.setText(time);
			activity.delayHandler.sendEmptyMessageDelayed(100, 1000L);

			int len = (int) activity.playerView.getLength();
			// A zero or negative length makes allowSeek false even when the player reports it can
			// seek.
			boolean allowSeek = activity.playerView.canSeekable() && len > 0;
			// toggles the indicator on every tick while live-playing
			if (!allowSeek && activity.playState == 2
					&& activity.recOnlineView.getVisibility() != View.VISIBLE) {
				activity.recOnlineView.setVisibility(View.VISIBLE);
			} else {
				activity.recOnlineView.setVisibility(View.GONE);
			}
			// Same toggle as above: while notConnected holds, the tip alternates between shown and
			// hidden on each tick, so it blinks.
			if (activity.notConnected && activity.disconnectTipsView.getVisibility() != View.VISIBLE) {
				activity.disconnectTipsView.setVisibility(View.VISIBLE);
			} else {
				activity.disconnectTipsView.setVisibility(View.GONE);
			}
			break;
		}
	}
}
