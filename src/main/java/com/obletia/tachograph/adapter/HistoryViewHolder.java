/*
 * Holds the image and title views of one history row.
 */
package com.obletia.tachograph.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryViewHolder {
	ImageView image;
	TextView title;

	HistoryViewHolder(PlayHistoryAdapter adapter) {

	}
}
