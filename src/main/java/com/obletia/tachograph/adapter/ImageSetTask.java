package com.obletia.tachograph.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetTask implements Runnable {
	private final Bitmap bitmap;
	private final ImageView imageView;

	ImageSetTask(HistoryThumbnailRunnable historyThumbnailRunnable,
			Bitmap bitmap, ImageView imageView) {
		this.bitmap = bitmap;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		if (bitmap!= null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
