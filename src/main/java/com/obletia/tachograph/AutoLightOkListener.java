/*
 * Click handler that only sets the settings screen's autoBrightness flag, so slider moves keep
 * leaving brightness alone.
 */
package com.obletia.tachograph;

import android.view.View;

final class AutoLightOkListener implements View.OnClickListener {
	private AutoLightSeekBarListener owner;
	
	AutoLightOkListener(AutoLightSeekBarListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.activity.autoBrightness = true;
	}
}
