/*
 * Volume slider listener that sends each progress value straight to the device and logs the
 * returned code. The activity argument is ignored and the touch callbacks do nothing.
 */
package com.obletia.tachograph;

import android.util.Log;
import android.widget.SeekBar;

import com.obletia.tachograph.dvr.DeviceCommands;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	VolumeSeekBarListener(SettingActivity activity) {
    }

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int code = DeviceCommands.setVolume(progress);
		Log.i("TAG", "VOLUME code = " + code);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
