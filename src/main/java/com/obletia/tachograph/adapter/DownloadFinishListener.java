/*
 * Finish callback for the download dialog's progress bar. It shows a toast joining the save-path
 * label, Config.SD_save_path_video and the device file path, then dismisses the adapter's
 * loadingDialog.
 */
package com.obletia.tachograph.adapter;

import com.obletia.tachograph.R;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.view.RoundProgressBar;

import org.videolan.vlc.util.SharedDataUtils;

final class DownloadFinishListener implements RoundProgressBar.OnLoadFinishListener {
	private VideoListAdapter adapter;
	private final String path;

	DownloadFinishListener(VideoListAdapter videoListAdapter, String filePath) {
		this.adapter = videoListAdapter;
		this.path = filePath;
	}

	@Override
	public final void onLoadFinished() {
		SharedDataUtils.showToast(adapter.context, adapter.context.getString(R.string.str_file_save_path)
				+ Config.SD_save_path_video + path);
		adapter.loadingDialog.dismiss();
	}
}
