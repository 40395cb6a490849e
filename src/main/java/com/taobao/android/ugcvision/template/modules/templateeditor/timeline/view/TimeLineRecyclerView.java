package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The horizontal frame strip of the template timeline, laid out by its TimeLineLayoutManager.
 */
public class TimeLineRecyclerView extends RecyclerView {

    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public static class TimeLineLayoutManager extends LinearLayoutManager {
        public TimeLineLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }
}
