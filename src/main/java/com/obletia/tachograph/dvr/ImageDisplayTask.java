/*
 * Runs on the view's thread to show a downloaded thumbnail. It decodes the file only if the file
 * exists and the view's tag is the same String object as path, then sets the bitmap when decoding
 * succeeds.
 */
package com.obletia.tachograph.dvr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

final class ImageDisplayTask implements Runnable {
	private final ImageView iv;
	private final File file;
	private final String path;

	ImageDisplayTask(LoaderThread loaderThread, String path, ImageView iv,
			File file) {
		this.path = path;
		this.iv = iv;
		this.file = file;
	}

	@Override
	public final void run() {
		Log.i("TAG4", "PATH = " + path + ", iv.getTAG = " + iv.getTag());
		if (file.exists() && path == iv.getTag()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
