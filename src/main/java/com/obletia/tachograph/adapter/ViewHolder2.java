package com.obletia.tachograph.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder2 {
	ImageView image;
	TextView title;

	ViewHolder2(PlayHistoryAdapter adapter) {

	}
}
