/*
 * Holds three TCP sockets to the device host: port 9000 for command writes, 9001 for reply reads
 * and 9002 for a stream. It also has static pivot helpers that go through AnimatorProxy on
 * platforms that need it. connect opens the sockets in order and sets connected only after all
 * three succeed. read and write check that flag first and return -1 or false when not connected or
 * when the I/O throws.
 */
package com.socket;

import android.os.Build;
import android.os.StrictMode;
import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.obletia.tachograph.bean.Config;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection {

	private Socket commandSocket;
	private Socket replySocket;
	private Socket streamSocket;
	private boolean connected = false;
	private Thread worker = null;

	public static void setPivotXCompat(View view, float x) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setPivotX(x);
		} else {
			view.setPivotX(x);
		}
	}

	public static void setPivotYCompat(View view, float y) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setPivotY(y);
		} else {
			view.setPivotY(y);
		}
	}

	/**
	 * Applies to the calling thread. penaltyLog only logs disk and network access; it does not
	 * block it.
	 */
	private static void enableStrictMode() {
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder())
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public int read(byte[] buf, int len) {
		int ret = -1;
		if (isConnected()) {
			enableStrictMode();
			try {
				// Waits up to the 15 s reply timeout. A timeout or an error leaves ret at -1,
				// which is also what the stream returns at end of input.
				ret = replySocket.getInputStream().read(buf, 0, len);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	public void close() {
		try {
			commandSocket.close();
			replySocket.close();
			streamSocket.close();
			commandSocket = null;
			replySocket = null;
			streamSocket = null;
			worker = null;
		} catch (Exception e) {

		}
		// connected becomes false even if a close throws partway through.
		connected = false;
	}

	public void connect() {
		enableStrictMode();
		try {
			commandSocket = new Socket();
			commandSocket.connect(
					new InetSocketAddress(Config.DEVICE_HOST, 9000), 5000);
			commandSocket.setSoTimeout(5000);

			replySocket = new Socket();
			replySocket.connect(
					new InetSocketAddress(Config.DEVICE_HOST, 9001), 5000);
			replySocket.setSoTimeout(15000);

			streamSocket = new Socket();
			streamSocket.connect(
					new InetSocketAddress(Config.DEVICE_HOST, 9002), 5000);
			// A timeout of 0 means reads on the stream socket never time out.
			streamSocket.setSoTimeout(0);
			connected = true;
		} catch (Exception e) {

		}
	}

	public boolean write(byte[] buf, int len) {
		boolean ret = false;
		if (isConnected()) {
			enableStrictMode();
			try {
				commandSocket.getOutputStream().write(buf, 0, len);
				commandSocket.getOutputStream().flush();
				ret = true;
			} catch (Exception e) {

			}
		}
		return ret;
	}

	public boolean isConnected() {
		return connected;
	}
}
