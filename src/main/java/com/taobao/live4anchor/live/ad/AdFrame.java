/*
 * Inflates the ad layer layout and gives the blackboard list fragment under
 * R.id.taolive_ad_layer_frag a full-size layout with a top margin. When the frame is destroyed, it
 * removes that fragment. The context must be a FragmentActivity, because both the constructor and
 * onDestroy cast it.
 */
package com.taobao.live4anchor.live.ad;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.taolive.sdk.utils.AndroidUtils;

/**
 * Ad layer frame; places the blackboard list fragment below the top third of the screen.
 */
public class AdFrame extends BaseFrame {
    View mContentView;
    BlackboardListFragment mBlackboardlistFrag;

    public AdFrame(Context context) {
        super(context);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.taolive_ad_layer, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer division, so on a 1920-pixel-high screen the top margin is 640 pixels.
        layoutParams.topMargin = AndroidUtils.getScreenHeight(context) / 3;

        FragmentActivity mCurAct = (FragmentActivity) context;
        mBlackboardlistFrag = (BlackboardListFragment) mCurAct.getSupportFragmentManager().findFragmentById(R.id.taolive_ad_layer_frag);
        // The fragment's view exists only once the fragment has created it, so the layout params
        // are applied only when getView() is non-null.
        if (mBlackboardlistFrag.getView() != null) {
            mBlackboardlistFrag.getView().setLayoutParams(layoutParams);
        }
    }

    public View getView() {
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBlackboardlistFrag != null) {
            FragmentActivity mCurAct = (FragmentActivity) mContext;
            // Fragment transactions are skipped once the activity is destroyed.
            if (!mCurAct.isDestroyed()) {
                Fragment container = mCurAct.getSupportFragmentManager().findFragmentById(R.id.taolive_ad_layer_frag);
                if (container != null) {
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its instance state.
                    mCurAct.getSupportFragmentManager().beginTransaction().remove(mBlackboardlistFrag).commitAllowingStateLoss();
                }
            }
        }
    }
}
