/*
 * Base for the push list's view holders: it keeps the hosting activity for subclasses, and
 * PushMessListAdapter calls bind with the item at each position.
 */
package com.taobao.live4anchor.push;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Rect rect = new Rect();
    protected Activity activity;

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    /**
     * bind the data.
     */
    public abstract void bind(TypedObject object);

}
