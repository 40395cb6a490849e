// Stand-in for the UI kit's list pull-to-refresh feature (com.taobao.uikit.feature.features.PullToRefreshFeature,
// outside code): plain. It keeps its switches, colours and listener, but draws no refresh header and reads no
// gesture, so its listener is never called.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshFeature extends AbsFeature<ListView> {
    public interface OnPullToRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private OnPullToRefreshListener listener;
    private boolean pullDownEnabled;
    private boolean pullUpEnabled;
    private boolean pullUpAuto;
    private boolean upRefreshFinished;

    public PullToRefreshFeature(Context context) {
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void enablePullDownToRefresh(boolean enable) {
        pullDownEnabled = enable;
    }

    public void enablePullUpToRefresh(boolean enable) {
        pullUpEnabled = enable;
    }

    public void setPullUpToRefreshAuto(boolean auto) {
        pullUpAuto = auto;
    }

    public void setUpRefreshFinish(boolean finished) {
        upRefreshFinished = finished;
    }

    public void onPullRefreshComplete() {
    }

    public void setDownRefreshBackgroundColor(int color) {
    }

    public void setUpRefreshBackgroundColor(int color) {
    }

    public void setRefreshViewColor(int color) {
    }
}
