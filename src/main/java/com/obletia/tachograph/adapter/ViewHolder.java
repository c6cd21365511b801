/*
 * Row cache of the nine views VideoListAdapter finds once on inflate and reuses from the row tag.
 */
package com.obletia.tachograph.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView iconView;
	TextView labelView;
	ImageView favorView;
	ImageView downloadView;
	View titleLayout;
	View detailLayout;
	TextView nameView;
	ImageView picView;
	View picLayout;
}
