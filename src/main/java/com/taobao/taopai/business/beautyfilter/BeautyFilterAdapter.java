/*
 * Feeds a ViewPager one FilterBeautyPopup per tab type, building each page on demand. When the
 * pager makes a different position primary, the adapter fires that tab's exposure event: 0 for
 * filters, 1 for beauty, 2 for face beauty. pages holds the currently attached pages.
 * pagesByPosition keeps the most recently created page for each position, so the filter page can
 * be reached later to start its scroll listening.
 */
package com.taobao.taopai.business.beautyfilter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.BeautyFilterType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.VideoRecordingTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyFilterAdapter extends PagerAdapter {

    private final RecorderModel recorder;
    private final FilterManager panelHost;
    /**
     * -1 means no page has been primary yet, so the first setPrimaryItem call always tracks.
     */
    private int selectedPosition = -1;
    private List<BeautyFilterType> filterTypes = new ArrayList<>();
    private List<FilterBeautyPopup> pages = new ArrayList<>();
    private TaopaiParams params;
    private Map<Integer, FilterBeautyPopup> pagesByPosition = new HashMap<>();

    public BeautyFilterAdapter(RecorderModel recorder, FilterManager panelHost, TaopaiParams params) {
        this.recorder = recorder;
        this.panelHost = panelHost;
        this.params = params;
    }

    @Override
    public int getCount() {
        return filterTypes == null ? 0 : filterTypes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page receives the full type list and its own position; the page's view is added to
        // the container and the page itself is returned as the key.
        FilterBeautyPopup page = new FilterBeautyPopup(container, position, this.recorder, filterTypes, this.panelHost, params);
        container.addView(page.popupView);
        pages.add(page);
        pagesByPosition.put(position, page);
        return page;
    }

    public void trackPage(int position) {
        if (position == 0) {
            VideoRecordingTracker.TRACKER.trackFilterExposure(params);
            // Scroll listening is started only for the filter page. If that page was never
            // instantiated, the lookup gives null and only the exposure is tracked.
            FilterBeautyPopup page = pagesByPosition.get(position);
            if (page != null) {
                page.setupScrollListener();
            }
        } else if (position == 1) {
            VideoRecordingTracker.TRACKER.trackBeautyExposure(params);
        } else if (position == 2) {
            VideoRecordingTracker.TRACKER.trackFaceBeautyExposure(params);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // ViewPager calls setPrimaryItem many times for the same position during layout and
        // scrolling, so tracking only on a change gives one exposure per tab switch.
        if (this.selectedPosition != position) {
            trackPage(position);
        }

        this.selectedPosition = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when it is a FilterBeautyPopup whose popupView is that very
        // instance.
        return object instanceof FilterBeautyPopup && (((FilterBeautyPopup) object).popupView == view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((FilterBeautyPopup) object).popupView);
        pages.remove(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (filterTypes != null) {
            return filterTypes.get(position).name;
        }
        return super.getPageTitle(position);
    }

    public void setFilterTypes(List<BeautyFilterType> filterTypes) {
        this.filterTypes = filterTypes;
    }
}
