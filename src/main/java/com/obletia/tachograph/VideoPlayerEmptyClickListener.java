/*
 * A click listener with an empty body that ignores the activity passed to it.
 */
package com.obletia.tachograph;

import android.view.View;

final class VideoPlayerEmptyClickListener implements View.OnClickListener {

	VideoPlayerEmptyClickListener(VideoPlayerActivity activity) {
	}

	@Override
	public final void onClick(View v) {

	}
}
