/*
 * Binds one host-says entry from an AdLayerHostSaysItem: its timestamp, optional text and first
 * image. It also sets the divider and top line, whose visibility follows the item's last and first
 * flags. Pause and resume forward to the single image view.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AdHostSaysItemHolder extends BaseViewHolder {
    public TUrlImageView mImg;
    public TextView mDescription;
    public TextView mTime;
    public View mDivider;
    public View mTopLine;

    public AdHostSaysItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mImg = (TUrlImageView) itemView.findViewById(R.id.taolive_ad_host_says_pic);
        mDescription = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_str);
        mTime = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_time);
        mDivider = itemView.findViewById(R.id.taolive_ad_host_says_divider);
        mTopLine = itemView.findViewById(R.id.taolive_ad_host_says_top_line);
    }

    @Override
    public void resumeBmpLoading() {
        if(mImg!=null){
            mImg.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if(mImg!=null){
            mImg.pause();
        }
    }

    @Override
    public void bindData(TypedObject obj) {
        if (obj instanceof AdLayerHostSaysItem) {
            AdLayerHostSaysItem hostSaysItemObj = (AdLayerHostSaysItem) obj;
            // The timestamp is always set. The text and image are hidden when absent, so a reused
            // row does not keep content from an earlier bind.
            mTime.setText(hostSaysItemObj.timestamp);
            if (TextUtils.isEmpty(hostSaysItemObj.txtInfo)) {
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(hostSaysItemObj.txtInfo);
            }
            if (hostSaysItemObj.imgUrlList != null && hostSaysItemObj.imgUrlList.size() > 0) {
                // Only the first URL is shown; any further entries in imgUrlList are not
                // displayed.
                mImg.setImageUrl(hostSaysItemObj.imgUrlList.get(0));
                mImg.setVisibility(View.VISIBLE);
            } else {
                mImg.setVisibility(View.GONE);
            }
            // Only a last-item flag of 1 hides the divider; any other value, including the default
            // 0, shows it. INVISIBLE hides the line but keeps its layout space.
            if (hostSaysItemObj.mLstItemFlg == 1) {
                mDivider.setVisibility(View.INVISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }

            // The same rule applies to the first item's top line: 1 hides it, anything else shows
            // it.
            if (hostSaysItemObj.mFirstItemFlg == 1) {
                mTopLine.setVisibility(View.INVISIBLE);
            } else {
                mTopLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
