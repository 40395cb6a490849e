/*
 * Creates one FilterPageContentView4 per entry in the types list for a ViewPager, handing every
 * page the same callback and the same filter, face-template and makeup managers. setTypes must
 * supply the list before the pager queries getCount. Pages are recorded by position so that
 * exposure tracking can fire on the first page whenever it becomes the primary item after another
 * page.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyFilterAdapter4 extends PagerAdapter {
    private List<BeautyFilterType> types = new ArrayList<>();
    private List<FilterPageContentView4> contentViews = new ArrayList<>();
    /**
     * Keyed by position and overwritten on re-instantiation; destroyItem removes pages from
     * contentViews but not from here.
     */
    private Map<Integer,FilterPageContentView4> viewMap = new HashMap<>();
    private final ITBOpenCallBack mTBOpenCallBack;
    private final FilterManager filterManager;
    private final FaceTemplateManager mFaceTemplateManager;
    private final MakeUpManager mMakeUpManager;
	
	/**
	 * Starts at -1 so the first setPrimaryItem call always counts as a change.
	 */
	private int tabPosition = -1;

    public BeautyFilterAdapter4(ITBOpenCallBack openCallBack, FilterManager filterManager, FaceTemplateManager faceTemplateManager, MakeUpManager makeUpManager){
        mTBOpenCallBack = openCallBack;
        this.filterManager = filterManager;
        mFaceTemplateManager = faceTemplateManager;
        mMakeUpManager = makeUpManager;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page receives the whole types list plus its own position.
        FilterPageContentView4 view = new FilterPageContentView4(container, position, mTBOpenCallBack, types, filterManager, mFaceTemplateManager, mMakeUpManager);
        container.addView(view.view);
        contentViews.add(view);
        viewMap.put(position, view);

        // The page object is returned rather than its view, and isViewFromObject matches the two
        // through the page's view field.
        return view;
    }

    /**
     * Only position 0 triggers exposure tracking, and it is skipped if that page has not been
     * instantiated.
     */
    public void trackDependsOnPos(int position) {
        if (position == 0) {
            FilterPageContentView4 contentView = viewMap.get(position);
            if (contentView != null) {
                contentView.startExposureTrack();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem repeatedly for the same page, so tracking runs only on a
        // change. For example, -1→0 tracks, 0→1 does nothing, and 1→0 tracks again.
        if (tabPosition != position) {
			trackDependsOnPos(position);
        }
		tabPosition = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        if (o instanceof FilterPageContentView4) {
            return ((FilterPageContentView4)o).view == view;
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FilterPageContentView4 item = (FilterPageContentView4) object;
        container.removeView(item.view);
        contentViews.remove(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types != null ? types.get(position).name : super.getPageTitle(position);
    }

    public void setTypes(List<BeautyFilterType> types) {
        this.types = types;
    }
}
