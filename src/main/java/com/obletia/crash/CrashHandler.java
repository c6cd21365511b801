/*
 * Records uncaught exceptions as log files. init installs the single instance as the thread
 * default handler and keeps the previous one. On a crash, uncaughtException starts a
 * CrashHandlerThread, fills the shared infos map with the package version and the Build fields,
 * and has saveCrashInfo write those entries and the stack traces to a timestamped file on external
 * storage. The process then sleeps and kills itself. init must run before any crash, because both
 * the collection and the save read its context.
 */
package com.obletia.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Set by init. It supplies the package name both for the version lookup and for the crash
	 * folder path.
	 */
	Context context;
	/**
	 * The handler that was the default before init replaced it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Key and value strings from collectDeviceInfo. They are kept across calls, and a repeated key
	 * overwrites its earlier value.
	 */
	private Map infos = new HashMap();
	/**
	 * Locale.US keeps the digits in file names ASCII whatever the device language is.
	 */
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss", Locale.US);

	public static CrashHandler getInstance() {
		return instance;
	}

	private String saveCrashInfo(Throwable e) {
		StringBuffer args = new StringBuffer();
		// Each entry becomes one "key=value" line placed ahead of the traces.
		for (Iterator iterator = infos.entrySet().iterator(); iterator.hasNext();) {
			Entry stringStringEntry = (Entry) iterator.next();
			String key = (String) stringStringEntry.getKey();
			String info = (String) stringStringEntry.getValue();
			args.append(key + "=" + info + "\n");
		}

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		for (Throwable cause = e.getCause(); cause != null; cause = cause
				.getCause())
			cause.printStackTrace(printWriter);

		printWriter.close();
		String result = stringWriter.toString();
		args.append(result);
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The name pattern is "crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log". The
			// millisecond suffix keeps two crashes in the same second from sharing a name.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			// Writes only when external storage is mounted. Otherwise nothing is saved.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath()
						+ "/7kers/Tachograph/crash/" + context.getPackageName() + "/";
				File root = new File(path);
				if (!root.exists())
					root.mkdirs();
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(args.toString().getBytes());
				fos.close();
			}
		} catch (Exception ex) {
			Log.e("CrashHandler", "an error occured while writing file...", ex);
			// A failed write returns null. When storage is not mounted, the name is still returned
			// although nothing was written.
			fileName = null;
		}
		return fileName;
	}

	private void collectDeviceInfo(Context context) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName != null ? pi.versionName
						: "null";
				String versionCode = String.valueOf(pi.versionCode);
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info",
					e);
		}
		// Reads each static field of Build by reflection. A field whose value is null throws on
		// toString and is only logged, so the remaining fields are still collected.
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info",
						e);
			}
		}
	}

	private CrashHandler() {

	}

	public final void init(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// handled is true whenever ex is non-null, so the previous handler runs only for a null
		// throwable. Every other path waits three seconds and then ends the process with
		// killProcess and System.exit.
		boolean handled = false;
		if (ex != null) {
			handled = true;
			(new CrashHandlerThread(this)).start();
			collectDeviceInfo(context);
			saveCrashInfo(ex);
		}
		if (!handled && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
