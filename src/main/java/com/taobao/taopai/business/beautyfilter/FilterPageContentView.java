/*
 * Builds one page of the record screen's beauty and filter panel. The page kind comes from the
 * type string at the given position in the types list. A "filter" page shows a horizontal list of
 * filter resources from the FilterManager, and a "beauty" page shows two seek bars that edit the
 * recorder's current BeautyData. Filter choices reach RecorderModel.setFilter through the adapter,
 * and seek bar moves are written into BeautyData by index and pushed to
 * RecorderModel.setFaceBeautifier. If the type matches neither kind, or the position is out of
 * range, view stays null.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterPageContentView implements View.OnClickListener {

    public Context context;
    public View view;

    private final RecorderModel mRecorderModel;
    private final List<BeautyFilterType> types;
    private final FilterManager filterManger;

    //滤镜相关
    private ArrayList<FilterRes1> resArrayList;
    private RecyclerView filterScrollView;
    private LinearLayoutManager layoutManager;
    /**
     * Index into types that selects the page kind. filterScroll's parameter of the same name
     * shadows it.
     */
    private int position;

    private FilterBeautyAdapter filterAdapter;


    //美颜相关
    private SeekBar faceBeautyProcess;//嫩肤磨皮
    private SeekBar skinBeautyProcess;//高白美白
    private BeautyData currentBeautydata;
    /**
     * Each flag is cleared on its bar's first progress callback, so that callback sends no
     * tracking event. Later callbacks, user moves or not, are tracked.
     */
    private boolean skinFirstInit = true;
    private boolean faceInit = true;
    private TaopaiParams params;

    private TrackRecyclerViewHelper filterHelper;

    /**
     * Registered with the filter manager only for filter pages. Each method does nothing until
     * filterAdapter has been built in initFilter.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> resList) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
                filterAdapter.updateChooseStatus();
            }
        }

        @Override
        public void updateFilterItemStatus(String url) {
            if (filterAdapter != null) {
                filterAdapter.updateFilterItemStatus(url);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 filter, int position) {
            if (filterAdapter != null) {
                filterAdapter.onItemOnClick(filter, position);
                // Keeps the tapped item in view using the offset worked out in filterScroll.
                filterScroll(position);
            }
        }
    };

    /**
     * The face bar uses index 0. The flag is tested before it is cleared, so only the first
     * callback skips tracking. The value is then written through setValueByIndex, sent to the
     * recorder, and also stored straight into skinBeauty.
     */
    private final SeekBar.OnSeekBarChangeListener faceBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (!faceInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("meifu", params);
            }
            faceInit = false;
            updateBeautydata(i, 0);
            if (currentBeautydata != null) {
                currentBeautydata.skinBeauty = i;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * The skin bar uses index 15 and skinType. Unlike the face bar, the data is updated before the
     * tracking check.
     */
    private final SeekBar.OnSeekBarChangeListener skinBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            updateBeautydata(i, 15);
            if (!skinFirstInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("fuse", params);
            }
            skinFirstInit = false;
            if (currentBeautydata != null) {
                currentBeautydata.skinType = i;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Fields are stored before init runs, because init reads position, types, filterManger and
     * mRecorderModel.
     */
    public FilterPageContentView(ViewGroup rootView, int position, RecorderModel mRecorderModel, List<BeautyFilterType> types, FilterManager filterManger, TaopaiParams params) {
        context = rootView.getContext();
        this.position = position;
        this.mRecorderModel = mRecorderModel;
        this.types = types;
        this.filterManger = filterManger;
        this.params = params;
        init(rootView);
    }

    private void filterScroll(int position) {
        if (position >= 2) {
            // The width is in dp: 18 + 18 + 78 = 114 for position 2, and 7.5 + 18 + 78 = 103.5 for
            // higher positions. For position 5, item 3 is placed with its left edge half of
            // 103.5dp (in px) before the list start. Positions 0 and 1 scroll back to the start.
            float width = (position == 2 ? 18.0F : 7.5F) + 18.0F + 78.0F;
            int padding = ScreenUtils.dpToPx(context, width);
            ((LinearLayoutManager) this.filterScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -padding / 2);
        } else {
            ((LinearLayoutManager) this.filterScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }


    private void init(ViewGroup rootView) {
        if (types != null && types.size() > position) {
            String tag = types.get(position).type;
            if (TextUtils.equals(tag, "filter")) {
                // The callback is set before the list is read, so later manager updates refresh
                // this page's adapter.
                filterManger.setMaterialCallback(materialCallback);
                resArrayList = filterManger.getResArrayList();
                initFilter(rootView);
            } else if (TextUtils.equals(tag, "beauty")) {
                initBeauty(rootView);
            }
        }
    }

    private void initFilter(ViewGroup rootView) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_filter, rootView, false);
        // An empty listener makes the page clickable, so it consumes taps that would otherwise
        // reach views beneath it.
        view.setOnClickListener(v -> {
        });
        this.filterScrollView = (RecyclerView) view.findViewById(R.id.taopai_record_filter_pop_list);
        filterScrollView.addItemDecoration(new FilterItemDecoration(context));
        // The same null check appears in startExposureTrack, so only one horizontal manager is
        // created and attached.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }
        // An empty list from the manager is replaced by its default list. The adapter call below
        // needs at least one entry, because it passes get(0).
        if (resArrayList.isEmpty()) {
            resArrayList = filterManger.initBeautyFilterRes(resArrayList);
        }
        filterAdapter = new FilterBeautyAdapter(context, filterManger, resArrayList, 0, resArrayList.get(0), FilterBeautyAdapter.TYPE_RECORD);
        filterAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int index) {
                FilterRes1 filterRes1 = resArrayList.get(index);
                // The index is stamped onto the resource before it is handed to the recorder.
                filterRes1.filterIndex = index;
                mRecorderModel.setFilter(filterRes1);
            }
        });
        filterScrollView.setAdapter(filterAdapter);
        // Scrolls to the first resource marked chosen. indexOf returns the first equal element.
        for (FilterRes1 filterRes : resArrayList) {
            if (filterRes.choosed) {
                filterScroll(resArrayList.indexOf(filterRes));
                break;
            }
        }
    }

    private void initBeauty(ViewGroup rootView) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_pop_beauty, rootView, false);
        view.setOnClickListener(v -> {
        });
        // The listeners edit this object and hand it back through setFaceBeautifier.
        currentBeautydata = mRecorderModel.getCurrentBeauty();
        faceBeautyProcess = (SeekBar) view.findViewById(R.id.tp_face_beauty);
        faceBeautyProcess.setOnSeekBarChangeListener(faceBeautyListener);

        skinBeautyProcess = (SeekBar) view.findViewById(R.id.tp_skin_beauty);
        skinBeautyProcess.setOnSeekBarChangeListener(skinBeautyListener);
        // -1 takes the default branch, which loads both bars from the stored data.
        updateBeautyPocess(-1);
    }


    private void updateBeautydata(int value, int tag) {
        if (currentBeautydata != null) {
            currentBeautydata.setValueByIndex(value, tag);
            mRecorderModel.setFaceBeautifier(currentBeautydata);
        }
        updateBeautyPocess(tag);
    }

    /**
     * Index 0 refreshes the face bar and 15 refreshes the skin bar. 16 changes nothing, and any
     * other index refreshes both. Every branch except 16 reads currentBeautydata.
     */
    private void updateBeautyPocess(int currentIndex) {
        switch (currentIndex) {
            case 0: {
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                break;
            }
            case 15: {
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
            }
            case 16: {
                break;
            }
            default: {
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
            }
        }
    }

    public void startExposureTrack() {
        // filterScrollView is set only by initFilter, so beauty pages and unknown pages return
        // here.
        if (filterScrollView == null || filterScrollView == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }
        // The helper is built from the adapter and layout manager that are live when this runs, so
        // call this after the filter page exists.
        filterHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager);
        filterScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure is reported only once scrolling has fully settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && filterHelper != null) {
                    filterHelper.trackExposureOfItemWhenIDLE();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
