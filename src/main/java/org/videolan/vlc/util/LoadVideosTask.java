package org.videolan.vlc.util;

import android.view.View;

import com.obletia.tachograph.dvr.DeviceCommands;

final class LoadVideosTask implements Runnable {
    LoadVideosTask(VideoListPopup videoListPopup, View view, View view2, View view3, int i) {
        activity = videoListPopup;
        anchorView = view;
        footerView = view2;
        emptyView = view3;
        offset = i;
    }

    @Override
    public final void run() {
        // Fetches from the device only when the source list is empty; later runs just redraw the
        // cached groups.
        if (activity.sourceList.size() == 0) {
            activity.sourceList.addAll(VideoUtils.loadVideoInfos(DeviceCommands.listVideos()));
            if (activity.displayList != null) {
                activity.displayList.clear();
            }
            // Runs even when displayList is null, so displayList must already exist before this
            // task runs.
            activity.displayList.addAll(VideoUtils.groupByDateHour(activity.sourceList));
        }
        // Clears busy before handing the view update to the UI thread.
        activity.activity.setOperating(false);
        activity.activity.runOnUiThread(new RefreshViewTask(this, anchorView, footerView, emptyView, offset));
    }

    final VideoListPopup activity;
    private final View anchorView;
    private final View emptyView;
    private final View footerView;
    private final int offset;
}
