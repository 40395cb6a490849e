/*
 * Builds the clip guide screen by inflating a layout that holds a ViewPager of five guide pages.
 * Back and forward arrows step the pager, and the arrow that would leave the range at either end
 * is hidden. Confirm posts an event on the shared event center, and cancel hands a fixed page
 * address to Nav. Callers take the inflated view from getView.
 */
package com.taobao.live4anchor.livevideo.guide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;

public class LiveClipGuideController implements ViewPager.OnPageChangeListener {

    /**
     * Last index reported to onPageSelected; the arrow clicks step from it, and it starts at 0 to
     * match the first page.
     */
    private int currentPosition;

    private Context context;
    private Fragment fragment;
    public View rootView;
    private ViewPager guidePager;
    private GuidePagerAdapter pagerAdapter;

    private View backIcon;
    private View rightIcon;

    public LiveClipGuideController(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        initViews();
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.tb_anchor_fragment_livevideo_guide, null, false);
        guidePager = rootView.findViewById(R.id.guide_container);
        backIcon = rootView.findViewById(R.id.icon_back);
        backIcon.setOnClickListener(v -> onBackClick(v));
        rightIcon = rootView.findViewById(R.id.icon_right);
        rightIcon.setOnClickListener(v -> onRightClick(v));
        // Uses the host fragment's child manager, so the host must already be attached when this
        // controller is constructed.
        pagerAdapter = new GuidePagerAdapter(fragment.getChildFragmentManager(), guidePager);
        guidePager.setAdapter(pagerAdapter);
        // A limit of 5 keeps all five pages attached, so swiping never tears down and rebuilds a
        // guide page.
        guidePager.setOffscreenPageLimit(5);
        guidePager.setCurrentItem(0);
        // Added after setCurrentItem(0), so this listener gets no onPageSelected call for the
        // first page, and both arrows start with the visibility the layout gives them.
        guidePager.addOnPageChangeListener(this);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(v));
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));

    }

    private void onBackClick(View v) {
        // Paired with onPageSelected, which removes this arrow on page 0.
        guidePager.setCurrentItem(currentPosition - 1);
    }

    private void onRightClick(View v) {
        guidePager.setCurrentItem(currentPosition + 1);
    }

    private static void onConfirmClick(View v) {
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_select_tab", "live");
    }

    private void onCancelClick(View v) {
        Nav.a(context).b("https://market.example/app/mtb/app-live-anchor-growth/anchordetail.html?id=323727961175");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each branch changes only the arrows it names. Reaching page 4 hides the right arrow but
        // leaves the back arrow as it was, for example still visible after passing through page 3.
        // Moving to pages 1 to 3 shows both arrows again.
        currentPosition = position;
        if (position == 0) {
            backIcon.setVisibility(View.GONE);
        } else if (position == 4) {
            rightIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
