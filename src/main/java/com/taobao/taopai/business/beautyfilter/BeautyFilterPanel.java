/*
 * Builds the tabs of the beauty and filter panel. The filter tab is always present; the beauty tab
 * is added only when the params enable the face beautifier. Each title is pushed both to a tab-bar
 * label and to the adapter's type list in the same order, so label index and page index always
 * match. The tab bar is attached to the pager before the adapter is set.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.View;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.BeautyFilterType;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.capture.ScrollViewPager;
import com.taobao.taopai.business.record.RecorderModel;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterPanel implements View.OnClickListener {

    private BFTabBarLayout tabBar;
    private ScrollViewPager viewPager;

    private List<BeautyFilterType> tabs = new ArrayList<>();
    private final BeautyFilterAdapter adapter;

    public BeautyFilterPanel(View popupView, RecorderModel recorder, FilterManager panelHost, TaopaiParams params) {
        tabBar = popupView.findViewById(R.id.tp_beauty_tab);
        viewPager = popupView.findViewById(R.id.tp_beauty_page);

        adapter = new BeautyFilterAdapter(recorder, panelHost, params);

        BeautyFilterType filterTab = new BeautyFilterType();
        BeautyFilterType beautifierTab = new BeautyFilterType();
        Context context = popupView.getContext();

        filterTab.name = context.getResources().getString(R.string.taopai_edit_filter);
        filterTab.type = "filter";
        beautifierTab.name = context.getResources().getString(R.string.taopai_edit_beauty);
        beautifierTab.type = "beauty";

        tabs.add(filterTab);
        tabBar.setTabOne(filterTab.name);
        // Without the face beautifier the list holds one tab, so the pager has a single page and
        // the second label stays as the layout leaves it.
        if (params.hasFaceBeautifier()) {
            tabs.add(beautifierTab);
            tabBar.setTabTwo(beautifierTab.name);
        }
        // now there are only two tabs. reserve 3 tabs

        tabBar.setViewPager(viewPager);

        adapter.setFilterTypes(tabs);
        // Keeps every tab's page alive off screen, so switching tabs does not destroy and rebuild
        // pages.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(adapter);
    }

    /**
     * Fires the exposure event for whichever tab the pager currently shows.
     */
    public void trackCurrentPage() {
        if (adapter != null && viewPager != null) {
            adapter.trackPage(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
