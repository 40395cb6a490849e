/*
 * Renders one entry of the host-says timeline: a timestamp, optional text and at most one picture.
 * The divider and top line are hidden when the bound item is flagged as last or first, so the
 * timeline's ends have no dangling lines. Image loading is paused and resumed for scrolling
 * through the one picture view.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysItem;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.room.utils.StringUtil;

public class AdHostSaysItemHolder extends BaseViewHolder {
    public AliUrlImageView mImg;
    public TextView mDescription;
    public TextView mTime;
    public View mDivider;
    public View mTopLine;

    public AdHostSaysItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mImg = (AliUrlImageView) itemView.findViewById(R.id.taolive_ad_host_says_pic);
        mDescription = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_str);
        mTime = (TextView) itemView.findViewById(R.id.taolive_ad_host_says_time);
        mDivider = itemView.findViewById(R.id.taolive_ad_host_says_divider);
        mTopLine = itemView.findViewById(R.id.taolive_ad_host_says_top_line);
    }

    @Override
    public void resumeBmpLoading() {
        if (mImg != null) {
            mImg.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if (mImg != null) {
            mImg.pause();
        }
    }

    @Override
    public void bindData(TypedObject data) {
        if (data instanceof AdLayerHostSaysItem) {
            AdLayerHostSaysItem bean = (AdLayerHostSaysItem) data;
            // The timestamp is always written, unlike the text and image, which can be hidden.
            mTime.setText(bean.timestamp);

            if (StringUtil.isEmpty(bean.txtInfo)) {
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(bean.txtInfo);
            }

            // Only the first URL is shown; a list of three pictures displays just the first.
            if (bean.imgUrlList != null && bean.imgUrlList.size() > 0) {
                mImg.setImageUrl(bean.imgUrlList.get(0));
                mImg.setVisibility(View.VISIBLE);
            } else {
                mImg.setVisibility(View.GONE);
            }

            // A flag of exactly 1 marks the last item. INVISIBLE hides the divider but keeps its
            // space, so row heights stay equal; any other value shows it.
            if (bean.mLstItemFlg == 1) {
                mDivider.setVisibility(View.INVISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            // A flag of 1 marks the first item, whose top line is hidden the same way.
            if (bean.mFirstItemFlg == 1) {
                mTopLine.setVisibility(View.INVISIBLE);
            } else {
                mTopLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
