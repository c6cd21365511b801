package org.videolan.vlc.util;

import android.view.View;

/**
 * Runs on the UI thread with the views and offset captured by the loading task.
 */
final class RefreshViewTask implements Runnable {
    RefreshViewTask(LoadVideosTask task, View view, View view2, View view3, int i) {
        loadTask = task;
        anchorView = view;
        footerView = view2;
        emptyView = view3;
        offset = i;
    }
    
    @Override
    public final void run(){
        VideoListPopup.showVideoList(loadTask.activity,
                                  anchorView,
                                  footerView,
                                  emptyView,
                                  offset);
    }
    private LoadVideosTask loadTask;
    private final View anchorView;
    private final View footerView;
    private final View emptyView;
    private final int offset;
}
