/*
 * Tracks whether an AbsListView is scrolling, for ImageDownloader's isScrolling check, and
 * remembers the last visible range. When scrolling stops it hands that range to OnStop, which
 * restarts the deferred loads. Subclasses get the list events through the two abstract methods,
 * called after this bookkeeping. setOnStop must be called before the first scroll-state change
 * arrives.
 */
package com.torsavio.internet.imageload;

import android.widget.AbsListView;

/**
 * 列表滚动监听: 滚动时延迟下载, 停止时通知 OnStop 重新加载可见项
 */
public abstract class OnScrollLoaderListener implements AbsListView.OnScrollListener {
    private OnStop onStop;
    private boolean scrolling;
    private int first;
    private int visible;

    public interface OnStop {
        void refer(int starPostion, int visibleCount);
    }

    public void setOnStop(OnStop onStop) {
        this.onStop = onStop;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public abstract void onScrollStateChange(AbsListView view, int scrollState);

    public abstract void onScrollListener(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The latest range seen is what refer receives when the list comes to rest.
        first = firstVisibleItem;
        visible = visibleItemCount;
        onScrollListener(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as scrolling; only idle lets downloads start.
        scrolling = scrollState != SCROLL_STATE_IDLE;
        if (!scrolling) {
            // refer runs before the subclass callback, so reloading starts first.
            onStop.refer(first, visible);
        }
        onScrollStateChange(view, scrollState);
    }
}
