/*
 * Base for the app's screens. onCreate sets up a full-screen, title-less window that keeps the
 * screen on, builds the progress dialog, a main-looper BaseActivityHandler and ConnectUtils,
 * registers a connectivity receiver and applies the stored language. The connection flow starts in
 * checkNetwork, which on Wi-Fi runs syncSystemTime on a new thread. That method does the socket
 * and device-clock work and posts its connecting, success and fail tasks through runOnUiThread.
 * Handler codes 301, 302 and 303 dismiss the connecting view, report a failure and retry, while
 * notConnected and reconnectPending record the connection state between these steps.
 */
package com.obletia.tachograph;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.tools.AppUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.view.AlertDialog;
import com.obletia.tachograph.view.ConnectUtils;

import java.util.Calendar;
import java.util.Locale;

import org.videolan.vlc.util.SharedDataUtils;

public class BaseActivity extends Activity {

	private ConnectUtils connectUtils;
	private Handler handler;
	private NetworkChangeReceiver mConnectionReceiver;
	private Context context;
	private Toast toast;
	private ProgressDialog progressDialog;
	public long syncTimeMillis;
	/**
	 * Gates retryConnect. While it is false, coming back from the Wi-Fi settings screen does not
	 * retry.
	 */
	public boolean reconnectPending;
	/**
	 * Set to true on a failed connect, here or through message 302, and back to false on success.
	 */
	public boolean notConnected = false;

	public final void showConnecting() {
		Log.i("Err", "showConnecting");
		connectUtils.showConnecting();
	}

