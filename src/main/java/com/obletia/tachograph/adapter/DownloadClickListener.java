/*
 * Download button handler for one video node. It logs the file and device state and opens the
 * adapter's progress dialog for that path. It then starts a new thread running DownloadRunnable,
 * so the transfer runs off the UI thread.
 */
package com.obletia.tachograph.adapter;

import android.util.Log;
import android.view.View;

import com.obletia.tachograph.VLCApplication;
import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.tree.Node;

final class DownloadClickListener implements View.OnClickListener {
	VideoListAdapter adapter;
	private final Node node;

	DownloadClickListener(VideoListAdapter videoListAdapter, Node node) {
		this.adapter = videoListAdapter;
		this.node = node;
	}

	@Override
	public final void onClick(View v) {
		Log.i("TAG", "下载视频 = " + node.getFilePath() + ",视频大小 = " + node.getVideoSize());
		Log.i("TAG5", "当前DR状态 = " + DeviceCommands.getRecordState() + ",设备连接状态 = "
				+ VLCApplication.isSocketConnected());
		adapter.showDownloadDialog(node.getFilePath());
		new Thread(new DownloadRunnable(this, node)).start();
	}
	
}
