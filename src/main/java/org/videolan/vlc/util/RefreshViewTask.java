/*
 * Carries the views and mode from a LoadVideosTask to the static VideoListPopup.showVideoList,
 * reading the popup through that task when it runs.
 */
package org.videolan.vlc.util;

import android.view.View;

/**
 * Runs on the UI thread with the views and mode captured by the loading task.
 */
final class RefreshViewTask implements Runnable {
    RefreshViewTask(LoadVideosTask task, View listView, View loadingView, View emptyView, int mode) {
        loadTask = task;
        this.listView = listView;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.mode = mode;
    }
    
    @Override
    public final void run(){
        VideoListPopup.showVideoList(loadTask.popup,
                                  listView,
                                  loadingView,
                                  emptyView,
                                  mode);
    }
    /**
     * The popup is not stored here; it is reached through this task's popup field at run time.
     */
    private LoadVideosTask loadTask;
    private final View listView;
    private final View loadingView;
    private final View emptyView;
    private final int mode;
}
