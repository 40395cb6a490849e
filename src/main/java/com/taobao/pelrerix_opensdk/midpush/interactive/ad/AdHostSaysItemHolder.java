/*
 * Binds one row of the host-says list: the time, the optional text, and the first image of the
 * item. It also sets a divider and a top line, which are hidden for the last and first items.
 * Loading of the single image is paused and resumed on request.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AdHostSaysItemHolder extends BaseViewHolder {
    public TUrlImageView mImg;
    public TextView mDescription;
    public TextView mTime;
    public View mDivider;
    public View mTopLine;
    public AdHostSaysItemHolder(View view, Activity context) {
        super(view, context);
        mImg = (TUrlImageView) itemView.findViewById(R.id.taolive_ad_host_says_pic);
        mDescription = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_str);
        mTime = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_time);
        mDivider = itemView.findViewById(R.id.taolive_ad_host_says_divider);
        mTopLine = itemView.findViewById(R.id.taolive_ad_host_says_top_line);
    }

    @Override
    public void resumeBmpLoading() {
        if (null != mImg) {
            mImg.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if (null != mImg) {
            mImg.pause();
        }
    }

    @Override
    public void bindData(TypedObject typedObject) {
        if (typedObject instanceof AdLayerHostSaysItem) {
            AdLayerHostSaysItem hostSaysItemObj = (AdLayerHostSaysItem) typedObject;
            mTime.setText(hostSaysItemObj.timestamp);
            // Empty or null text hides the description view entirely instead of leaving a blank
            // line.
            if (TextUtils.isEmpty(hostSaysItemObj.txtInfo)) {
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(hostSaysItemObj.txtInfo);
            }
            // Only the first URL is shown, so with three URLs the image loads the one at index 0.
            // A null or empty list hides the image.
            if (hostSaysItemObj.imgUrlList != null && hostSaysItemObj.imgUrlList.size() > 0) {
                mImg.setImageUrl(hostSaysItemObj.imgUrlList.get(0));
                mImg.setVisibility(View.VISIBLE);
            } else {
                mImg.setVisibility(View.GONE);
            }
            // A flag value of 1 marks the last item; any other value, such as 0 or 2, shows the
            // divider. INVISIBLE keeps the divider's space, so row heights stay the same.
            if (hostSaysItemObj.mLstItemFlg == 1) {
                mDivider.setVisibility(View.INVISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            // The top line follows the same rule, using the first-item flag.
            if (hostSaysItemObj.mFirstItemFlg == 1) {
                mTopLine.setVisibility(View.INVISIBLE);
            } else {
                mTopLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
