/*
 * Click listener whose onClick does nothing; the adapter sets it on the hidden favourite button of
 * file rows.
 */
package com.obletia.tachograph.adapter;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	
	NoopClickListener(VideoListAdapter videoListAdapter) {
	}

	@Override
	public final void onClick(View v) {
		// do nothing
	}
}
