/*
 * A list holder that leaves its item view as given: binding data changes nothing, and pausing or
 * resuming image loading has no work here.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.View;

import com.taobao.live4anchor.live.business.TypedObject;

public class AdHostSaysHeadHolder extends BaseViewHolder {

    public AdHostSaysHeadHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void resumeBmpLoading() {
        return;
    }

    @Override
    public void pauseBmpLoading() {
        return;
    }

    /**
     * Any object, null included, leaves the view as laid out.
     */
    @Override
    public void bindData(TypedObject obj) {

    }
}
