package com.taobao.taopai.business.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Exposure tracking of a list: when the list comes to rest, each row on screen that was not shown
 * before is reported once to the callback.
 */
public class TrackRecyclerViewHelper {

    public interface HelperCallback {
        void onTrack(int position);

        int getDataSize();
    }

    private final HelperCallback callback;
    private final LinearLayoutManager layoutManager;
    private final Set<Integer> tracked = new HashSet<>();

    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.callback = callback;
        this.layoutManager = layoutManager;
    }

    public void trackExposureOfItemWhenIDLE() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = Math.min(layoutManager.findLastVisibleItemPosition(), callback.getDataSize() - 1);
        for (int i = Math.max(first, 0); i <= last; i++) {
            if (tracked.add(i)) {
                callback.onTrack(i);
            }
        }
    }
}
