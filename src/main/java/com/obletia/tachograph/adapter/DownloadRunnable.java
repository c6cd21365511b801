/*
 * Background task that has DeviceCommands download the node's video by path and size. Progress
 * goes to a DownloadProgressCallback, which reaches the dialog through this runnable's listener
 * field.
 */
package com.obletia.tachograph.adapter;

import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.tree.Node;

final class DownloadRunnable implements Runnable {
	DownloadClickListener download;
	private final Node node;

	DownloadRunnable(DownloadClickListener downloadClickListener, Node node) {
		this.download = downloadClickListener;
		this.node = node;
	}

	@Override
	public final void run() {
		DeviceCommands.downloadVideo(node.getFilePath(), node.getVideoSize(), new DownloadProgressCallback(this));
	}
}
