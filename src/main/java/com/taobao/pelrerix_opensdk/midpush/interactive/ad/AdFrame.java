/*
 * A frame whose view is an inflated ad layer containing a list fragment. The constructor places
 * the fragment's view one third of the screen height below the top. onDestroy removes the fragment
 * from the activity.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;

public class AdFrame extends BaseFrame {
    BlackboardListFragment mBlackboardlistFrag;
    View mContentView;
    @Override
    public void onCreateView(ViewStub viewStub) {
       
    }

    public AdFrame(Context context) {
        super(context);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.taolive_ad_layer, null);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On a 1920-pixel-high screen the top margin is 640 pixels. Integer division drops any
        // remainder.
        frameLayout.topMargin = AndroidUtils.getScreenHeight(context) / 3;
        // The context must be a FragmentActivity, or this cast throws.
        FragmentActivity mCurAct = (FragmentActivity) context;
        mBlackboardlistFrag = (BlackboardListFragment) mCurAct.getSupportFragmentManager().findFragmentById(R.id.taolive_ad_layer_frag);
        // The fragment's view may not exist yet, in which case no layout params are applied.
        if (mBlackboardlistFrag.getView() != null) {
            mBlackboardlistFrag.getView().setLayoutParams(frameLayout);
        }
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBlackboardlistFrag != null) {
            FragmentActivity mCurAct = (FragmentActivity) mContext;
            // Removal is skipped once the activity is destroyed or the fragment is no longer
            // registered. commitAllowingStateLoss lets the commit run even after the activity's
            // state has been saved.
            if (!mCurAct.isDestroyed() && mCurAct.getSupportFragmentManager().findFragmentById(R.id.taolive_ad_layer_frag) != null) {
                mCurAct.getSupportFragmentManager().beginTransaction().remove(mBlackboardlistFrag).commitAllowingStateLoss();
            }
        }
    }
}
