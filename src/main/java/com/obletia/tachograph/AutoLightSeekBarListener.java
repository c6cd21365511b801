/*
 * Brightness slider listener for the settings screen. When a drag starts, it copies the system's
 * automatic-brightness state into the activity's autoBrightness flag. If that state is on, it also
 * shows a dialog with two buttons: the negative one stops automatic brightness and clears the
 * flag, and the positive one keeps the flag set. While the flag is true, progress changes write no
 * brightness value.
 */
package com.obletia.tachograph;

import android.support.v4.tools.AppUtils;
import android.widget.SeekBar;

import com.obletia.tachograph.view.AlertDialog;

final class AutoLightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Package-private so both dialog listeners can reach the activity and its flag through this
     * listener.
     */
    SettingActivity activity;
    
    AutoLightSeekBarListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// While automatic brightness is kept, moving the bar does not write the brightness value.
		if (!activity.autoBrightness)
			AppUtils.setBrightness(activity.getContentResolver(), progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		boolean isOpen = AppUtils.isAutoBrightness(activity.getContentResolver());
		if (!isOpen) {
			activity.autoBrightness = false;
		} else {
			activity.autoBrightness = true;
			new AlertDialog(activity).builder()
					.setTitle(activity.getString(R.string.str_tips))
					.setMsg(activity.getString(R.string.str_close_auto_light))
					.setNegativeButton(activity.getString(R.string.str_ok), new AutoLightCancelListener(this))
					.setPositiveButton(activity.getString(R.string.str_cancel), new AutoLightOkListener(this)).show();
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
