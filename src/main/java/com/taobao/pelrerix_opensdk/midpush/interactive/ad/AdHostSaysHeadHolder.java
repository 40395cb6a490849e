/*
 * Holder whose row has no images and binds no data, so every callback leaves the view exactly as
 * inflated.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.view.View;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class AdHostSaysHeadHolder extends BaseViewHolder {


    public AdHostSaysHeadHolder(View view, Activity context) {
        super(view, context);
    }

    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void pauseBmpLoading() {

    }

    /**
     * The data object passed in is never read.
     */
    @Override
    public void bindData(TypedObject typedObject) {
       
    }
}
