package com.taobao.pelrerix_opensdk.publish4.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list that pages: when the list is scrolled to within preNum rows of its end while its
 * footer is idle, the footer turns to loading and the next-page listener is called; the page sets
 * the footer back to idle, to the end or to the error when its request answers.
 */
public class LoadMoreExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private final LoadingFooter mFooter;
    private int mPreNum;
    private OnLoadNextListener mLoadNextListener;

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new LoadingFooter(context);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setPreNum(int preNum) {
        mPreNum = preNum;
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public LoadingFooter.State getState() {
        return mFooter.getState();
    }

    public void setState(LoadingFooter.State state) {
        mFooter.setState(state);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoadNextListener == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0 || mFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreNum) {
            mFooter.setState(LoadingFooter.State.Loading);
            mLoadNextListener.onLoadNext();
        }
    }

    public interface OnLoadNextListener {
        void onLoadNext();
    }
}
