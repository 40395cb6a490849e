/*
 * Lists image filters in a horizontal RecyclerView and reports which filter the user taps.
 * FilterManager, taken from the FilterComponent in onCreate or prefetchFilterRes, fills
 * resArrayList and later pushes list refreshes, finished downloads and selections to the adapter
 * through materialCallback. initAdapter builds the adapter once, either early through
 * prefetchFilterRes or in onViewCreated. Its select callback forwards the tapped FilterRes1 and
 * its index to FilterChangedListener and records a tracking event. When scrolling settles,
 * VisibleItemTracker is asked to report which items became visible.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterItemDecoration;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.VisibleItemTracker;

import java.util.ArrayList;

/**
 * Function: 图片滤镜选择
 */
public class BottomFilterFragment extends BaseFragment {

    public static final String TAG_ADD_NAME = BottomFilterFragment.class.getName();

    /**
     * Initial selection handed to the adapter when it is built; nothing here assigns filterRes, so
     * it is passed as null.
     */
    private int mFilterIndex = 0;

    private RecyclerView           mRecyclerView;
    private FilterChangedListener  mOnFilterChangedListener;
    private View.OnClickListener   mOnCloseClickListener;
    FilterManager                  filterManager;
    public  FilterBeautyAdapter    filterBeautyAdapter;
    private ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    private FilterRes1 filterRes;

    private VisibleItemTracker helper;

    /**
     * Every callback checks for null because the listener is registered in onCreate, while the
     * adapter may only be built later in onViewCreated.
     */
    private final FilterManager.FilterListener materialCallback = new FilterManager.FilterListener() {
        @Override
        public void onFilterListUpdated(ArrayList<FilterRes1> resArrayList) {
            if (filterBeautyAdapter != null) {
                // On a refreshed list the adapter re-picks its initial item before redrawing, so
                // the highlight matches the new data.
                filterBeautyAdapter.selectInitialItem();
                filterBeautyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFilterDownloaded(String filterID) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onZipDownloaded(filterID);
            }
        }

        @Override
        public void onFilterSelected(FilterRes1 filterRes, int index) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.selectFilter(filterRes, index);
            }
        }
    };

    public interface FilterChangedListener {
        void onFilterChanged(FilterRes1 filterRes, int index);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    /**
     * Returns -1 until a FilterManager is attached, otherwise whatever indexOfFilter gives for the
     * name.
     */
    public int getIndexByName(String name) {
        if (filterManager == null) {
            return  -1;
        }
        return filterManager.indexOfFilter(name);
    }

    public void setOnFilterChangedListener(FilterChangedListener listener) {
        mOnFilterChangedListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_filter_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilterComponent component = getComponent();
        // With no component there is nothing to load filters from, so the host activity is
        // finished and the rest of setup is skipped.
        if (component == null) {
            getActivity().finish();
            return;
        }
        filterManager = component.filter();
        filterManager.setListener(materialCallback);
        // The returned list replaces the field; this field is what initAdapter hands to the
        // adapter and what the select callback indexes into.
        resArrayList = filterManager.initFilterList(resArrayList);
    }

    /**
     * Lets a caller load filters and build the adapter before the fragment's own lifecycle runs.
     * The manager is taken from the component only when none is set, and materialCallback is
     * registered only in onCreate, not here.
     */
    public void prefetchFilterRes(Context context,FilterComponent component) {
        if (filterManager == null) {
            filterManager = component.filter();
        }
        resArrayList = filterManager.initFilterList(resArrayList);
        initAdapter(context);
    }

    private void initAdapter(Context context){
        // The adapter is built at most once; a later call, such as from onViewCreated after a
        // prefetch, keeps the existing adapter and its original context.
        if (filterBeautyAdapter != null) {
            return;
        }
        filterBeautyAdapter = new FilterBeautyAdapter(context, filterManager,
                resArrayList, mFilterIndex, filterRes, FilterBeautyAdapter.TYPE_ALT);

        filterBeautyAdapter.setSelectListener(new FilterBeautyAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int index) {
                if (mOnFilterChangedListener != null) {
                    // The adapter position is used directly as an index into resArrayList; the
                    // tracking call runs even when no listener is set.
                    mOnFilterChangedListener.onFilterChanged(resArrayList.get(index), index);
                }
                TPUTUtil.WatchTracker.trackFilterClick(resArrayList.get(index).name);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));

        initAdapter(getContext());

        // item曝光打点
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visibility is reported only when scrolling settles to idle, not on every frame;
                // helper stays null until the end of onViewCreated.
                if(newState==RecyclerView.SCROLL_STATE_IDLE && helper!=null) {
                    helper.reportVisibleChange();
                }
            }
        });

        mRecyclerView.setAdapter(filterBeautyAdapter);

        // Built after the adapter is attached, so the tracker works over the populated list and
        // the configured layout manager.
        helper = new VisibleItemTracker(filterBeautyAdapter, linearLayoutManager, mRecyclerView);
    }

    /**
     * Highlights a filter and scrolls to it. Nothing happens before the adapter exists or when
     * index is greater than the item count. With a null filter at index 0, the first entry of the
     * manager's list is used, so setSelected(null, 0) selects that first filter.
     */
    public void setSelected(FilterRes1 currentRes, int index) {
        if (filterBeautyAdapter == null) {
            return;
        }
        if (filterBeautyAdapter.getItemCount() < index) {
            return;
        }
        if (currentRes == null && index == 0) {
            currentRes = filterManager.getFilterList().get(0);
        }
        filterBeautyAdapter.selectFilter(currentRes, index);
        // Before the view exists only the adapter's selection changes, with no scroll.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(index);
        }
    }
}
