/*
 * Keeps a queue of up to 100 image views, each carrying its image path as its tag, and one
 * LoaderThread that fetches and shows them; start and stop create and end that thread.
 */
package com.obletia.tachograph.dvr;

import android.widget.ImageView;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public final class ImageLoader {
	Queue queue = new ArrayBlockingQueue(100);
	private Thread thread = null;

	public final void start() {
		if (thread == null) {
			thread = new LoaderThread(this);
			thread.start();
		}
	}

	public final void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
			synchronized (queue) {
				queue.clear();
			}
		}
	}

	public final void enqueue(ImageView imageView) {
		synchronized (queue) {
			// Enqueuing a view again moves it to the tail instead of holding it twice.
			if (queue.contains(imageView)) {
				queue.remove(imageView);
			}

			queue.add(imageView);
			queue.notify();
		}
	}
}