	public final void showToast(int resid) {
		if (toast == null) {
			// One Toast is reused so repeated messages replace each other instead of queuing.
			toast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resid);
		}
		toast.show();
	}

	/**
	 * Any code other than en, tw or ja, including the default "chinese", selects simplified
	 * Chinese. The code is saved exactly as it was given.
	 */
	public final void setLanguage(String language) {
		Resources resources = getResources();
		Configuration conf = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if ("en".equals(language))
			conf.locale = Locale.ENGLISH;
		else if ("tw".equals(language))
			conf.locale = Locale.TRADITIONAL_CHINESE;
		else if ("ja".equals(language))
			conf.locale = Locale.JAPANESE;
		else
			conf.locale = Locale.SIMPLIFIED_CHINESE;
		resources.updateConfiguration(conf, dm);
		SharedDataUtils.setPreference(this, "language", language);
	}

	/**
	 * The negative button, labelled OK, runs the caller's listener. The positive button, labelled
	 * cancel, gets a CancelClickListener.
	 */
	public final void showDialog(String msg, View.OnClickListener listener) {
		(new AlertDialog(context)).builder()
				.setTitle(getString(R.string.str_tips))
				.setMsg(msg)
				.setNegativeButton(getString(R.string.str_ok), listener)
				.setPositiveButton(
						getString(R.string.str_cancel),
						new CancelClickListener(this)).show();
	}

	public final void showConnectFail() {
		connectUtils.showConnectFail();
	}

	/**
	 * Depends on onCreate having built progressDialog.
	 */
	public final void showProgress(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public final void onConnectSuccess() {
		connectUtils.showConnectSuccess();
		// Message 301 dismisses the connecting view one second after the success state is shown.
		handler.sendEmptyMessageDelayed(301, 1000L);
	}

	public final void dismissConnecting() {
		if (connectUtils != null && connectUtils.isShowing())
			connectUtils.dismiss();
	}

	public final void dismissProgress() {
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * The sync runs on its own thread because syncSystemTime blocks on the socket connect and the
	 * device queries. Without Wi-Fi, ConnectUtils runs the check instead.
	 */
	public final void checkNetwork() {
		if (AppUtils.isNetworkAvailable(this) && AppUtils.isWifiConnected(this))
			(new Thread(new SyncTimeTask(this))).start();
		else
			connectUtils.checkConnect();
	}

	/**
	 * Blocks on network I/O, so it must not run on the UI thread. SyncTimeTask is what runs it
	 * from checkNetwork.
	 */
	public final void syncSystemTime() {
		runOnUiThread(new ConnectingTask(this));
		Log.i("Err", "----------------1----------");
		VLCApplication.connectSocket();
		Log.i("Err", "----------------2----------");
		if (VLCApplication.isSocketConnected()) {
			runOnUiThread(new ConnectSuccessTask(this));
			notConnected = false;
			// The phone time is captured before the device is queried, and this is the value
			// written if a reset happens.
			String time = AppUtils.getCurrentTime("yyyy/MM/dd HH:mm:ss");
			String date = DeviceCommands.getDeviceTime();
			if (date != null)
				try {
					long milis = AppUtils.parseTime(date, "yyyy/MM/dd HH:mm:ss");
					long inMilis = System.currentTimeMillis();
					Calendar now = Calendar.getInstance();
					now.setTimeInMillis(inMilis);
					Calendar target = Calendar.getInstance();
					target.setTimeInMillis(milis);
					int year1 = now.get(Calendar.YEAR);
					int year2 = target.get(Calendar.YEAR);
					int dayOfYear1 = now.get(Calendar.DAY_OF_YEAR);
					int dayOfYear2 = target.get(Calendar.DAY_OF_YEAR);
					// Day difference between the phone clock and the device clock
					int days = year1 - year2;
					int dayOfYear;
					if (days > 0) {
						dayOfYear = target.getActualMaximum(Calendar.DAY_OF_YEAR);
						days = dayOfYear1 - dayOfYear2 + dayOfYear;
					} else if (days < 0) {
						dayOfYear = now.getActualMaximum(Calendar.DAY_OF_YEAR);
						days = dayOfYear1 - dayOfYear2 - dayOfYear;
					} else {
						days = dayOfYear1 - dayOfYear2;
					}
					// A reset happens only when the phone date is at least two days after the
					// device date, because a device date that is ahead gives zero or less.
					// Recording is stopped around setDeviceTime and started again afterwards.
					if (days > 1) {
						DeviceCommands.stopRecord();
						int result = DeviceCommands.setDeviceTime(time);
						Log.i("Err", "TIME = " + time + ", RTC = " + date + ", code = " + result);
						DeviceCommands.startRecord();
					}
				} catch (NullPointerException e) {
					Log.e("Err", "同步时间出错");
				}
		} else {
			notConnected = true;
			runOnUiThread(new ConnectFailTask(this));
		}
	}

	public final void retryConnect() {
		if (reconnectPending)
			handler.sendEmptyMessage(303);
	}

	public final void showReconnectTips() {
		showDialog(getString(R.string.str_reconnect_tips),
				new ReconnectClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("TAG", "req = " + requestCode + ",result = " + resultCode);
		// Request 100 is the Wi-Fi settings screen opened by ConnectSettingsClickListener.
		// RESULT_CANCELED is what returning with Back gives.
		if (requestCode == 100 && resultCode == RESULT_CANCELED)
			retryConnect();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature must be requested before any content view is set, so it comes before
		// subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		VLCApplication.getInstance();
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		else
			progressDialog = new ProgressDialog(this);
		// Bound to the main looper, so handleMessage touches views on the UI thread whichever
		// thread sends the message.
		handler = new BaseActivityHandler(this, context.getMainLooper());
		connectUtils = new ConnectUtils(this);
		connectUtils
				.setToSettingListener(new ConnectSettingsClickListener(this));
		// The null check keeps the receiver from being registered twice. onDestroy unregisters it.
		if (mConnectionReceiver == null) {
			mConnectionReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mConnectionReceiver, filter);
		}
		// Falls back to "chinese" when no language is stored. It runs inside super.onCreate, so a
		// subclass that inflates its layout afterwards gets the chosen locale.
		setLanguage(SharedDataUtils.getPreference(this, "language", "chinese")
				.toString());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnectionReceiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("TAG", "BaseActivity onRestart()");
	}
}
