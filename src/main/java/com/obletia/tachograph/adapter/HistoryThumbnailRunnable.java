package com.obletia.tachograph.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import org.videolan.vlc.util.VideoUtils;

/**
 * Decodes a history thumbnail off the main thread and posts it to the view.
 */
final class HistoryThumbnailRunnable implements Runnable {
	private PlayHistoryAdapter adapter;
	private final ImageView imageView;

	HistoryThumbnailRunnable(PlayHistoryAdapter playHistoryAdapter, ImageView imageView) {
		this.adapter = playHistoryAdapter;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		// The tag is read when the thread runs; the setter skips the bitmap if the row was rebound.
		String thumbnailFilePath = (String) imageView.getTag();
		if (thumbnailFilePath != null) {
			File f = VideoUtils.getImageCopyFile(thumbnailFilePath);
			// A failed decode yields null and is still handed to the setter.
			Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
			((Activity) adapter.context).runOnUiThread(new ImageSetTask(this, b, imageView, thumbnailFilePath));
		}
	}
}
