/*
 * Applies a thumbnail only when the bitmap is non-null and the view's tag still equals path, so a
 * view retagged since then keeps its image.
 */
package com.obletia.tachograph.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetTask implements Runnable {
	private final Bitmap bitmap;
	private final ImageView imageView;
	private final String path;

	ImageSetTask(HistoryThumbnailRunnable historyThumbnailRunnable,
			Bitmap bitmap, ImageView imageView, String path) {
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public final void run() {
		if (bitmap!= null && path.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
