/*
 * A list holder that shows its item view unchanged; binding and the image-loading pause and resume
 * calls are all overridden to do nothing.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.View;

import com.taobao.live4anchor.live.business.TypedObject;

public class AdHostSaysNoneHolder extends BaseViewHolder {

    public AdHostSaysNoneHolder(View itemView, Activity activity) {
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
     * The view's content never depends on the object bound, null included.
     */
    @Override
    public void bindData(TypedObject obj) {

    }
}
