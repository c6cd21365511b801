/*
 * Background step that fills the popup's video lists from the device, then hands the views and
 * mode to a RefreshViewTask posted on the UI thread.
 */
package org.videolan.vlc.util;

import android.view.View;

import com.obletia.tachograph.dvr.DeviceCommands;

final class LoadVideosTask implements Runnable {
    LoadVideosTask(VideoListPopup videoListPopup, View listView, View loadingView, View emptyView, int mode) {
        popup = videoListPopup;
        this.listView = listView;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The device is queried only when the source list is empty, so later runs reuse the lists
        // already filled.
        if (popup.sourceList.size() == 0) {
            popup.sourceList.addAll(VideoUtils.loadVideoInfos(DeviceCommands.listVideos()));
            if (popup.displayList != null) {
                popup.displayList.clear();
            }
            popup.displayList.addAll(VideoUtils.groupByDateHour(popup.sourceList));
        }
        // The busy flag is cleared whether or not a fetch happened.
        popup.activity.setOperating(false);
        popup.activity.runOnUiThread(new RefreshViewTask(this, listView, loadingView, emptyView, mode));
    }

    final VideoListPopup popup;
    private final View listView;
    private final View emptyView;
    private final View loadingView;
    private final int mode;
}
