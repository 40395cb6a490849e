/*
 * Sets up the beauty/filter panel: a tab bar linked to a pager whose pages come from
 * BeautyFilterAdapter. The filter page is always added. The beauty page is added only when the
 * parameters report a face beautifier, so the pager holds one or two pages, in that order.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.view.NoGestureViewPager;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterWindow implements View.OnClickListener {

    private BFTabBarLayout filterTab;
    private NoGestureViewPager filterPager;

    private List<BeautyFilterType> types = new ArrayList<>();
    private final BeautyFilterAdapter filterAdapter;

    public BeautyFilterWindow(View rootView,RecorderModel recorderModel, FilterManager filterMgr, TaopaiParams params) {
        filterTab = rootView.findViewById(R.id.tp_beauty_tab);
        filterPager = rootView.findViewById(R.id.tp_beauty_page);

        filterAdapter = new BeautyFilterAdapter(recorderModel, filterMgr, params);
        BeautyFilterType tempTypeFilter = new BeautyFilterType();
        BeautyFilterType tempTypeBeauty = new BeautyFilterType();
        Context context = rootView.getContext();
        tempTypeFilter.name = context.getResources().getString(R.string.taopai_edit_filter);
        // The type strings tag each page for the adapter, while the shown tab names come from
        // string resources.
        tempTypeFilter.type = "filter";
        tempTypeBeauty.name = context.getResources().getString(R.string.taopai_edit_beauty);
        tempTypeBeauty.type = "beauty";

        types.add(tempTypeFilter);
        filterTab.setTabOne(tempTypeFilter.name);
        if (params.hasFaceBeautifier()) {
            types.add(tempTypeBeauty);
            filterTab.setTabTwo(tempTypeBeauty.name);
        }
        filterTab.setViewPager(filterPager);
        filterAdapter.setTypes(types);
        // The limit equals the page count, so every page stays built while the user switches tabs.
        filterPager.setOffscreenPageLimit(types.size());
        filterPager.setAdapter(filterAdapter);
    }

    public void onShowTrack(){
        if(filterAdapter != null && filterPager != null){
            // Reports the page now showing by its pager index: 0 is filter, and 1 is beauty when
            // that page exists.
            filterAdapter.trackDependsOnPos(filterPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
