/*
 * Process-wide holder for the single SocketConnection, the active flag and the Application
 * instance. The connection is created in the static initializer, so it exists before onCreate.
 * onCreate records the instance and installs CrashHandler with the application context, and
 * onTerminate closes the socket.
 */
package com.obletia.tachograph;

import android.app.Application;
import android.util.Log;

import com.socket.SocketConnection;
import com.obletia.crash.CrashHandler;

public class VLCApplication extends Application {

	private static SocketConnection socketConnection;
	private static VLCApplication instance;
	/**
	 * Starts as true.
	 */
	private static boolean active = true;

	public static SocketConnection getSocketConnection() {
		return socketConnection;
	}

	/**
	 * activate() sets it back to true.
	 */
	public static void setActive(boolean active) {
		VLCApplication.active = active;
	}

	/**
	 * Always returns 0, so callers learn the outcome from isSocketConnected. Connecting blocks, so
	 * this belongs off the UI thread.
	 */
	public static int connectSocket() {
		if (!socketConnection.isConnected())
			socketConnection.connect();
		else
			Log.e("Err", "Already connected");
		return 0;
	}

	public static void disconnectSocket() {
		if (socketConnection.isConnected())
			socketConnection.close();
		else
			Log.e("Err", "Already disconnected");
	}

	public static boolean isSocketConnected() {
		return socketConnection.isConnected();
	}

	public static VLCApplication getInstance() {
		return instance;
	}

	public static boolean isActive() {
		return active;
	}

	public static void activate() {
		active = true;
	}

	static {
		socketConnection = new SocketConnection();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAG", "VLCApplication");
		instance = this;
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		disconnectSocket();
	}
}
