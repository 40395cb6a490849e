/*
 * Pager adapter that gives each BeautyFilterType its own BeautyFilterPanel page. It builds each
 * panel from the collaborators passed to the constructor. instantiateItem creates a panel,
 * attaches its rootView and records it, and destroyItem releases and detaches it. setPrimaryItem
 * sends each change of the current page to activatePosition, and only page 0 then refreshes its
 * layout. Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the
 * pager drop and rebuild every page, for example after setFilterTypes.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tblive_opensdk.common.LivePushControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyAdapter4 extends PagerAdapter {
    /**
     * Starts at -1 so that the first setPrimaryItem call always counts as a page change.
     */
    private int currentPosition = -1;
    private List<BeautyFilterType> filterTypes = new ArrayList<>();
    private List<BeautyFilterPanel> pageHolders = new ArrayList<>();
    /**
     * Keyed by page position; a later instantiateItem for the same position replaces the entry.
     */
    private Map<Integer, BeautyFilterPanel> holdersByPosition = new HashMap<>();
    private final LivePushControl sharedCallback;
    private final BeautyFilterLoader loader;
    private final BeautyResStore pageListener;
    private final BeautyConfigLoader creator;
    private final BeautyDataProvider dataProvider;

    public BeautyAdapter4(LivePushControl sharedCallback,
                          BeautyFilterLoader assetLoader,
                          BeautyResStore pageListener,
                          BeautyConfigLoader creator,
                          BeautyDataProvider dataProvider) {
        this.sharedCallback = sharedCallback;
        this.loader = assetLoader;
        this.pageListener = pageListener;
        this.creator = creator;
        this.dataProvider = dataProvider;
    }

    @Override
    public int getCount() {
        if (filterTypes == null) {
            return 0;
        }
        return filterTypes.size();
    }

    /* Creates the panel for the page at the given position */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each panel receives the whole type list plus its own position, along with the shared
        // collaborators.
        BeautyFilterPanel holder = new BeautyFilterPanel(container, position, sharedCallback, filterTypes,
                loader, pageListener, creator, dataProvider);
        container.addView(holder.rootView);
        pageHolders.add(holder);
        holdersByPosition.put(position, holder);
        return holder;
    }

    // Only the first page gets its layout refreshed when it becomes active
    public void activatePosition(int position){
        if (position == 0) {
            BeautyFilterPanel holder = holdersByPosition.get(position);
            if (holder != null) {
                holder.refreshFilterLayout();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem many times for the same page, and this check makes
        // activation run only when the current page actually changes.
        if (currentPosition != position){
            activatePosition(position);
        }
        currentPosition = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the panel itself, matched to its view by rootView identity.
        return o instanceof BeautyFilterPanel && ((BeautyFilterPanel) o).rootView == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        BeautyFilterPanel holder = (BeautyFilterPanel) o;
        holder.release();
        container.removeView(holder.rootView);
        pageHolders.remove(o);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list falls through to the base title; otherwise the position must be within the
        // list.
        if (filterTypes != null) {
            return filterTypes.get(position).name;
        }
        return super.getPageTitle(position);
    }


    /**
     * Only swaps the list reference. The pager sees the new count only after notifyDataSetChanged,
     * and a null list makes getCount return 0.
     */
    public void setFilterTypes(List<BeautyFilterType> filterTypes) {
        this.filterTypes = filterTypes;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
