/*
 * Builds the recorded-video guide screen: a layout holding a ViewPager of five guide pages, back
 * and next arrows, and confirm and cancel buttons. The controller also listens to the pager
 * itself. onPageSelected stores the current index in mPosition, and the arrows move relative to
 * that index. It also hides the back arrow on the first page and the next arrow on the last.
 * Confirm posts a tab-select event through PelreRixEventCenter, and cancel opens a fixed web page
 * through Nav. Callers add the view returned by getView.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.guide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.tblive_opensdk.R;

/**
 * 录播入口
 */
public class LiveClipGuideController implements ViewPager.OnPageChangeListener {
    //整个录播配置View
    public View mGuideParentView;

    private Context mContext;

    private Fragment mFragment;

    private ViewPager mViewPager;

    private GuidePagerAdapter mGuideAdapter;
    private View mBackView;
    private View mRightView;
    /**
     * Last index reported by onPageSelected. It starts at 0.
     */
    private int mPosition;

    /**
     * Builds the guide view at once, so the fragment must already be attached for
     * getChildFragmentManager to return a manager.
     */
    public LiveClipGuideController(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
        initViews();
    }

    public View getView() {
        return mGuideParentView;
    }

    private void initViews() {
        mGuideParentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_fragment_livevideo_guide, null, false);

        mViewPager = (ViewPager) mGuideParentView.findViewById(R.id.guide_container);

        mBackView = mGuideParentView.findViewById(R.id.icon_back);
        mBackView.setOnClickListener((v) -> {
            // On page 0 this asks for -1, which ViewPager clamps to 0. In the same way, next on
            // page 4 asks for 5, which is clamped to 4.
            mViewPager.setCurrentItem(mPosition - 1);
        });

        mRightView = mGuideParentView.findViewById(R.id.icon_right);
        mRightView.setOnClickListener((v) -> {
            mViewPager.setCurrentItem(mPosition + 1);

        });

        // Uses the host fragment's child fragment manager, so the page fragments live and die with
        // that fragment.
        mGuideAdapter = new GuidePagerAdapter(mFragment.getChildFragmentManager(),mViewPager);
        mViewPager.setAdapter(mGuideAdapter);
        // A limit of 5 keeps every other page of the five alive while swiping, so no page view is
        // rebuilt and each image is requested only once.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so it is not called for the starting
        // page, and the arrows first show the visibility set in the layout.
        mViewPager.addOnPageChangeListener(this);

        //确定
        mGuideParentView.findViewById(R.id.tv_confirm).setOnClickListener((view) -> {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_select_tab", "live");
        });

        mGuideParentView.findViewById(R.id.tv_cancel).setOnClickListener((view) -> {
            Nav.from(mContext).toUri("https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=323727961175");
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // Case 0 hides only the back arrow and case 4 hides only the next arrow. For example,
        // moving from page 0 to page 1 hits the default branch, which shows the back arrow again.
        switch (position) {
            case 0:
                mBackView.setVisibility(View.GONE);
                break;
            case 4:
                mRightView.setVisibility(View.GONE);
                break;
            default:
                mBackView.setVisibility(View.VISIBLE);
                mRightView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
