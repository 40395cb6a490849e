/*
 * Builds a three-page troubleshooting screen: a tab strip bound to a ViewPager whose pages are the
 * app info, start procedure and API call procedure fragments, served by an inner
 * FragmentPagerAdapter. Each tab gets a custom TextView label. A selection listener restyles those
 * labels so the selected tab shows orange 16sp text and the others white 14sp. The page list is
 * rebuilt on each onCreateView, so its order fixes which tab index maps to which label.
 */
package com.alibaba.triver.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.triver.content.TriverTabLayout;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TroubleFinderFragment extends Fragment {
    private TriverTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by reference with the adapter; its order is the page order, index 0 to 2.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Attaches an empty arguments Bundle, and no parameters are read back from it.
     */
    public static TroubleFinderFragment newInstance() {
        Bundle args = new Bundle();
        TroubleFinderFragment fragment = new TroubleFinderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_trouble_finder2, container, false);
        tabLayout = (TriverTabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Cleared first because onCreateView can run again for the same fragment instance, for
        // example when it returns from the back stack, and appending without clearing would grow
        // the list past three pages.
        fragments.clear();
        fragments.add(AppInfoFragment.newInstance());
        fragments.add(AppStartProcedureFragment.newInstance());
        fragments.add(ApiCallProcedureFragment.newInstance());
        tabLayout.setupWithViewPager(viewPager, false);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        PagerAdapter pagerAdapter = new PagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The first label starts in the selected style (orange, 16sp) because the pager opens on
        // page 0; the other two start in the unselected style (white, 14sp).
        TextView appInfo = new TextView(getActivity());
        appInfo.setText("小程序信息");
        appInfo.setGravity(Gravity.CENTER);
        appInfo.setTextColor(Color.parseColor("#FF7F00"));
        appInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView appStart = new TextView(getActivity());
        appStart.setText("启动链路");
        appStart.setGravity(Gravity.CENTER);
        appStart.setTextColor(Color.WHITE);
        appStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        TextView appCall = new TextView(getActivity());
        appCall.setText("API调用链路");
        appCall.setGravity(Gravity.CENTER);
        appCall.setTextColor(Color.WHITE);
        appCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Tab indices 0 to 2 must line up with the order of the fragments list, so adding or
        // reordering a page means changing these labels too.
        tabLayout.getTabAt(0).setCustomView(appInfo);
        tabLayout.getTabAt(1).setCustomView(appStart);
        tabLayout.getTabAt(2).setCustomView(appCall);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF7F00"));
        tabLayout.setSelectedTabIndicatorHeight(CommonUtils.dp2px(2));
        // Styles change only through these callbacks; the casts assume every tab's custom view is
        // a TextView, and any other view would throw ClassCastException.
        tabLayout.addOnTabSelectedListener(new TriverTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TriverTabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(Color.parseColor("#FF7F00"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            @Override
            public void onTabUnselected(TriverTabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // Reselecting keeps the current style, so nothing needs to change.
            @Override
            public void onTabReselected(TriverTabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Non-static inner class, so each adapter keeps a reference to its enclosing fragment.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public PagerAdapter(List<Fragment> fragmentList, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the pager shows no pages instead of throwing.
            return fragmentList == null || fragmentList.isEmpty() ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // No bounds check is needed here, because the pager only asks for positions below
            // getCount.
            return fragmentList.get(position);
        }
    }
}
