/*
 * Binds the host introduction text. A non-empty text shows the introduction section with the text
 * and hides the placeholder hint. Empty or null text hides the whole section.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.TypedObject;

public class ADIntroductionHolder extends BaseViewHolder {

    TextView mIntroduction;
    TextView mNoIntroductionHint;
    View mHostSaysIntroPart;

    public ADIntroductionHolder(View view, Activity context) {
        super(view, context);
        mIntroduction = (TextView) view.findViewById(R.id.taolive_ad_introduction_txt);
        mNoIntroductionHint = (TextView) view.findViewById(R.id.taolive_ad_introduction_default_txt);
        mHostSaysIntroPart = view.findViewById(R.id.taolive_host_says_intro_part);
    }

    /**
     * This row has no images, so both loading callbacks do nothing.
     */
    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void pauseBmpLoading() {

    }

    @Override
    public void bindData(TypedObject typedObject) {
        // Other data types are ignored.
        if (typedObject instanceof AdLayerLiveIntroDataObj) {
            AdLayerLiveIntroDataObj introductionObj = (AdLayerLiveIntroDataObj) typedObject;
            if (!TextUtils.isEmpty(introductionObj.data)) {
                mHostSaysIntroPart.setVisibility(View.VISIBLE);
                mIntroduction.setVisibility(View.VISIBLE);
                mIntroduction.setText((introductionObj.data));
                mNoIntroductionHint.setVisibility(View.GONE);
            } else {
                // In this branch the text view and the hint keep the visibility set by an earlier
                // bind; only the section is hidden.
                mHostSaysIntroPart.setVisibility(View.GONE);
            }
        }
    }
}
