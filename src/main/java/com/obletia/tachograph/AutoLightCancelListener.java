/*
 * Click handler that turns off the system's automatic brightness through AppUtils and clears the
 * settings screen's autoBrightness flag, so the slider writes brightness again.
 */
package com.obletia.tachograph;

import android.support.v4.tools.AppUtils;
import android.view.View;

final class AutoLightCancelListener implements View.OnClickListener {
	private AutoLightSeekBarListener owner;
	
	AutoLightCancelListener(AutoLightSeekBarListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.stopAutoBrightness(owner.activity);
		owner.activity.autoBrightness = false;
	}
}
