/*
 * Shows the host's introduction text from an AdLayerLiveIntroDataObj, hiding the whole section
 * when the text is empty. The layout has no remote image, so pausing and resuming image loading do
 * nothing.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.ad.AdLayerLiveIntroDataObj;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.room.utils.StringUtil;

public class ADIntroductionHolder extends BaseViewHolder{
    TextView mIntroduction;
    TextView mNoIntroductionHint;
    View mHostSaysIntroPart;

    public ADIntroductionHolder(View itemView, Activity mActivity) {
        super(itemView, mActivity);
        mIntroduction = (TextView) itemView.findViewById(R.id.taolive_ad_introduction_txt);
        mNoIntroductionHint = (TextView) itemView.findViewById(R.id.taolive_ad_introduction_default_txt);
        mHostSaysIntroPart = itemView.findViewById(R.id.taolive_host_says_intro_part);
    }

    @Override
    public void bindData(TypedObject data) {
        if (data instanceof AdLayerLiveIntroDataObj) {
            AdLayerLiveIntroDataObj introDataObj = (AdLayerLiveIntroDataObj) data;
            if (StringUtil.isEmpty(introDataObj.data)) {
                // Only the outer part is hidden; the inner text and hint keep whatever visibility
                // they had.
                mHostSaysIntroPart.setVisibility(View.GONE);
            } else {
                mHostSaysIntroPart.setVisibility(View.VISIBLE);
                mIntroduction.setVisibility(View.VISIBLE);
                mIntroduction.setText(introDataObj.data);
                // The default hint is hidden whenever real text is shown.
                mNoIntroductionHint.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void pauseBmpLoading() {

    }

    @Override
    public void resumeBmpLoading() {

    }

}
