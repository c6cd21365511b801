/*
 * Exposure slider listener that sends every progress change straight to the device, mapping the
 * slider position through SettingActivity.toExposureValue first. Touch start and stop do nothing.
 */
package com.obletia.tachograph;

import android.widget.SeekBar;

import com.obletia.tachograph.dvr.DeviceCommands;

final class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private SettingActivity activity;

    ExposureSeekBarListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is sent as well.
        DeviceCommands.setExposure(SettingActivity.toExposureValue(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
