/*
 * Turns a checked radio button into a gravity-sensing level sent to the device, after marking the
 * popup's activity as busy.
 */
package org.videolan.vlc.util;

import android.widget.RadioGroup;

import com.obletia.tachograph.R;
import com.obletia.tachograph.dvr.DeviceCommands;

final class GravityCheckListener implements RadioGroup.OnCheckedChangeListener {

    GravityCheckListener(VideoListPopup videoListPopup) {
        popup = videoListPopup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int switchChecked) {
        popup.activity.setOperating(true);
        
        // -1 marks an unknown button. For example, gravity_rb_middle gives 2, and an unlisted id
        // sends nothing.
        int mode=-1;
        switch(switchChecked){
        case R.id.gravity_rb_close: mode=0; break;
        case R.id.gravity_rb_low: mode=1; break;
        case R.id.gravity_rb_middle: mode=2; break;
        case R.id.gravity_rb_high: mode=3; break;
        }
        
        if(mode!=-1){
            DeviceCommands.setGravitySensing(mode);
        }
    }
    
    private VideoListPopup popup;
}
