/*
 * Download progress sink that logs sizes and pushes them, in whole KiB, to the adapter's loading
 * dialog.
 */
package com.obletia.tachograph.adapter;

import android.util.Log;

import com.obletia.tachograph.dvr.ProgressListener;

final class DownloadProgressCallback implements ProgressListener {
	private DownloadRunnable downloadTask;

	DownloadProgressCallback(DownloadRunnable downloadRunnable) {
		this.downloadTask = downloadRunnable;
	}

	@Override
	public final void onProgress(long currentSize, long fileSize) {
		Log.i("TAG", "currentSize = " + currentSize + ",fileSize = " + fileSize);
		// Byte counts are floored to KiB before the int cast; for example, 5,000,000 bytes becomes
		// 4882.
		downloadTask.download.adapter.loadingDialog.setRPBProgress((int) (currentSize / 1024L));
		downloadTask.download.adapter.loadingDialog.setRPBMax((int) (fileSize / 1024L));
	}
}
