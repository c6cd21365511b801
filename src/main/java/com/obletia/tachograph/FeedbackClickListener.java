/*
 * Submit handler for the feedback box. Empty text shows a tips dialog; otherwise it shows a
 * success toast, clears the box and finishes the settings activity.
 */
package com.obletia.tachograph;

import android.text.TextUtils;
import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
    private SettingActivity activity;

    FeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
		if (TextUtils.isEmpty(activity.feedbackEdit.getText().toString())) {
			activity.showDialog(activity.getString(R.string.str_feedback_tips),
					new FeedbackDismissListener(this));
		} else {
			activity.showToast(R.string.str_feedback_sendSuccess);
			activity.feedbackEdit.setText("");
			activity.finish();
		}
	}
}
