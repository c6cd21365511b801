/*
 * Click handler for the empty-feedback dialog; onClick does nothing and the constructor ignores
 * its argument.
 */
package com.obletia.tachograph;

import android.view.View;

final class FeedbackDismissListener implements View.OnClickListener {
	
	FeedbackDismissListener(FeedbackClickListener feedbackClickListener) {
    }

	@Override
	public final void onClick(View v) {
	}

}
