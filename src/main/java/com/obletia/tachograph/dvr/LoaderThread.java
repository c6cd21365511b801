/*
 * Loops until interrupted, taking one view at a time from the loader's queue under its lock and
 * using the view's tag as the image path. It downloads the image when no local copy exists, then
 * posts an ImageDisplayTask to show it.
 */
package com.obletia.tachograph.dvr;

import android.widget.ImageView;

import java.io.File;

import org.videolan.vlc.util.VideoUtils;

final class LoaderThread extends Thread {
	private ImageLoader loader;

	LoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		while (!this.isInterrupted()) {
			ImageView imageView = null;
			String path = null;
			synchronized (loader.queue) {
				if (!loader.queue.isEmpty()) {
					imageView = (ImageView) loader.queue.poll();
					// The path is read at dequeue time; ImageDisplayTask later compares it with
					// the view's current tag.
					path = (String) imageView.getTag();
				}
			}
			if (imageView != null && path != null) {
				File imageFile = VideoUtils.getImageFile(path);
				if (imageFile.exists() || DeviceCommands.downloadImage(path) == 0) {
					if (path != null && imageView != null) {
						imageView.post(new ImageDisplayTask(this, path,
								imageView, imageFile));
					}
				}
			}

		}
	}
}
