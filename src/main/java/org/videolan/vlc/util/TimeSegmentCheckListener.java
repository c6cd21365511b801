/*
 * Sends the recording segment length chosen by radio button to the device, after marking the
 * popup's activity as busy.
 */
package org.videolan.vlc.util;

import android.widget.RadioGroup;

import com.obletia.tachograph.R;
import com.obletia.tachograph.dvr.DeviceCommands;

final class TimeSegmentCheckListener implements RadioGroup.OnCheckedChangeListener {
    TimeSegmentCheckListener(VideoListPopup act){
        popup = act;
    }
    
    @Override
    public final void onCheckedChanged(RadioGroup group, int switchChecked) {
        popup.activity.setOperating(true);
        
        // The 1, 3 and 5 minute buttons map to 0, 1 and 2; any other id leaves -1 and sends
        // nothing.
        int param=-1;
        switch(switchChecked){
        case R.id.resolution_rb_1minte: param=0; break;
        case R.id.resolution_rb_3minte: param=1; break;
        case R.id.resolution_rb_5minte: param=2; break;
        }
        
        if(param!=-1){
            DeviceCommands.setTimeSegment(param);
        }
    }
    
    private VideoListPopup popup;
}
