package org.videolan.vlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obletia.tachograph.R;

/**
 * Vertical layout around the recordings list. While enabled (the list is at its top), a drag down
 * past the threshold shows the pull header; releasing there reloads the list from the device.
 */
public final class PullRefreshView extends LinearLayout {
	VideoListPopup popup;
	private boolean pullRefreshEnable;
	private float downY;
	private final float threshold;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 180 px at density 3.
		threshold = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down point is recorded here too, because once a child takes the gesture
			// onTouchEvent sees no DOWN.
			downY = ev.getY();
		}
		// Takes the gesture from the list once it is a long enough downward drag.
		return pullRefreshEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > threshold;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The layout must contain tv_pull_refresh; otherwise header is null and a move or release
		// throws.
		View header = findViewById(R.id.tv_pull_refresh);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Returning false while disabled lets the rest of the gesture go elsewhere.
			return pullRefreshEnable;
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(pullRefreshEnable && ev.getY() - downY > threshold ? VISIBLE : GONE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header's visibility records whether the last move passed the threshold.
			boolean pulled = header.getVisibility() == VISIBLE;
			header.setVisibility(GONE);
			// A cancel hides the header without reloading.
			if (pulled && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				popup.loadVideos();
			}
			return true;
		default:
			return true;
		}
	}
}
