// Stand-in for UIKit's pull-to-refresh header com.taobao.uikit.extend.component.refresh.TBRefreshHeader
// (outside library): the view above a TBSwipeRefreshLayout's content that shows the refresh state.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TBRefreshHeader extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    protected RefreshState mState = RefreshState.NONE;

    public TBRefreshHeader(Context context) {
        super(context);
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    /** Shows the state (the layout calls it as the gesture goes on). */
    public void changeToState(RefreshState state) {
        mState = state;
    }

    /** How far the pull has gone towards a refresh, 0 to 1. */
    public abstract void setProgress(float progress);

    public abstract void setRefreshTipColor(int color);

    public abstract View getRefreshView();
}
