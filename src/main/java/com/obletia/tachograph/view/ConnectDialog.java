/*
 * Wraps a title-less Dialog that holds a download section and a RoundProgressBar. builder() must
 * run before the other methods, which forward to the views it finds. The ring itself fires the
 * finish listener once its progress reaches max.
 */
package com.obletia.tachograph.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.obletia.tachograph.R;

/**
 * Download dialog with a ring that shows the progress; the ring may be fed from any thread.
 */
public class ConnectDialog {
	private final Context context;
	private Dialog dialog;
	private View downloadLayout;
	private RoundProgressBar progressBar;

	public ConnectDialog(Context context) {
		this.context = context;
	}

	public ConnectDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_connect_dialog, null);
		downloadLayout = view.findViewById(R.id.ll_download);
		progressBar = (RoundProgressBar) view.findViewById(R.id.rpb_download);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	/**
	 * The download section is only shown by this call; nothing in this class hides it again.
	 */
	public ConnectDialog showDownLoadLayout() {
		downloadLayout.setVisibility(View.VISIBLE);
		return this;
	}

	public ConnectDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ConnectDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ConnectDialog setLoadFinishedListener(RoundProgressBar.OnLoadFinishListener listener) {
		progressBar.setOnLoadFinishListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Setting max at or below the current progress also counts as finishing, since the ring checks
	 * on either change.
	 */
	public void setRPBMax(int max) {
		progressBar.setMax(max);
	}

	public void setRPBProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
