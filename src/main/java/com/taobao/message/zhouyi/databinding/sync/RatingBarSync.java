/*
 * Binds the "rate" attribute to a RatingBar's rating. It extends AbsAttributesSync directly, so
 * ViewSync's generic attributes are not included. A null value leaves the rating unchanged.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class RatingBarSync extends AbsAttributesSync {

    private static final String TAG = RatingBarSync.class.getSimpleName();

    @Override
    public void buildSyncs() {

        bind("rate", new ISyncToView() {
            @Override
            public void syncToView(View view, String prop, IViewModel viewModel, Object data) {
                Object attrValue = AttributeUtil.getAttrValue(prop, viewModel);

                if(attrValue == null){
                    return;
                }

                RatingBar rb = (RatingBar) view;

                try{
                    // Going through toString accepts both numbers and numeric strings, e.g. "3.5"
                    // gives 3.5f. A non-numeric value is logged and the rating is not changed.
                    rb.setRating(Float.parseFloat(attrValue.toString()));
                }catch (java.lang.NumberFormatException e){
                    Log.e(TAG, "you have set a unformatable value", e);
                }
            }
        });



    }
}
