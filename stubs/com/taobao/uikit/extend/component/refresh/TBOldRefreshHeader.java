// Stand-in for UIKit's classic refresh header com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader
// (outside library): a RefreshHeadView spinner with a tip text under it that follows the refresh state.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;

public class TBOldRefreshHeader extends TBRefreshHeader {
    private final RefreshHeadView mRefreshView;
    private final TextView mTipView;

    public TBOldRefreshHeader(Context context) {
        super(context);
        int size = (int) (30 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mRefreshView = new RefreshHeadView(context);
        box.addView(mRefreshView, new LinearLayout.LayoutParams(size, size));
        mTipView = new TextView(context);
        box.addView(mTipView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        changeToState(RefreshState.NONE);
    }

    @Override
    public void changeToState(RefreshState state) {
        super.changeToState(state);
        switch (state) {
            case PULL_TO_REFRESH:
                mTipView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mTipView.setText("松开刷新");
                break;
            case REFRESHING:
                mTipView.setText("正在刷新...");
                mRefreshView.setProgress(1f);
                break;
            default:
                mTipView.setText("");
                mRefreshView.setProgress(0f);
                break;
        }
    }

    @Override
    public void setProgress(float progress) {
        mRefreshView.setProgress(progress);
    }

    @Override
    public void setRefreshTipColor(int color) {
        mTipView.setTextColor(color);
    }

    @Override
    public View getRefreshView() {
        return mRefreshView;
    }
}
