package com.obletia.tachograph;

import android.support.v4.b.a;
import android.view.View;

final class AutoLightCancelListener implements View.OnClickListener {
	private AutoLightSeekBarListener owner;
	
	AutoLightCancelListener(AutoLightSeekBarListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		a.b(owner.activity);
		owner.activity.initialized = false;
	}
}
