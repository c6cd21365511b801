package com.obletia.tachograph.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailSetter implements Runnable {
	private final ImageView imageView;
	private final Bitmap bitmap;
	private final String path;

	ThumbnailSetter(VideoListAdapter videoListAdapter, Bitmap b, ImageView image,String thumbnailFilePath) {
		this.bitmap = b;
		this.imageView = image;
		this.path = thumbnailFilePath;
	}

	@Override
	public final void run() {
		// A failed decode keeps the placeholder image.
		if (bitmap != null) {
			String tag = (String) imageView.getTag();
			// Skips the result if the view has since been rebound to another file.
			if(path.equals(tag)){
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
