package com.obletia.crash;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, on a looper of its own, that the app hit an error and is closing.
 */
final class CrashHandlerThread extends Thread {
	private CrashHandler handler;

	CrashHandlerThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Toast needs a looper on the calling thread. loop() then blocks this thread so the toast
		// can show.
		Looper.prepare();
		Toast.makeText(handler.context, "Sorry, the app hit an error and will close.", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
