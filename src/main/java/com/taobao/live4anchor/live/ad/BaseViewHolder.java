/*
 * Base RecyclerView holder that pauses and resumes image loading according to scrolling, while
 * subclasses supply the actual pause, resume and binding. The list fragment calls onScroll on each
 * scroll step and onScrollStateChanged on state changes for visible holders, and destroy when its
 * view is torn down.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.taobao.live4anchor.live.business.TypedObject;

public abstract  class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView,Activity activity) {
        super(itemView);
        mHostActivity = activity;
    }

    protected Activity mHostActivity;
    protected Rect mRect = new Rect();

    public void onScroll(int newState) {
        // Only during a finger drag: the holder measures how much of itself is on screen and
        // pauses when under 10 percent, for example 20 of 300 pixels gives about 0.067; a zero
        // height makes the ratio NaN or infinite, so no pause happens.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            int height = itemView.getHeight();
            itemView.getLocalVisibleRect(mRect);
            float percent = ((mRect.height() * 1.0f) / height);
            Log.i("BaseViewHoler", "layoutPos = " + getLayoutPosition() + "visibleHeight = " + mRect.height() + " height = " + height + " percent = " + percent);
            if (percent < 0.1f) {
                pauseBmpLoading();
            }
        }
    }


    public void onScrollStateChanged(int newState) {
        Log.i("BaseViewHoler", "layoutPos = " + getLayoutPosition() + " newState = " + newState);
        // Idle resumes loading and settling (a fling) pauses it; the dragging state is left to
        // onScroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            resumeBmpLoading();
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            pauseBmpLoading();
        }
    }

    /**
     * Default has nothing to release; subclasses override it to free resources when the list view
     * is destroyed.
     */
    public void destroy() {

    }

    public abstract void pauseBmpLoading();

    public abstract void resumeBmpLoading();

    public abstract void bindData(TypedObject obj);
}
