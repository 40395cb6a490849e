/*
 * Drives the horizontal filter picker in the editor. The constructor registers a FilterManager
 * listener and builds the RecyclerView with a FilterBeautyAdapter over the manager's initial
 * filter list. User picks go to the FilterChangeListener and are tracked by filter name. Manager
 * callbacks update the adapter: a list update re-applies the selection and turns on visible-item
 * tracking, which stays off until then. The scroll listener reports visible items each time
 * scrolling stops.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.VisibleItemTracker;

import java.util.ArrayList;

public class FilterListController {     //filter list view
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FilterBeautyAdapter adapter;
    private VisibleItemTracker scrollHelper;
    private FilterChangeListener listener;

    private int selectedIndex = 0;
    private LinearLayout container;
    private FilterRes1 selectedFilter;
    private ArrayList<FilterRes1> filters = new ArrayList<>();
    private final FilterManager filterSource;

    /**
     * Set as a field initializer, so it exists before the constructor hands it to the manager.
     */
    private final FilterManager.FilterListener callback = new FilterManager.FilterListener() {
        @Override
        public void onFilterListUpdated(ArrayList<FilterRes1> filters) {
            // The list argument is not read here; the selection is re-applied, first the adapter's
            // initial item and then selectedIndex exclusively, before a full refresh.
            if (adapter != null) {
                adapter.selectInitialItem();
                adapter.chooseItemExclusive(selectedIndex);
                adapter.notifyDataSetChanged();
            }

            if(scrollHelper != null){
                scrollHelper.setTrackingEnabled(true);
            }
        }

        @Override
        public void onFilterDownloaded(String absPath) {
            if (adapter != null) {
                adapter.onZipDownloaded(absPath);
            }
        }

        @Override
        public void onFilterSelected(FilterRes1 res, int effectIndex) {
            if (adapter != null) {
                adapter.selectFilter(res, effectIndex);
            }
        }
    };

    /**
     * selected is the starting index and filterRes the starting filter given to the adapter;
     * source must be non-null because it is used at once.
     */
    public FilterListController(Context context, int selected, FilterRes1 filterRes, LinearLayout container, FilterManager source) {
        this.context = context;
        this.selectedIndex = selected;
        this.selectedFilter = filterRes;
        this.container = container;
        this.filterSource = source;
        filterSource.setListener(callback);

        setupRecyclerView();
    }

    public void initScrollHelper(){
        if(context == null){
            return;
        }

        // Creates a layout manager only when none exists; when called from setupRecyclerView, the
        // list's own manager is already set and is reused.
        if(layoutManager == null){
            this.layoutManager = new LinearLayoutManager(context);
        }
        this.scrollHelper = new VisibleItemTracker(adapter, layoutManager, recyclerView);
    }

    public void setListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public interface FilterChangeListener {
        void filterChanged(FilterRes1 res, int effectIndex);
    }

    private void setupRecyclerView() {
        this.recyclerView = container.findViewById(R.id.tp_edit_video_filter);
        FilterItemDecoration itemDecoration = new FilterItemDecoration(context);
        recyclerView.addItemDecoration(itemDecoration);

        // The manager fills the list passed in and returns the one to use; the select listener
        // below indexes into it, so adapter indexes must match this list.
        filters = filterSource.initFilterList(filters);
        adapter = new FilterBeautyAdapter(this.context, filterSource, filters, selectedIndex, selectedFilter, FilterBeautyAdapter.TYPE_ALT);
        adapter.setSelectListener(new FilterBeautyAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int index) {
                if(listener != null){
                    listener.filterChanged(filters.get(index), index);
                }

                TPUTUtil.WatchTracker.trackFilterClick(filters.get(index).name);
            }
        });

        recyclerView.setAdapter(adapter);

        // Set before initScrollHelper so the tracker works with the manager the list actually
        // uses.
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(scrollHelper != null) {
                        scrollHelper.reportVisibleChange();
                    }
                }
            }
        });

        // Tracking starts disabled, so scroll reports wait for the first onFilterListUpdated.
        initScrollHelper();
        if(scrollHelper != null) {
            scrollHelper.setTrackingEnabled(false);
        }
    }

}
