/*
 * Holder for a fixed row. It binds no data and has no images to pause or resume, so the row shows
 * exactly as inflated.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.view.View;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class AdHostSaysNoneHolder extends BaseViewHolder{
    public AdHostSaysNoneHolder(View view, Activity context) {
        super(view, context);
    }

    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void pauseBmpLoading() {

    }

    /**
     * The data object passed in is ignored.
     */
    @Override
    public void bindData(TypedObject typedObject) {
        
    }
}
