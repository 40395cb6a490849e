/*
 * Base for every list row holder in the feed. It turns RecyclerView scroll events into calls to
 * pause or resume image loading, and subclasses fill the row through bindData.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * 原始信息流中每一个ViewHolder的基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Activity mHostActivity;
    protected Rect mRect = new Rect();

    public BaseViewHolder(View itemView, Activity hostActivity) {
        super(itemView);
        mHostActivity = hostActivity;
    }

    public void onScroll(int scrollState) {
        // Value 1 is RecyclerView's dragging state. For example, a 200-pixel row with 15 pixels
        // visible gives 0.075, below 0.1, so loading is paused.
        if (scrollState == 1) {
            int height = itemView.getHeight();
            itemView.getLocalVisibleRect(mRect);
            float percent = mRect.height() * 1.0f / height;
            TLiveAdapter.getInstance().getTLogAdapter().logi("BaseViewHoler", "visibleHeight = " + mRect.height()
                    + " height = " + height
                    + " percent = " + percent);

            if (percent < 1 * 0.1f) {
                pauseBmpLoading();
            }
        }
    }

    public void onScrollStateChanged(int newState) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("BaseViewHoler", " newState = " + newState);
        // Idle resumes and settling pauses; dragging is handled per row in onScroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            resumeBmpLoading();
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            pauseBmpLoading();
        }
    }

    public abstract void resumeBmpLoading();

    public abstract void pauseBmpLoading();

    /**
     * 子类实现这个函数以完成数据绑定以及UI渲染
     *
     * @param data
     */
    public abstract void bindData(TypedObject data);

    /**
     * Does nothing by default; subclasses override it to release resources.
     */
    public void destroy() {

    }
}
