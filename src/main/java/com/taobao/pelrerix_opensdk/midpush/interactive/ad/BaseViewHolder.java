/*
 * Base for every list view holder here: it keeps the host Activity and turns scroll callbacks into
 * pause and resume calls on bitmap loading, which each subclass implements along with bindData. It
 * pauses on state 2 or when little of the item shows, and resumes on state 0.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.taobao.pelrerix_opensdk.business.TypedObject;

//
// 所有的ViewHoler的基类，支持
// 1. scroll的事件分发，用来管理bitmap的load/paue/resume 等操作
//
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Activity mHostActivity;
    /**
     * Reused by onScroll to receive the visible part of itemView.
     */
    protected Rect mRect = new Rect();

    public BaseViewHolder(View itemView, Activity context) {
        super(itemView);
        mHostActivity = context;
    }

    public void onScroll(int newState) {
        // layout位置信息
        if (newState == 1) {
            int height = itemView.getHeight();
            itemView.getLocalVisibleRect(mRect);
            // Visible fraction: height 400 with 30 visible gives 0.075, below 0.1, so loading
            // pauses; a zero height gives NaN or infinity, so nothing pauses.
            float percent = mRect.height() * 1.0F / height;
            Log.i("BaseViewHoler", "layoutPos = " + getLayoutPosition() + "visibleHeight = " + mRect.height() + " height = " + height + " percent = " + percent);
            if (percent < 0.1f) {
                pauseBmpLoading();
            }
        }
    }

    public void onScrollStateChanged(int newState) {
        Log.i("BaseViewHoler", "layoutPos = " + getLayoutPosition() + " newState = " + newState);
        if (newState == 0) {
            resumeBmpLoading();
        } else if (newState == 2) {
            pauseBmpLoading();
        }
    }

    public void destroy() {
    }

    public abstract void pauseBmpLoading();

    public abstract void resumeBmpLoading();

    public abstract void bindData(TypedObject data);
}
