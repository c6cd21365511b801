/*
 * Builds a message dialog from a fixed layout through chained setters, each returning this.
 * builder() must run first, since it inflates the layout and creates the Dialog that every other
 * method touches; show() comes last. Button clicks go through DialogButtonListener, which reads
 * the package-private dialog field to close it.
 */
package com.obletia.tachograph.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obletia.tachograph.R;

/**
 * Title, message, an optional "don't remind again" checkbox and up to two buttons. The negative
 * button is on the left; each button runs its listener, then closes the dialog.
 */
public class AlertDialog {
	private final Context context;
	/**
	 * Package-private so DialogButtonListener can dismiss it after a button's own listener has
	 * run.
	 */
	Dialog dialog;
	private TextView titleText;
	private TextView msgText;
	private CheckBox tipsCheck;
	private Button negButton;
	private Button posButton;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Inflates the layout with no parent, keeps its views, and wraps it in a title-less Dialog;
	 * until this runs, the view fields and dialog are null.
	 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		titleText = (TextView) view.findViewById(R.id.tv_alert_title);
		msgText = (TextView) view.findViewById(R.id.tv_alert_msg);
		tipsCheck = (CheckBox) view.findViewById(R.id.cb_alert_tips);
		negButton = (Button) view.findViewById(R.id.btn_alert_neg);
		posButton = (Button) view.findViewById(R.id.btn_alert_pos);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleText.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		msgText.setText(msg);
		return this;
	}

	/**
	 * Only makes the checkbox visible; setCancelTips attaches what happens when it is toggled.
	 */
	public AlertDialog showCancelTips() {
		tipsCheck.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelTips(CompoundButton.OnCheckedChangeListener listener) {
		tipsCheck.setOnCheckedChangeListener(listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(negButton, text, listener);
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(posButton, text, listener);
	}

	/**
	 * Shared by both buttons: a button is shown only once it is set here, and a null listener
	 * still closes the dialog on click.
	 */
	private AlertDialog setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new DialogButtonListener(this, listener));
		return this;
	}

	public AlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
