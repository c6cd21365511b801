/*
 * List adapter for play-history rows built from VideoInfo items. Each getView reuses or inflates a
 * row, shows a name built from the video time and the file extension, and tags the thumbnail view
 * with the file path. It then starts a thread to load the thumbnail and attaches a click listener
 * for that video. The list is held by reference, so clear also empties the list the caller passed
 * in.
 */
package com.obletia.tachograph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.tachograph.R;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.dvr.ImageLoader;

import java.util.ArrayList;

public final class PlayHistoryAdapter extends BaseAdapter {
	
	ArrayList items;
	private LayoutInflater inflater;
	private ImageLoader thumbnailLoader;
	Context context;

	public PlayHistoryAdapter(Context context, ArrayList historyList) {
		this.items = historyList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		thumbnailLoader = new ImageLoader();
		this.thumbnailLoader.start();
	}

	public final void release() {
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.stop();
		}
	}

	public final void setItems(ArrayList nodes, int mode) {
		// Replaces the list reference; notifyDataSetChanged makes the view redraw its rows from
		// it.
		this.items = nodes;
		notifyDataSetChanged();
	}

	public final void clear() {
		this.items.clear();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			holder = new HistoryViewHolder(this);
			convertView = this.inflater.inflate(R.layout.item_playhistory, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_popu_iv_icon);
			convertView.findViewById(R.id.item_popu_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item_popu_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		VideoInfo video = (VideoInfo) this.items.get(position);
		ImageView imageView = holder.image;

		String name = video.getFilePath();
		// The extension follows the path's last dot.
		String extension = name.substring(name.lastIndexOf('.') + 1);
		// Dashes are removed and spaces become underscores; for example, time "ab-cd ef" with path
		// "v.mp4" gives "abcd_ef.mp4". A path with no dot makes lastIndexOf return -1, so the
		// extension is the whole path.
		holder.title.setText(video.getTime().replace("-", "").replace(" ", "_") + "." + extension);

		// 缩略图
		imageView.setTag(video.getFilePath());
		// A new thread is started on every bind, so scrolling starts one thread for each row
		// shown.
		Thread bitmapThread = new Thread(new HistoryThumbnailRunnable(this, imageView));
		bitmapThread.start();

		// 历史视频点击事件
		convertView.setOnClickListener(new HistoryClickListener(this, video));

		return convertView;
	}
}
