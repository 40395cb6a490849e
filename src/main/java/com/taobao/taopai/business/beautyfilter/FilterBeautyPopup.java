/*
 * Builds the content view for one tab of the recorder's beauty/filter panel, chosen by the type
 * string at tabIndex in beautyFilterTypes. "filter" yields a horizontal RecyclerView of FilterRes1
 * entries, and adapter selections go to RecorderModel.setFilter. "beauty" yields two SeekBars that
 * edit the BeautyData taken from RecorderModel and hand it back on every move. For filters, a
 * FilterManager listener refreshes the adapter on list updates, finished downloads and external
 * selections. The view is built in the constructor and exposed as popupView, which stays null for
 * other types or an out-of-range index.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.BeautyFilterType;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterItemDecoration;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.VisibleItemTracker;
import com.taobao.taopai.business.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class FilterBeautyPopup implements View.OnClickListener {
    //滤镜列表
    private RecyclerView filterListView;
    private int tabIndex;
    private FilterBeautyAdapter filterAdapter;
    //底部列表需要的数据列表
    private ArrayList<FilterRes1> filterItems;
    //弹窗view
    public View popupView;
    private final RecorderModel recordController;
    //顶部栏数据列表
    private final List<BeautyFilterType> beautyFilterTypes;
    //滤镜数据管理类
    private final FilterManager filterManager;

    /**
     * These flags skip analytics for the first onProgressChanged of each SeekBar, which the
     * initial syncSeekBars(-1) can trigger, so only later moves are tracked.
     */
    private boolean skinTypeFirstChange = true;
    private boolean skinBeautyFirstChange = true;

    public Context context;
    //滤镜列表布局
    private LinearLayoutManager layoutManager;
    private VisibleItemTracker scrollHelper;
    private TaopaiParams params;

    public FilterBeautyPopup(ViewGroup parent,
                             int beautyFilterTabIndex,
                             RecorderModel recorderModel,
                             List<BeautyFilterType> beautyFilterTypes,
                             FilterManager filterManager,
                             TaopaiParams params) {
        this.context = parent.getContext();
        this.tabIndex = beautyFilterTabIndex;
        this.recordController = recorderModel;//录制辅助类
        this.beautyFilterTypes = beautyFilterTypes;
        this.filterManager = filterManager;
        this.params = params;
        setupPopup(parent);
    }

    /**
     * Registered with FilterManager only for the filter tab; each callback does nothing until
     * filterAdapter exists.
     */
    private final FilterManager.FilterListener filterListener = new FilterManager.FilterListener() {

        @Override
        public void onFilterDownloaded(String zipUrl) {
            if(filterAdapter != null){
                filterAdapter.onZipDownloaded(zipUrl);
            }
        }

        @Override
        public void onFilterSelected(FilterRes1 filterRes1,int index) {
            if(filterAdapter != null){
                filterAdapter.selectFilter(filterRes1,index);
                scrollToFilter(index);
            }
        }

        // filterItems is the same list object that FilterManager appends to, so this callback only
        // asks the adapter to redraw and reselect.
        @Override
        public void onFilterListUpdated(ArrayList<FilterRes1> list) {
            if(filterAdapter != null){
                filterAdapter.notifyDataSetChanged();
                filterAdapter.selectInitialItem();
            }
        }
    };

    /**
     * For index 2 or more, position index-2 is aligned to the start and shifted left by half of a
     * dp width. For example, index 2 gives dip2px(18+18+78 = 114) with the offset -57dp in px.
     * Index 5 gives dip2px(103.5), position 3, and half that as the offset. Indexes 0 and 1 scroll
     * back to the start.
     */
    private void scrollToFilter(int index) {
        if(index >= 2){
            int itemSize = DensityUtil2.dip2px(context, (index == 2 ? 18f : 7.5f) + 18f + 78f);
            ((LinearLayoutManager) filterListView.getLayoutManager())
                .scrollToPositionWithOffset(index - 2, -itemSize / 2);
        }else {
            ((LinearLayoutManager) filterListView.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }

    private void setupPopup(ViewGroup parent) {
        String type = null;
        // An index past the end of the list, or an unknown type, builds nothing and leaves
        // popupView and all views null.
        if(beautyFilterTypes != null && beautyFilterTypes.size() > tabIndex) {
            type = beautyFilterTypes.get(tabIndex).type;
            if (TextUtils.equals(type, "filter")) {
                // The listener is set before the list is fetched, so callbacks from the requests
                // started below reach this popup.
                filterManager.setListener(filterListener);
                filterItems = filterManager.getFilterList();
                setupFilterPopup(parent);
            } else if (TextUtils.equals(type, "beauty")) {
                setupBeautyPopup(parent);
            }
        }
    }

    private void setupFilterPopup(ViewGroup parent) {
        //从xml加载
        View view = LayoutInflater.from(context)
            .inflate(R.layout.taopai_record_filter,parent,false);
        view.setOnClickListener(FilterPopupNoOpClickListener.INSTANCE);
        popupView = view;
        filterListView = view.findViewById(R.id.taopai_record_filter_pop_list);
        //item间距
        filterListView.addItemDecoration(new FilterItemDecoration(context));
        if(this.layoutManager == null) {
            //布局方式线性水平
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            filterListView.setLayoutManager(layoutManager);
        }
        //加载滤镜列表
        if(filterItems.isEmpty()) {
            this.filterItems = filterManager.initFilterList(filterItems);
        }
        //初始化适配器
        filterAdapter = new FilterBeautyAdapter(context, filterManager, filterItems,
            0, filterItems.get(0), FilterBeautyAdapter.TYPE_NORMAL);

        // Adapter taps store the index on the entry and pass the entry to the recorder; the index
        // refers to filterItems.
        filterAdapter.setSelectListener(new FilterBeautyAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int index) {
                FilterRes1 filterRes = filterItems.get(index);
                filterRes.filterIndex = index;
                recordController.setFilter(filterRes);
            }
        });

        filterListView.setAdapter(filterAdapter);

        // Brings the first entry marked choosed into view; before the load finishes this is the
        // no-filter entry, which FilterManager creates already chosen.
        for (FilterRes1 item : filterItems) {//选中
            if (item.choosed) {
                int idx = filterItems.indexOf(item);
                scrollToFilter(idx);
                break;
            }
        }
    }

    //美颜调节
    private SeekBar faceBeautySeekBar;
    private SeekBar skinBeautySeekBar;
    /**
     * beautyData is whatever RecorderModel.getBeautyData returns; updateBeautyValue edits it and
     * hands it back through setBeautyData.
     */
    private void setupBeautyPopup(ViewGroup parent) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.taopai_record_pop_beauty, parent,false);
        popupView = view;
        view.setOnClickListener(BeautyPopupNoOpClickListener.INSTANCE);
        beautyData = this.recordController.getBeautyData();

        faceBeautySeekBar = view.findViewById(R.id.tp_face_beauty);
        faceBeautySeekBar.setOnSeekBarChangeListener(faceBeautyListener);

        skinBeautySeekBar =  view.findViewById(R.id.tp_skin_beauty);
        skinBeautySeekBar.setOnSeekBarChangeListener(skinBeautyListener);

        // -1 is neither 0, 15 nor 16, so both bars take their values from beautyData.
        syncSeekBars(-1);
    }

    private BeautyData beautyData;

    /**
     * type is the BeautyData index the listeners pass: 0 for the face bar (skinBeauty), 15 for the
     * skin bar (skinType). With a null beautyData the value is dropped, but the bars are still
     * synced.
     */
    private void updateBeautyValue(int value,int type) {
        if(beautyData != null) {
            beautyData.setValueByIndex(value, type);
            this.recordController.setBeautyData(beautyData);
        }
        syncSeekBars( type);
    }

    /**
     * Redraws only the bar matching the changed index. 15 refreshes the skin bar from skinType, 0
     * refreshes the face bar from skinBeauty, 16 refreshes neither, and any other value, such as
     * -1, refreshes both.
     */
    private void syncSeekBars(int type) {
        if (type == 15) {
            skinBeautySeekBar.setProgress((int) beautyData.skinType);
        } else if (type == 0) {
            faceBeautySeekBar.setProgress((int) beautyData.skinBeauty);
        } else if(type != 16) {
            faceBeautySeekBar.setProgress((int) beautyData.skinBeauty);
            skinBeautySeekBar.setProgress((int) beautyData.skinType);
        }
    }

    /**
     * Face bar: tracks "meifu" after the first change, applies the value as index 0, then copies
     * progress into skinBeauty.
     */
    private final SeekBar.OnSeekBarChangeListener faceBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!skinBeautyFirstChange) {
                VideoRecordingTracker.TRACKER.trackBeautyClick("meifu", params);
            }
            skinBeautyFirstChange = false;
            updateBeautyValue(progress,0);
            if(beautyData != null) {
                beautyData.skinBeauty = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Skin bar: same flow with index 15, tracking "fuse" and copying progress into skinType; here
     * the update runs before the tracking check.
     */
    private final SeekBar.OnSeekBarChangeListener skinBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateBeautyValue(progress,15);
            if(!skinTypeFirstChange) {
                VideoRecordingTracker.TRACKER.trackBeautyClick("fuse",params);
            }
            skinTypeFirstChange = false;
            if(beautyData != null) {
                beautyData.skinType = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing unless the filter tab was built; otherwise it attaches a tracker that reports
     * visible items.
     */
    public void setupScrollListener() {
        if (filterListView == null || filterListView == null) {
            return;
        }
        if(this.layoutManager == null) {
            //布局方式线性水平
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            filterListView.setLayoutManager(layoutManager);
        }
        this.scrollHelper = new VisibleItemTracker(this.filterAdapter, layoutManager);
        filterListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports only on SCROLL_STATE_IDLE, so a drag or fling is reported once, when it
                // comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollHelper != null) {
                    scrollHelper.reportVisibleChange();
                }
            }
        });
    }

}
