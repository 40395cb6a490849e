package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps a list view smooth while it flings: the images of the shown rows are paused during a
 * fling and resumed once the list stops or a finger catches it (as SmoothRecyclerScrollFeature
 * does for a RecyclerView). It listens to the list's scrolling once it is added to one.
 */
public class SmoothScrollFeature extends AbsFeature<ListView> implements AbsListView.OnScrollListener {

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        if (host != null) {
            host.setOnScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean pause = scrollState == SCROLL_STATE_FLING;
        for (int i = 0; i < view.getChildCount(); i++) {
            setImagesPaused(view.getChildAt(i), pause);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private static void setImagesPaused(View view, boolean pause) {
        if (view instanceof TUrlImageView) {
            if (pause) {
                ((TUrlImageView) view).pause();
            } else {
                ((TUrlImageView) view).resume();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setImagesPaused(group.getChildAt(i), pause);
            }
        }
    }
}
