/*
 * Switches the popup's pull-to-refresh on or off each time its video list comes to rest, using
 * VideoUtils.isAtTop on that list.
 */
package org.videolan.vlc.util;

import android.widget.AbsListView;

final class PullRefreshScrollListener implements AbsListView.OnScrollListener {
    PullRefreshScrollListener(VideoListPopup videoListPopup) {
        popup = videoListPopup;
    }

    /**
     * Nothing happens during scrolling; only the idle state change matters.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        // Pull refresh is enabled only once scrolling stops with the list at its very top.
        if (state == SCROLL_STATE_IDLE) {
        if (VideoUtils.isAtTop(popup.videoListView)) {
        popup.refreshView.setPullRefreshEnable(true);
        } else {
        // Any other resting position, including a first row that is partly scrolled off, disables
        // it.
        popup.refreshView.setPullRefreshEnable(false);
        }
        }
    }

    private VideoListPopup popup;
}
