/*
 * A click listener that does nothing; it does not keep the activity it is given.
 */
package com.obletia.tachograph;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	CancelClickListener(BaseActivity activity) {
	}

	@Override
	public final void onClick(View v) {
	}
}
