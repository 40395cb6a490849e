/*
 * Holder for the follow-list footer that, when tapped, opens the jump URL of its bound
 * FollowLstFooterObj and records a button click event. Binding stores the URL and installs the
 * click listener; clicks with an empty URL do nothing.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class FollowLstFooterViewHolder extends BaseViewHolder implements View.OnClickListener {
    public String mClickUrl;
    private Activity mHostActivity;
    public FollowLstFooterViewHolder(View convertView,Activity activity) {
        super(convertView,activity);
        mHostActivity = activity;
    }

    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void pauseBmpLoading() {

    }

    @Override
    public void bindData(TypedObject obj) {
        // Other item types are ignored, so a recycled holder keeps the previous URL and click
        // listener.
        if (obj instanceof FollowLstFooterObj){
            FollowLstFooterObj followLstFooterObj = (FollowLstFooterObj)obj;
            mClickUrl = followLstFooterObj.mJumpUrl;
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Empty or null URLs are skipped, so neither navigation nor the click statistic happens
        // for them.
        if (!TextUtils.isEmpty(mClickUrl)){
            Nav.from(mHostActivity).toUri(mClickUrl);
            TBS.Adv.ctrlClicked(CT.Button,"MyFollow");
        }
    }
}
