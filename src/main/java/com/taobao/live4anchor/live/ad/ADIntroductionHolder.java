/*
 * Shows the host's live introduction text from an AdLayerLiveIntroDataObj and hides the whole
 * introduction part when the text is empty. It loads no images, so its pause and resume hooks do
 * nothing.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.TypedObject;

public class ADIntroductionHolder extends BaseViewHolder {
    TextView mIntroduction;
    TextView mNoIntroductionHint;
    View mHostSaysIntroPart;
    public ADIntroductionHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mIntroduction = (TextView)itemView.findViewById(R.id.taolive_ad_introduction_txt);
        mNoIntroductionHint = (TextView)itemView.findViewById(R.id.taolive_ad_introduction_default_txt);
        mHostSaysIntroPart = itemView.findViewById(R.id.taolive_host_says_intro_part);
    }

    @Override
    public void resumeBmpLoading() {
        return;
    }

    @Override
    public void pauseBmpLoading() {
        return;
    }

    @Override
    public void bindData(TypedObject obj) {
        if (obj instanceof AdLayerLiveIntroDataObj) {
            AdLayerLiveIntroDataObj introductionObj = (AdLayerLiveIntroDataObj) obj;
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the section.
            if (!TextUtils.isEmpty(introductionObj.data)) {
                mHostSaysIntroPart.setVisibility(View.VISIBLE);
                mIntroduction.setVisibility(View.VISIBLE);
                mIntroduction.setText(introductionObj.data);
                // The hint is hidden only when text is present. The empty branch hides only the
                // outer part and leaves the text's and hint's own visibility as they were.
                mNoIntroductionHint.setVisibility(View.GONE);
            } else {
                mHostSaysIntroPart.setVisibility(View.GONE);
            }
        }
    }
}
