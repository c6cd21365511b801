/*
 * Sends the loudspeaker setting to the device when a radio button is checked, after marking the
 * popup's activity as busy.
 */
package org.videolan.vlc.util;

import android.widget.RadioGroup;

import com.obletia.tachograph.R;
import com.obletia.tachograph.dvr.DeviceCommands;

final class LoudspeakerCheckListener implements RadioGroup.OnCheckedChangeListener {

    LoudspeakerCheckListener(VideoListPopup videoListPopup) {
        popup = videoListPopup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int switchChecked) {
        popup.activity.setOperating(true);
        // Only record_rb_open gives 1; every other id sends 0.
        int option=0;
        switch(switchChecked){
            case R.id.record_rb_open: option=1; break;
        }
        
        DeviceCommands.setLoudspeaker(option);
    }

    private VideoListPopup popup;

}
