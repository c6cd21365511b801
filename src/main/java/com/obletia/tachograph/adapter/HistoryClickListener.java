/*
 * Handles a tap on one play-history row. When the socket is connected and
 * VideoPlayerActivity.isFileAvailable rejects the path, it shows a toast, deletes the matching
 * record from the play_history database and removes the row from the adapter. In every other case
 * it plays the video, passing its length. The adapter's context must be a VideoPlayerActivity, or
 * the cast throws.
 */
package com.obletia.tachograph.adapter;

import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.obletia.tachograph.R;
import com.obletia.tachograph.VLCApplication;
import com.obletia.tachograph.VideoPlayerActivity;
import com.obletia.tachograph.bean.VideoInfo;

import java.util.List;

import org.videolan.vlc.util.SharedDataUtils;

final class HistoryClickListener implements View.OnClickListener {
	private PlayHistoryAdapter adapter;
	private final VideoInfo video;

	HistoryClickListener(PlayHistoryAdapter adapter, VideoInfo video) {
		this.adapter = adapter;
		this.video = video;
	}

	@Override
	public final void onClick(View v) {
		String path = video.getFilePath();
		// 设备是否已连接
		if (VLCApplication.isSocketConnected()) {
			if (!VideoPlayerActivity.isFileAvailable(path)) {
				SharedDataUtils.showToast(adapter.context,
						R.string.str_no_file);
				DbUtils dbUtils = DbUtils.create(adapter.context,
						"play_history");
				try {
					List<VideoInfo> list = dbUtils.findAll(VideoInfo.class);
					List<VideoInfo> historyList = adapter.items;
					// The labelled break leaves both loops after the first history row with this
					// path, whether or not a record matched, so at most one record is deleted.
					V: for (int i = 0; i < historyList.size(); i++) {
						VideoInfo infoHistory = historyList.get(i);
						String pathHistory = infoHistory.getFilePath();
						if (path.equals(pathHistory)) {
							if (list != null) {
								for (int j = 0; j < list.size(); j++) {
									VideoInfo vInfo = list.get(j);
									String vPath = vInfo.getFilePath();
									// A record must match on both path and time, so other plays of
									// the same file stay stored.
									if (vPath.equals(pathHistory)
											&& vInfo.getTime().equals(
													infoHistory.getTime())) {
										dbUtils.delete(vInfo);
										break V;
									}
								}
							}
							break V;
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// This runs even after a DbException, so the row leaves the list either way.
				adapter.items.remove(video);
				adapter.notifyDataSetChanged();
				return;
			}
		}
		((VideoPlayerActivity) adapter.context).playVideo(video,
				video.getLength());

	}
}
