/*
 * Base for search result rows: the adapter calls bindData with one list item, while scroll states
 * and a visibility code come in through onScrollStateChanged and checkVisibility, which turn them
 * into the subclass hooks onIdle and onHide. The one rectangle is reused by every check instead of
 * being allocated per call.
 */
package com.taobao.live4anchor.anchorcircle.search.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Rect visibleRect = new Rect();

    protected Activity activity;

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void bindData(TypedObject o);

    public abstract void onIdle();

    public abstract void onHide();

    // Hides the item once less than a tenth of its height is still visible
    public void checkVisibility(int visibility) {
        if (visibility == 1) {
            int height = itemView.getHeight();
            itemView.getLocalVisibleRect(visibleRect);
            // Example: a 400 px item with 30 px visible gives 0.075, so onHide runs; a zero height
            // yields NaN or infinity, neither of which is below 0.1, so nothing fires.
            float percent = visibleRect.height() * 1.0f / height;

            TLiveAdapter.getInstance().getTLogAdapter().logi("BaseViewHoler", "visibleHeight = " + visibleRect.height() + " height = " + height + " percent = " + percent);

            if (percent < 0.1f) {
                onHide();
            }
        }
    }

    public void onScrollStateChanged(int newState) {
        TLiveAdapter.getInstance().getTLogAdapter().logi("BaseViewHoler", " newState = " + newState);
        // Dragging triggers neither hook; only the idle and settling states are handled.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onIdle();
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            onHide();
        }
    }
}
