/*
 * Holder for the follow list's footer item: bindData stores the footer's URL and makes the whole
 * item clickable, and a click navigates to that URL and records a "MyFollow" button click. It
 * loads no bitmaps, so the pause and resume hooks do nothing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_opensdk.business.TypedObject;

public class FollowLstFooterViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Hides the base class's field of the same name; both hold the Activity passed to the
     * constructor.
     */
    private Activity mHostActivity;

    public String mClickUrl;

    public FollowLstFooterViewHolder(View convertView, Activity context) {
        super(convertView, context);
        mHostActivity = context;
    }

    @Override
    public void pauseBmpLoading() {

    }

    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void bindData(TypedObject data) {
        // Any other data type leaves the URL and listener from an earlier bind unchanged.
        if (data instanceof FollowLstFooterObj) {
            FollowLstFooterObj followLstFooterObj = (FollowLstFooterObj) data;
            mClickUrl = followLstFooterObj.mJumpUrl;
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A null or empty URL makes the click do nothing, with no navigation and no tracking.
        if (!TextUtils.isEmpty(mClickUrl)) {
            Nav.from(mHostActivity).toUri(mClickUrl);
            TBS.Adv.ctrlClicked(CT.Button, "MyFollow");

        }
    }
}
