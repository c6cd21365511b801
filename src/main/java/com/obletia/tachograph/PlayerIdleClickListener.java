/*
 * Click listener for the player screen whose onClick does nothing; the activity argument is
 * ignored.
 */
package com.obletia.tachograph;

import android.view.View;

final class PlayerIdleClickListener implements View.OnClickListener {

	PlayerIdleClickListener(VideoPlayerActivity videoPlayerActivity) {
	}

	@Override
	public final void onClick(View view) {
	}
}
