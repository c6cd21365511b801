package com.obletia.tachograph.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

/**
 * Worker-looper handler for thumbnail requests; message 500 carries the path and target view.
 */
final class ThumbnailHandler extends Handler {
	private VideoListAdapter adapter;

	ThumbnailHandler(VideoListAdapter adapter, Looper looper) {
		super(looper);
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 500:
			String thumbnailFilePath = message.getData().getString("path");
			if (thumbnailFilePath != null) {
				ImageView v = (ImageView) message.obj;
				String p = (String) v.getTag();
				Log.i("TAG", "path = " + thumbnailFilePath + ",p = " + p);
				// Loads only if the view still shows the same file; recycled views are skipped.
				if (thumbnailFilePath.equals(p)) {
					adapter.loadThumbnail(thumbnailFilePath, v);
				}
				// Spaces the requests a second apart on the handler's worker looper.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
