// Stand-in for UIKit's push-to-load footer com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter
// (outside library): the view under a TBSwipeRefreshLayout's content that shows the load-more state.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TBLoadMoreFooter extends FrameLayout {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    private final TextView mTipView;
    private LoadMoreState mState = LoadMoreState.NONE;

    public TBLoadMoreFooter(Context context) {
        super(context);
        mTipView = new TextView(context);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public void changeToState(LoadMoreState state) {
        mState = state;
        switch (state) {
            case PUSH_TO_LOAD:
                mTipView.setText("上拉加载更多");
                break;
            case RELEASE_TO_LOAD:
                mTipView.setText("松开加载更多");
                break;
            case LOADING:
                mTipView.setText("正在加载...");
                break;
            default:
                mTipView.setText("");
                break;
        }
    }
}
