/*
 * Builds one camera adjustment panel for a live stream and connects its controls to the push
 * instance held by LivePushControl. The panel type comes from the entry at `position` in the type
 * list: filter, beauty, body shape, makeup, or the normal brightness and focus panel. The
 * constructor reads the per-user no-filter preference, inflates the matching layout into rootView
 * and registers with EventCenter; release() undoes the registration, cancels the report timers and
 * releases the filter and makeup loaders. A click on a list item goes to a select method, which
 * updates the seek bar and its marks, pushes parameters to the stream, and saves ids and strengths
 * under preference keys ending in Login.getUserId(). Seek bar listeners push strength while the
 * user drags and save it when the drag ends. Loader listeners feed list changes that arrive later
 * back into the adapters, and reportPageEvent and reportBeautyEvent send the analytics events.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.BeautyApplier;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyDataFactory;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautySetAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautySetData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.TopSmoothScroller;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape.BodyShapeDataFactory;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape.BodyShapeSetAdapter;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape.BodyShapeSetData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape.KBBodyShapeRes;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.device.DeviceSupport;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.BeautyTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.FilterTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBFilterRes1;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MakeUpCategory;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.KBFilterChoosePopupWindow;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.NavSeekBar1;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.mark.SeekPoint;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * onClick has an empty body and the EventObserver side listens to one event name, so nearly all
 * behavior runs through listeners that this class sets on its own views, adapters and loaders.
 */
public class BeautyFilterPanel implements View.OnClickListener, EventObserver {
    /**
     * Taken from the container in the constructor; used for inflation, toasts and every preference
     * read and write.
     */
    public Context context;
    /**
     * Shows and hides the name tips. A new tip calls removeCallbacksAndMessages(null) on it, which
     * cancels the pending hide of the previous tip, so each tip gets its own 5-second window.
     */
    private Handler uiHandler;
    /**
     * Kept separate from uiHandler so that clearing name-tip posts never cancels the delayed
     * filter usage report, and the reverse. A no-argument Handler binds to the looper of the
     * thread that runs the constructor, so the panel must be built on the UI thread.
     */
    private Handler filterHandler;
    /**
     * Holds only the delayed makeup usage report, so each new makeup pick can restart that
     * 15-second timer without touching other posts.
     */
    private Handler makeUpHandler;
    /**
     * Set by whichever inflate method runs. It is inflated with attachToRoot false, so the caller
     * must add it to a parent. It stays null for the "face" type, for unknown types, and when
     * position is out of range.
     */
    public View rootView;
    private RecyclerView filterRecycler;
    private FilterBeautyAdapter filterAdapter;
    private View filterCon;
    private TextSwitcher filterNameSwitcher;
    private TextView filterAlphaText;
    private SeekBar filterSeekBar;
    /**
     * Last filter picked in the list; filterAlphaListener writes its alpha while the user drags.
     */
    private KBFilterRes1 selectedFilter;
    private BeautyTagAdapter beautyTagAdapter;
    private RecyclerView beautyTagRecycler;
    /**
     * Brightness seek bar value, loaded from the shared "live_brightness" key with default 50.
     */
    private int brightness;
    private SeekBar overlaySeekBar;
    private AlphaMarkHelper filterHelper;
    private LinearLayoutManager linearLayoutManager;
    private KBFilterChoosePopupWindow filterChoosePopup;
    private KBBeautyRes beautyRes;
    private RecyclerView beautyRecycler;
    private BeautySetAdapter beautySetAdapter;
    private View beautyAlphaCon;
    private TextView beautyAlphaText;
    private SeekBar beautySeekBar;
    private AlphaMarkHelper beautyAlphaHelper;
    private ViewSwitcher beautyNameSwitcher;
    private ViewSwitcher bodyShapeNameSwitcher;
    /**
     * Row last clicked in the beauty list. Its content_type tells beautySeekBarListener how to
     * read the progress: 1 means the alpha of a KBBeautyRes, 2 means a face-shape factor.
     */
    private BeautySetData selectedBeauty;
    private BodyShapeSetData selectedBodyShape;
    private SeekBar bodyShapeSeekBar;
    private View bodyShapeCon;
    private TextView bodyShapeAlphaText;
    private AlphaMarkHelper bodyShapeAlphaHelper;
    private RecyclerView bodyShapeRecycler;
    private BodyShapeSetAdapter bodyShapeAdapter;
    private NavSeekBar1 makeUpSeekBar;
    private NavSeekBar1 makeUpFilterSeekBar;
    private TextView makeUpProgressText;
    private TextView makeUpFilterProgressText;
    private AlphaMarkHelper makeUpHelper;
    private AlphaMarkHelper makeUpFilterHelper;
    private RecyclerView makeUpRecycler;
    private MakeUpAdapter makeUpAdapter;
    private View makeUpCon;
    private TextSwitcher makeUpNameSwitcher;
    private TopSmoothScroller filterScroller;
    private TopSmoothScroller beautyScroller;
    private TopSmoothScroller bodyShapeScroller;

    /**
     * Panel type descriptors; only the entry at `position` is used.
     */
    private final List<BeautyFilterType> typeList;
    private final BeautyFilterLoader filterModel;
    private final BeautyResStore beautyDataSource;
    private final BeautyConfigLoader beautyModel;
    private final BeautyDataProvider makeUpModel;

    /**
     * Filter entries shown by filterAdapter. onFilterInserted inserts into this list, and
     * onFilterSelected indexes into it.
     */
    private ArrayList<KBFilterRes1> filterResList;
    /**
     * Filter category tags. inflateFilterPanel removes tags with an empty categoryId, so indices
     * here count only tags that have a category.
     */
    private ArrayList<FilterTag> filterTypeList;
    private ArrayList<KBBeautyRes> beautyResList;
    /**
     * Flat beauty list. Group headers (content_type 3) expand their children inline right after
     * themselves, so indices shift on every expand or collapse.
     */
    private List<BeautySetData> beautySetList;
    private ArrayList<BeautyTag> beautyTagList;
    private ArrayList<MakeUpCategory> makeUpCategories;
    private ArrayList<KBMakeUpRes1> makeUpResList;
    private List<BodyShapeSetData> bodyShapeList;
    /**
     * Face items from the beauty loader. selectedShape is the item whose itemId matches the saved
     * shape id.
     */
    private List<BeautyConfigLoader.FaceItem> skinTypes;
    private BeautyConfigLoader.FaceItem selectedShape;

    private LivePushControl livePusher;

    /**
     * Index into typeList that chooses which panel this instance builds.
     */
    private int position;

    /**
     * Every collaborator is stored before setupPanel runs, because the inflate methods read these
     * fields right away.
     */
    public BeautyFilterPanel(
            ViewGroup container,
            int position,
            LivePushControl livePushControl,
            List<BeautyFilterType> beautyFilterTypes,
            BeautyFilterLoader model,
            BeautyResStore beautyDataSource,
            BeautyConfigLoader beautyConfigModel,
            BeautyDataProvider makeUpModel) {
        this.context = container.getContext();
        this.uiHandler = new Handler();
        this.filterHandler = new Handler();
        this.makeUpHandler = new Handler();
        this.position = position;
        this.livePusher = livePushControl;
        this.typeList = beautyFilterTypes;
        this.filterModel = model;
        this.beautyDataSource = beautyDataSource;
        this.beautyModel = beautyConfigModel;
        this.makeUpModel = makeUpModel;
        // Must be read before setupPanel, because the makeup panel and the beauty expand logic
        // already branch on noFilter while they are being built.
        noFilter = PreferenceUtils.getBooleanOrDefault(context, "beauty_no_filter" + Login.getUserId(), false);
        setupPanel(container);
        // Registration happens after the views exist; release() is the matching unregister.
        EventCenter.getInstance().register(this);
    }

    /**
     * Scrolls so that the item two places before the target sits at the left edge, shifted left by
     * half of a computed width. For index 2 the width is dpToPx(18+78+18 = 114 dp) and item 0 is
     * offset by minus half of it. For index 5 it is 18+78+7.5 = 103.5 dp and item 3 is offset.
     * Indices 0 and 1 scroll to the start. The cast relies on the LinearLayoutManager set in
     * inflateMakeUpPanel.
     */
    private void scrollMakeUpTo(int filterIndex) {
        if (filterIndex >= 2) {
            boolean first = filterIndex == 2;
            int extraSpace = DisplayUtils2.dpToPx(context, 18f + 78 + (first ? 18f : 7.5f));
            ((LinearLayoutManager) makeUpRecycler.getLayoutManager()).scrollToPositionWithOffset(filterIndex - 2, -extraSpace / 2);
        } else {
            ((LinearLayoutManager) makeUpRecycler.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Same positioning as scrollMakeUpTo, applied to filterRecycler. The cast relies on the
     * LinearLayoutManager installed in inflateFilterPanel.
     */
    private void scrollFilterTo(int filterIndex) {
        if (filterIndex >= 2) {
            boolean first = filterIndex == 2;
            int extraSpace = DisplayUtils2.dpToPx(context, 18f + 78 + (first ? 18f : 7.5f));
            ((LinearLayoutManager) filterRecycler.getLayoutManager()).scrollToPositionWithOffset(filterIndex - 2, -extraSpace / 2);
        } else {
            ((LinearLayoutManager) filterRecycler.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Only one branch runs, chosen by exact string match on the type. Each branch loads its data,
     * inflates into rootView and sends an exposure event. The order differs per branch: the makeup
     * branch reports before inflating, the filter branch after.
     */
    private void setupPanel(ViewGroup group) {
        // A null list or an out-of-range position builds nothing and leaves rootView null.
        if (typeList == null || typeList.size() <= position) {
            return;
        }
        String type = typeList.get(position).type;
        if (TextUtils.equals(type, "filter")) {
            // The listener is registered before the lists are read. Callbacks that arrive before
            // filterAdapter exists are ignored by the null checks inside filterListener.
            filterModel.setListener(filterListener);
            filterTypeList = filterModel.getFilterTypes();
            filterResList = filterModel.getFilterList();
            inflateFilterPanel(group);
            reportPageEvent("mlFilter_EXP");
        } else if (TextUtils.equals(type, "beauty")) {
            beautyResList = beautyDataSource.getBeautyList();
            inflateBeautyPanel(group);

            reportPageEvent("mlBeautyLive_EXP");
        } else if (TextUtils.equals(type, "bodyShape")) {
            inflateBodyShapePanel(group);
            reportPageEvent("mlBodyShapeLive_EXP");
        } else if (TextUtils.equals(type, "face")) {
            reportPageEvent("mlBeautyShape_EXP");

        } else if (TextUtils.equals(type, "makeup")) {
            reportPageEvent("mlBeautyMakeup_EXP");
            // Same order as the filter branch: listener first, then the list and categories, then
            // inflation.
            makeUpModel.setListener(makeUpListener);
            makeUpResList = makeUpModel.getMakeUpList();
            makeUpCategories = makeUpModel.getMakeUpCategories();
            inflateMakeUpPanel(group);
        } else if (TextUtils.equals(type, "normal")) {
            inflateNormalPanel(group);
        }
    }

    /**
     * Receives changes from BeautyFilterLoader, which may call back before or after the adapter
     * exists, so every method checks filterAdapter first.
     */
    private final BeautyFilterLoader.LoadListener filterListener = new BeautyFilterLoader.LoadListener() {
        @Override
        public void onFilterListChanged(ArrayList<KBFilterRes1> list) {
            if (filterAdapter != null) {
                // The selection is restored before the full refresh, so the redraw already shows
                // the chosen item.
                filterAdapter.restoreSelection();
                filterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFilterTypesChanged(List<FilterTag> types) {
            // Each tag with an empty categoryId hands its key to the loader. If several match, the
            // last one wins. These are the same tags that inflateFilterPanel removes from the
            // visible tag list.
            for (FilterTag type : types) {
                if ("".equals(type.categoryId)) {
                    filterModel.setFilterTypeKey(type.key);
                }
            }
        }

        @Override
        public void onFilterSelected(KBFilterRes1 filter, int index) {
            if (filterAdapter != null) {
                filterAdapter.selectFilter(filter, index);
                scrollFilterTo(index);
            }
        }

        // The list insert comes before notifyItemInserted at the same index, so the adapter sees
        // the new count when it lays out. The new filter is then selected and scrolled into view.
        @Override
        public void onFilterInserted(KBFilterRes1 filter, int index) {
            if (filterAdapter != null) {
                filterResList.add(index, filter);
                filterAdapter.notifyItemInserted(index);
                filterAdapter.selectFilter(filter, index);
                scrollFilterTo(index);
            }
        }
    };

    /**
     * Makeup counterpart of filterListener. Both callbacks do nothing until inflateMakeUpPanel has
     * created makeUpAdapter.
     */
    private final BeautyDataProvider.MakeUpListener makeUpListener = new BeautyDataProvider.MakeUpListener() {
        @Override
        public void onMakeUpListChanged(ArrayList<KBMakeUpRes1> list) {
            if (makeUpAdapter != null) {
                // The saved choice is reloaded before the refresh, so the redrawn list marks it.
                makeUpAdapter.loadSavedMakeUp();
                makeUpAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMakeUpChosen(KBMakeUpRes1 kbMakeUpRes, int index) {
            if (makeUpAdapter != null) {
                makeUpAdapter.chooseItem(kbMakeUpRes, index);
                scrollMakeUpTo(index);
            }
        }
    };

    /**
     * Wires the strength seek bar, the name tip and the horizontal filter list, then loads
     * categories and entries if the loader has none yet. Selection runs through the adapter
     * listener below; the scroll listener keeps the category tag flags in step with what is
     * visible.
     */
    private void inflateFilterPanel(ViewGroup group) {
        rootView = LayoutInflater.from(context).inflate(R.layout.kb_filter, group, false);
        filterSeekBar = (SeekBar) rootView.findViewById(R.id.kb_filter_alpha);
        filterAlphaText = (TextView) rootView.findViewById(R.id.kb_filter_alpha_progress);
        filterCon = rootView.findViewById(R.id.kb_filter_con);

        filterSeekBar.setOnSeekBarChangeListener(filterAlphaListener);

        filterNameSwitcher = (TextSwitcher) rootView.findViewById(R.id.kb_filter_name);
        filterNameSwitcher.setFactory(() -> createFilterNameView());

        // Draws default-value marks on filterSeekBar; onFilterSelected sets one mark at mix/100.
        filterHelper = new AlphaMarkHelper(filterSeekBar);

        filterRecycler = (RecyclerView) rootView.findViewById(R.id.kb_filter_pop_list);
        filterRecycler.addItemDecoration(new FilterItemDecoration(context));


        // The field is shared with refreshFilterLayout and with the scroll listener, which reads
        // findLastVisibleItemPosition from it.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterRecycler.setLayoutManager(linearLayoutManager);
        }

        filterScroller = new TopSmoothScroller(filterRecycler.getContext());

        // An empty result from getFilterTypes is filled through loadFilterTypes, and the returned
        // list replaces the field.
        if (filterTypeList.isEmpty()) {
            filterTypeList = filterModel.loadFilterTypes(filterTypeList);
        }

        // Removal goes through the iterator, so the list can change during the walk without a
        // ConcurrentModificationException. After this, tag indices line up with the loader's
        // getTypeStartPosition calls in the scroll listener.
        Iterator<FilterTag> iterator = filterTypeList.iterator();
        while (iterator.hasNext()) {
            FilterTag next = iterator.next();
            if (next.categoryId.equals("")) {
                iterator.remove();
            }
        }

        // Same fallback as the types: an empty list is filled by loadFilterList before the adapter
        // is built on it.
        if (filterResList.isEmpty()) {
            filterResList = filterModel.loadFilterList(filterResList);
        }
        filterAdapter = new FilterBeautyAdapter(context, filterModel, filterResList);
        filterAdapter.setListener(new FilterBeautyAdapter.FilterListener() {
            // An entry of type 2 may open a chooser instead of applying. While the per-user
            // "no_file_tips" flag is false, the chooser popup is shown and the method returns with
            // nothing applied. Once the flag is true, the custom-file event is posted and the
            // entry is applied like any other.
            @Override
            public void onFilterSelected(int filterIndex) {
                // Ignores indices past the end of the list, which can happen while the list is
                // being replaced.
                if (filterIndex >= filterResList.size()) {
                    return;
                }
                if (filterResList.get(filterIndex).type == 2) {
                    if (!PreferenceUtils.getBoolean2(context, "no_file_tips" + Login.getUserId())) {
                        // The popup is created once and reused. Its choose callback posts the same
                        // custom-file event as the direct path.
                        if (filterChoosePopup == null) {
                            filterChoosePopup = new KBFilterChoosePopupWindow(context, true);
                            filterChoosePopup.setOnFilterChooseInterface(() -> reportCustomFilterFile());
                        }
                        filterChoosePopup.show();
                        return;
                    } else {
                        EventCenter.getInstance().postEvent("beauty_add_custom_filter_file");
                    }
                }
                // Cancels the pending usage report, so only a filter kept for 15 seconds without
                // another pick gets reported.
                filterHandler.removeCallbacksAndMessages(null);
                selectedFilter = filterResList.get(filterIndex);
                if (selectedFilter == null) {
                    return;
                }
                // Stores the list position on the object itself so it travels with the selection.
                selectedFilter.filterIndex = filterIndex;
                // Without a push instance only selectedFilter and the report timer change; the
                // views and the stream are left alone.
                if (livePusher != null && livePusher.getLivePushInstance() != null) {
                    showFilterName(selectedFilter);
                    filterCon.setVisibility(selectedFilter.alphaEnable ? View.VISIBLE : View.INVISIBLE);
                    // A filter with a path gets the full apply: slider, label, mark, stream and
                    // saved id and alpha. With an empty path the filter is sent with enable false
                    // and nothing is saved.
                    if (!TextUtils.isEmpty(selectedFilter.filterPath)) {
                        filterSeekBar.setProgress(selectedFilter.alpha);
                        filterAlphaText.setText(String.valueOf(selectedFilter.alpha));
                        List<SeekPoint> marks = new ArrayList<>();
                        // mix is on a 0-100 scale and the mark takes a fraction, so mix 70 puts
                        // the mark at 0.7 of the bar.
                        marks.add(new SeekPoint(selectedFilter.mix / 100f, ""));
                        filterHelper.setMarks(marks);
                        filterHelper.refresh();
                        // Alpha 0-100 maps to the stream's 0-1 strength, so alpha 80 sends 0.8f.
                        livePusher.getLivePushInstance().setFilter(selectedFilter.filterPath, true, (float) selectedFilter.alpha / 100f);
                        PreferenceUtils.putString(context, "kb_filter_id_" + Login.getUserId(), selectedFilter.tid);
                        // The first entry's alpha is zeroed after setFilter has already run. It
                        // therefore only changes the saved alpha, the report (switch false) and
                        // later uses of this object.
                        if (filterIndex == 0) {
                            selectedFilter.alpha = 0;
                        }
                        PreferenceUtils.putInt(context, "kb_filter_alpha_" + Login.getUserId(), selectedFilter.alpha);
                        reportBeautyEvent("mlBeautyFilter", selectedFilter.tid, selectedFilter.alpha, null, selectedFilter.alpha != 0);
                    } else {
                        filterAlphaText.setText(String.valueOf(selectedFilter.alpha));
                        filterSeekBar.setProgress(selectedFilter.alpha);
                        livePusher.getLivePushInstance().setFilter(selectedFilter.filterPath, false, (float) selectedFilter.alpha / 100f);
                    }
                }
                // Starts the 15-second usage timer that the next selection or release() cancels.
                filterHandler.postDelayed(() -> reportFilterValidUsed(), 15000);
            }

            private void reportCustomFilterFile() {
                EventCenter.getInstance().postEvent("beauty_add_custom_filter_file");
            }

            // Runs when the timer fires and reads selectedFilter at that moment, so it reports
            // whatever is selected then.
            private void reportFilterValidUsed() {
                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                params.put("", selectedFilter.tid);
                params.put("action", "click");
                params.put("user_id", Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlBeautyFilterValidUsed", "", LiveDataManager.getInstance().getLiveId(), params);
            }

            // Clears the applied filter: hides the strength controls, sends an empty path with
            // enable false and strength 0, and resets the saved id and alpha, so the cleared state
            // is kept for next time.
            @Override
            public void onListChanged() {
                filterCon.setVisibility(View.GONE);
                livePusher.getLivePushInstance().setFilter("", false, 0);
                PreferenceUtils.putString(context, "kb_filter_id_" + Login.getUserId(), null);
                PreferenceUtils.putInt(context, "kb_filter_alpha_" + Login.getUserId(), 0);
            }
        });

        filterRecycler.setAdapter(filterAdapter);

        // Highlights the category tag for the part of the list in view.
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scroll-driven tag updates resume only when scrolling comes to rest.
                    filterScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While filterScrolling is true, the tag sync is skipped.
                if (filterScrolling) {
                    return;
                }
                // Tag start positions come from the loader, so nothing is synced until it reports
                // loaded.
                if (!filterModel.isLoaded()) {
                    return;
                }

                // Picks the first tag whose start position is past the last visible item. With
                // starts 0, 8 and 15 and last visible item 10, tags 0 and 1 fail the test and tag
                // 2 is selected. If no start lies past it, nothing changes; if the found tag is
                // already selected, the loop returns early.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                int tagCount = filterTypeList.size();
                for (int i = 0; i < tagCount; i++) {
                    if (lastVisiblePosition < filterModel.getTypeStartPosition(i)) {
                        if (filterTypeList.get(i).selected)
                            return;
                        for (FilterTag filterTag : filterTypeList) {
                            filterTag.selected = false;
                        }
                        filterTypeList.get(i).selected = true;
                        return;
                    }
                }
            }
        });
    }

    /**
     * Guard flag read by the filter scroll listener and reset when scrolling goes idle.
     */
    boolean filterScrolling = false;

    /**
     * Factory for the two children of filterNameSwitcher. LengthFilter(5) is applied to setText,
     * so a filter name longer than five characters is cut to five before it is shown, on one
     * centered white line.
     */
    private View createFilterNameView() {
        TextView textView = new TextView(context);
        textView.setTextSize(17);
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * Clears any pending post, shows the name on the next loop pass and hides it 5 seconds later.
     * Picking again within 5 seconds restarts the timer.
     */
    private void showMakeUpName(KBMakeUpRes1 selectedMakeUp) {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.post(() -> setMakeUpName(selectedMakeUp));
        uiHandler.postDelayed(() -> hideMakeUpName(), 5000L);
    }

    private void setMakeUpName(KBMakeUpRes1 selectedMakeUp) {
        makeUpNameSwitcher.setText(selectedMakeUp.name);
        makeUpNameSwitcher.setVisibility(View.VISIBLE);
    }

    private void hideMakeUpName() {
        makeUpNameSwitcher.setVisibility(View.GONE);
    }

    /**
     * Same tip timing as showMakeUpName, for filterNameSwitcher; both share uiHandler.
     */
    private void showFilterName(KBFilterRes1 filter) {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.post(() -> setFilterName(filter));
        uiHandler.postDelayed(() -> hideFilterName(), 5000L);
    }

    private void setFilterName(KBFilterRes1 filter) {
        filterNameSwitcher.setText(filter.name);
        filterNameSwitcher.setVisibility(View.VISIBLE);
    }

    private void hideFilterName() {
        filterNameSwitcher.setVisibility(View.GONE);
    }

    /**
     * Builds the beauty tag list and the flat beauty list once each; the null checks make repeat
     * calls do nothing. The list always starts with the switch at index 0, then whiteness,
     * smoothness and clarity at 1-3. Full-feature devices add the optional thin-face entry, the
     * face edit entries, and nasolabial, teeth, eyes and pouch. The scroll listener and
     * onBeautyTagSelected hard-code offsets such as 4, 12 and 13 that assume this order.
     */
    private void initBeautyData() {
        if (beautyTagList == null) {
            beautyTagList = new ArrayList<>();
            // Tag 0 starts selected. The other two tags exist only on full-feature devices.
            beautyTagList.add(new BeautyTag("", "skinType", true));
            if (DeviceSupport.isFullFeatureDevice()) {
                beautyTagList.add(new BeautyTag("", "feature", false));
                beautyTagList.add(new BeautyTag("", "fiveSenseOrgans", false));
            }
        }

        if (beautySetList == null) {
            beautySetList = new LinkedList<>();

            // The master switch defaults to on when nothing is saved for this user.
            boolean beautyEnable = PreferenceUtils.getBooleanOrDefault(context, "kb_beauty_face_enable" + Login.getUserId(), true);
            BeautySetData switchBeauty = new BeautySetData(new BeautySetData.SwitchData());
            switchBeauty.mSwitchData.enable = beautyEnable;
            beautySetList.add(switchBeauty);

            BeautySetData whiteness = BeautyDataFactory.getWhitenessSetData(context);
            beautySetList.add(whiteness);

            BeautySetData smoothness = BeautyDataFactory.getSmoothnessSetData(context);
            beautySetList.add(smoothness);

            BeautySetData clarity = BeautyDataFactory.getClaritySetData(context);
            beautySetList.add(clarity);

            // useNewShapes is read here, during construction. Changing the public field after the
            // constructor returns has no effect on this panel's list.
            if (useNewShapes) {
                skinTypes = beautyModel.loadBeautyItems();
            } else {
                skinTypes = beautyModel.loadFaceShapeItems();
            }

            // Looks up the saved shape id, defaulting to "1". If no item has that id, shapeIndex
            // keeps its initial value of 1, so skinTypes needs at least two items for the get
            // below.
            String id = PreferenceUtils.getStringOrDefault(context, "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), "1");
            for (BeautyConfigLoader.FaceItem item : skinTypes) {
                if (item.itemId.equals(id)) {
                    shapeIndex = item.index;
                    break;
                }
            }
            selectedShape = skinTypes.get(shapeIndex);
            // Tells the loader which face item is active before the edit entries are loaded from
            // it.
            beautyModel.setSelectedItem(selectedShape);

            if (DeviceSupport.isFullFeatureDevice()) {
                if (TaoLiveOrangeConfig.isNewFaceShapeEnabled()) {
                    BeautySetData thinFace = BeautyDataFactory.getThinFaceSetData(context);
                    beautySetList.add(thinFace);
                }

                // loadFaceEditInfos fills `infos`; each entry becomes its own BeautySetData row in
                // list order.
                ArrayList<FaceDetailEditAdapter.EditInfo> infos = new ArrayList<>();
                beautyModel.loadFaceEditInfos(infos, null);

                for (FaceDetailEditAdapter.EditInfo info : infos) {
                    String s = "intBeautySetData: " + info.title;
                    String s2 = "intBeautySetData: " + info.selPos;
                    BeautySetData setData = new BeautySetData(info);
                    beautySetList.add(setData);
                }

                BeautySetData nasolabial = BeautyDataFactory.getNasolabialFoldsSetData(context);
                beautySetList.add(nasolabial);

                BeautySetData whiteTeeth = BeautyDataFactory.getWhiteTeethSetData(context);
                beautySetList.add(whiteTeeth);

                BeautySetData brightEyes = BeautyDataFactory.getBrightEyesSetData(context);
                beautySetList.add(brightEyes);

                BeautySetData pouch = BeautyDataFactory.getPouchSetData(context);
                beautySetList.add(pouch);
            }
        }
    }

    /**
     * Builds the body-shape list once: the switch at index 0, then five shape items in fixed
     * order. The switch defaults to on.
     */
    private void initBodyShapeData() {
        if (bodyShapeList == null) {
            bodyShapeList = new LinkedList<>();

            boolean enable = PreferenceUtils.getBooleanOrDefault(context, "kb_body_shape_enable" + Login.getUserId(), true);
            BodyShapeSetData switchBeauty = new BodyShapeSetData(new BodyShapeSetData.SwitchData());
            switchBeauty.mSwitchData.enable = enable;
            bodyShapeList.add(switchBeauty);

            bodyShapeList.add(BodyShapeDataFactory.createOneStepBody(context));
            bodyShapeList.add(BodyShapeDataFactory.createSmallHead(context));
            bodyShapeList.add(BodyShapeDataFactory.createThinBody(context));
            bodyShapeList.add(BodyShapeDataFactory.createThinWaist(context));
            bodyShapeList.add(BodyShapeDataFactory.createLongLeg(context));
        }
    }

    /**
     * Inflates the beauty panel: a tag strip and a flat list whose group rows expand children
     * inline. onBeautySetClick routes clicks, and the scroll listener keeps the selected tag
     * matching the first visible row.
     */
    private void inflateBeautyPanel(final ViewGroup group) {
        initBeautyData();

        rootView = LayoutInflater.from(context).inflate(R.layout.kb_beauty_set, group, false);
        beautySeekBar = (SeekBar) rootView.findViewById(R.id.kb_beauty_seekbar);
        beautyAlphaCon = rootView.findViewById(R.id.kb_beauty_con);
        beautyAlphaText = (TextView) rootView.findViewById(R.id.kb_beauty_alpha_progress);

        // One listener serves the whole beauty seek bar; it checks selectedBeauty.content_type to
        // decide what the progress means.
        beautySeekBar.setOnSeekBarChangeListener(beautySeekBarListener);

        beautyAlphaHelper = new AlphaMarkHelper(beautySeekBar);

        beautyTagRecycler = (RecyclerView) rootView.findViewById(R.id.kb_beauty_tag_list);

        beautyRecycler = (RecyclerView) rootView.findViewById(R.id.kb_beauty_list);
        beautyScroller = new TopSmoothScroller(beautyRecycler.getContext());

        beautyNameSwitcher = (ViewSwitcher) rootView.findViewById(R.id.kb_beauty_name);
        beautyNameSwitcher.setFactory(() -> createBeautyNameView());

        beautyTagRecycler.addItemDecoration(new FilterItemDecoration(context));
        beautyTagRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        beautyTagAdapter = new BeautyTagAdapter(context, beautyTagList);
        beautyTagAdapter.setListener((oldIndex, newIndex) -> onBeautyTagSelected(oldIndex, newIndex));
        beautyTagRecycler.setAdapter(beautyTagAdapter);
        // initTags runs after the adapter is attached, and the refresh that follows draws the
        // result.
        beautyTagAdapter.initTags();
        beautyTagAdapter.notifyDataSetChanged();

        beautySetAdapter = new BeautySetAdapter(context, beautySetList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        beautyRecycler.setLayoutManager(layoutManager);
        beautyRecycler.setAdapter(beautySetAdapter);

        // Tag boundaries move as groups expand, so each scroll recounts the expanded children
        // first.
        beautyRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    beautyScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (beautyScrolling) {
                    return;
                }

                // expandIndex is the total number of inline children of expanded group rows. Below
                // 4 + expandIndex the first tag is selected; below expandIndex + 12 the second;
                // beyond that the third. With one expanded group of 3 children, first visible 5
                // gives tag 0, 10 gives tag 1 (limit 15), and 16 gives tag 2.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int expandIndex = 0;
                for (BeautySetData data : beautySetList) {
                    if (data.content_type == 3) {
                        expandIndex += data.mHoldData.isExpand() ? countExpandedItems(data.mHoldData) : 0;
                    }
                }
                if (firstVisiblePosition < 4 + expandIndex) {
                    // Returning early when the tag is already selected avoids a full tag adapter
                    // refresh on every scroll pixel.
                    if (beautyTagList.get(0).selected)
                        return;
                    for (BeautyTag beautyTag : beautyTagList) {
                        beautyTag.selected = false;
                    }
                    beautyTagList.get(0).selected = true;
                    beautyTagAdapter.notifyDataSetChanged();
                    return;
                }

                expandIndex += 12;
                if (firstVisiblePosition < expandIndex) {
                    if (beautyTagList.get(1).selected)
                        return;
                    for (BeautyTag beautyTag : beautyTagList) {
                        beautyTag.selected = false;
                    }
                    beautyTagList.get(1).selected = true;
                    beautyTagAdapter.notifyDataSetChanged();
                    return;
                }

                if (beautyTagList.get(2).selected)
                    return;
                for (BeautyTag beautyTag : beautyTagList) {
                    beautyTag.selected = false;
                }
                beautyTagList.get(2).selected = true;
                beautyTagAdapter.notifyDataSetChanged();
            }
        });

        // Row clicks pass the adapter position, which is the index into beautySetList.
        beautySetAdapter.setItemListener(index -> onBeautySetClick(index));
    }

    /**
     * Factory for beautyNameSwitcher's children. The layout is inflated without a parent because
     * the switcher adds the view itself.
     */
    private View createBeautyNameView() {
        return LayoutInflater.from(context).inflate(R.layout.kb_item_beauty_name_tips, null);
    }

    /**
     * Set true when a tag tap starts a smooth scroll, so the scroll listener does not switch tags
     * mid-flight; cleared when scrolling goes idle.
     */
    boolean beautyScrolling = false;

    /**
     * Scrolls the list to the first row of the tapped tag's section and moves the selected flag.
     * Tag 0 targets row 0. Tag 1 targets 4 plus the children of expanded groups that have resource
     * lists. Tag 2 targets 13 plus the children of every expanded group. For example, a whiteness
     * group expanded with 3 children sends tag 1 to row 7.
     */
    private void onBeautyTagSelected(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        // Set before the smooth scroll starts, so the scroll listener skips the rows passed on the
        // way.
        beautyScrolling = true;
        BeautyTag tag = beautyTagList.get(newIndex);
        // Saves the tag's name so the chosen section is remembered for this user.
        PreferenceUtils.putString(context, "kb_beauty_tag_id_" + Login.getUserId(), tag.name);
        if (newIndex == 0) {
            beautyScroller.setTargetPosition(0);
            beautyRecycler.getLayoutManager().startSmoothScroll(beautyScroller);
        } else if (newIndex == 1) {
            int finalIndex = 0;
            for (BeautySetData data : beautySetList) {
                if (data.content_type == 3) {
                    if (data.mHoldData.mKbBeautyResList != null) {
                        finalIndex += data.mHoldData.isExpand() ? data.mHoldData.mKbBeautyResList.size() : 0;
                    }
                }
            }
            beautyScroller.setTargetPosition(finalIndex + 4);
            beautyRecycler.getLayoutManager().startSmoothScroll(beautyScroller);
        } else if (newIndex == 2) {
            int finalIndex = 0;
            for (BeautySetData data : beautySetList) {
                if (data.content_type == 3) {
                    if (data.mHoldData.mKbBeautyResList != null) {
                        finalIndex += data.mHoldData.isExpand() ? data.mHoldData.mKbBeautyResList.size() : 0;
                    } else if (data.mHoldData.mEditInfoList != null) {
                        finalIndex += data.mHoldData.isExpand() ? data.mHoldData.mEditInfoList.size() : 0;
                    }
                }
            }
            beautyScroller.setTargetPosition(finalIndex + 13);
            beautyRecycler.getLayoutManager().startSmoothScroll(beautyScroller);
        }
        tag.selected = true;
        // A negative oldIndex means no tag was selected before, so there is nothing to clear.
        if (oldIndex >= 0) {
            beautyTagList.get(oldIndex).selected = false;
        }
        beautyTagAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a row click by content_type: 3 expands or collapses a group, 1 picks a beauty
     * resource, 2 picks a face edit entry, 4 is the master switch.
     */
    private void onBeautySetClick(int index) {
        if (index >= beautySetList.size()) {
            return;
        }
        selectedBeauty = beautySetList.get(index);
        if (selectedBeauty.content_type == 3) {
            toggleBeautyExpand(selectedBeauty, index);
        } else if (selectedBeauty.content_type == 1) {
            selectBeautyItem(selectedBeauty, index);
        } else if (selectedBeauty.content_type == 2) {
            selectEditItem(selectedBeauty, index);
        } else if (selectedBeauty.content_type == 4) {
            onFaceSwitchClick(selectedBeauty);
        }
    }

    /**
     * Turns all face beauty on or off. The current selection and tip are cleared first, then every
     * row except the switch gets the new enable flag, the state is saved and the stream is
     * updated.
     */
    private void onFaceSwitchClick(BeautySetData setData) {
        if (selectedBeautyIndex != -1) {
            beautySetList.get(selectedBeautyIndex).choose = false;
            beautySetAdapter.notifyItemChanged(selectedBeautyIndex);
            hideBeautyName();
            selectedBeautyIndex = -1;
        }

        if (setData.mSwitchData.enable) {
            for (BeautySetData data : beautySetList) {
                if (data.content_type != 4) {
                    data.enable = false;
                }
            }
            setData.mSwitchData.enable = false;
            beautySetAdapter.notifyDataSetChanged();
            PreferenceUtils.putBoolean(context, "kb_beauty_face_enable" + Login.getUserId(), false);
            applyFaceBeautyEnabled(false);
            // The toast is shown only when the effect is turned off.
            ToastUtils2.showToast(context, "美颜效果已关闭");
        } else {
            for (BeautySetData data : beautySetList) {
                if (data.content_type != 4) {
                    data.enable = true;
                }
            }
            setData.mSwitchData.enable = true;
            beautySetAdapter.notifyDataSetChanged();
            PreferenceUtils.putBoolean(context, "kb_beauty_face_enable" + Login.getUserId(), true);
            applyFaceBeautyEnabled(true);
        }
    }

    /**
     * On enable, delegates to BeautyApplier with the context and push instance, gated by device
     * support. On disable, sends a null shape with enable false and zero-strength, disabled values
     * for each skin parameter type.
     */
    private void applyFaceBeautyEnabled(boolean enable) {
        if (enable) {
            if (DeviceSupport.isNotBlockedModel()) {
                BeautyApplier.applyFaceBeauty(context, livePusher.getLivePushInstance());
            }

            if (DeviceSupport.isFullFeatureDevice()) {
                BeautyApplier.applyFaceShaping(context, livePusher.getLivePushInstance());
            }
        } else {
            livePusher.getLivePushInstance().setShape(null, false);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, false, 0f);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0f);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, false, 0f);
            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, false, 0f);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.GAN_SKIN_BUFF, false, 0f);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, false, 0f);

            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, false, 0f);
            livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, false, 0f);
        }
    }

    /**
     * Collapse path: clears a selection on another row, shrinks the group, removes its children
     * from right after the header, then marks the header itself as chosen. Expand path: clears any
     * selection, then inserts the children and selects the saved child. Resource children are
     * matched by tid (default 1); edit children by typePosition (default 2).
     */
    private void toggleBeautyExpand(BeautySetData setData, int index) {
        if (setData.mHoldData.isExpand()) {
            if (selectedBeautyIndex != -1 && selectedBeautyIndex != index) {
                beautySetList.get(selectedBeautyIndex).choose = false;
                beautySetAdapter.notifyItemChanged(selectedBeautyIndex);
            }
            setData.mHoldData.shrink();
            setData.leftSplit = false;
            // The header's current position is looked up, because the index from the click can be
            // stale after earlier inserts.
            int position = beautySetList.indexOf(setData);
            // countExpandedItems reads list sizes, not expand state, so it still returns the
            // number of children after shrink() and matches the count removed here.
            int count = countExpandedItems(setData.mHoldData);
            while (count > 0) {
                beautySetList.remove(position + 1);
                count--;
            }
            beautySetAdapter.notifyItemRangeRemoved(position + 1, countExpandedItems(setData.mHoldData));
            hideBeautyName();
            beautySetList.get(index).choose = true;
            beautySetAdapter.notifyItemChanged(index);
            selectedBeautyIndex = index;
        } else {
            if (selectedBeautyIndex != -1) {
                beautySetList.get(selectedBeautyIndex).choose = false;
                beautySetAdapter.notifyItemChanged(selectedBeautyIndex);
                selectedBeautyIndex = -1;
            }
            setData.mHoldData.expand();
            // List index 1 is the first group right after the switch, so only that group has no
            // left divider.
            if (index != 1) {
                setData.leftSplit = true;
            }
            int position = beautySetList.indexOf(setData);
            BeautySetData choosed = null;

            if (setData.mHoldData.mKbBeautyResList != null) {
                int beautyId = PreferenceUtils.getInt2(context, "kb_beauty_id__" + setData.mHoldData.categoryId + "_" + Login.getUserId(), 1);
                // Under noFilter a saved tid of 1 is redirected. With a single child it becomes -1
                // and matches nothing. Otherwise it becomes the child count, so the child with
                // that tid is chosen. With 4 children, tid 1 becomes 4.
                if (noFilter) {
                    if (beautyId == 1) {
                        if (setData.mHoldData.mKbBeautyResList.size() == 1) {
                            beautyId = -1;
                        } else {
                            beautyId = setData.mHoldData.mKbBeautyResList.size();
                        }
                    }
                }
                // Children are built from last to first and each is inserted at position + 1,
                // which leaves them in the original order. Children C, B, A inserted in that order
                // read A, B, C. The last child gets the right divider.
                for (int i = setData.mHoldData.mKbBeautyResList.size() - 1; i >= 0; i--) {
                    BeautySetData child = new BeautySetData(setData.mHoldData.mKbBeautyResList.get(i));
                    if (i == setData.mHoldData.mKbBeautyResList.size() - 1) {
                        child.rightSplit = true;
                    }
                    if (beautyId == setData.mHoldData.mKbBeautyResList.get(i).tid) {
                        child.choose = true;
                        choosed = child;
                    }
                    beautySetList.add(position + 1, child);
                }
                // Selects through the normal path, so the saved alpha is restored and the stream
                // is updated for the chosen child.
                selectBeautyItem(choosed, beautySetList.indexOf(choosed));
                selectedBeauty = choosed;
            }

            if (setData.mHoldData.mEditInfoList != null) {
                int typePosition = PreferenceUtils.getInt2(context, "kb_beauty_id__" + setData.mHoldData.categoryId + "_" + Login.getUserId(), 2);
                // Under noFilter a saved typePosition of 1 becomes -1 when there is only one
                // child; otherwise it stays 1.
                if (noFilter) {
                    if (typePosition == 1) {
                        if (setData.mHoldData.mEditInfoList.size() == 1) {
                            typePosition = -1;
                        } else {
                            typePosition = 1;
                        }
                    }
                }
                for (int i = setData.mHoldData.mEditInfoList.size() - 1; i >= 0; i--) {
                    BeautySetData child = new BeautySetData(setData.mHoldData.mEditInfoList.get(i));
                    if (i == setData.mHoldData.mEditInfoList.size() - 1) {
                        child.rightSplit = true;
                    }
                    if (typePosition == setData.mHoldData.mEditInfoList.get(i).getTypePosition()) {
                        child.choose = true;
                        choosed = child;
                    }
                    beautySetList.add(position + 1, child);
                }
                selectEditItem(choosed, beautySetList.indexOf(choosed));
                selectedBeauty = choosed;
            }
            // Redraws the header's expanded state, then announces exactly the inserted range so
            // the list animates it.
            beautySetAdapter.notifyItemChanged(position);
            beautySetAdapter.notifyItemRangeInserted(position + 1, countExpandedItems(setData.mHoldData));
        }
    }

    /**
     * Returns the size of the resource list when present, otherwise the edit list. It ignores
     * expand state, so the scroll listener checks isExpand before adding it.
     */
    private int countExpandedItems(BeautySetData.HoldData data) {
        return data.mKbBeautyResList != null ? data.mKbBeautyResList.size() : data.mEditInfoList.size();
    }

    /**
     * Index into beautySetList of the row drawn as chosen, or -1 for none. Expanding clears it
     * before inserting children, so it never points at a row that has moved.
     */
    private int selectedBeautyIndex = -1;

    /**
     * Picks a beauty resource row. Under noFilter, the tid 1 entries of whiteness and smoothness
     * are refused with a toast. Re-clicking the chosen row does nothing. The saved alpha is
     * restored only when the saved tid for the category equals this item's tid and a saved alpha
     * exists (-1 marks none). With saved tid 2 and alpha 40, picking tid 2 sets alpha 40, while
     * tid 3 keeps its own alpha.
     */
    private void selectBeautyItem(BeautySetData beautyBeauty, int index) {
        if (noFilter) {
            KBBeautyRes kbBeautyRes = beautyBeauty.mKbBeautyRes;
            if (kbBeautyRes.categoryId.equals("whiteness") && kbBeautyRes.tid == 1) {
                ToastUtils2.showToast(context, "您当前已开启商品无滤镜，当前功能暂不可用，您可去开播设置->画面设置关闭后调整");
                return;
            }
            if (kbBeautyRes.categoryId.equals("smoothness") && kbBeautyRes.tid == 1) {
                ToastUtils2.showToast(context, "您当前已开启商品无滤镜，当前功能暂不可用，您可去开播设置->画面设置关闭后调整");
                return;
            }
        }
        if (selectedBeautyIndex == index) {
            return;
        }
        if (selectedBeautyIndex != -1) {
            beautySetList.get(selectedBeautyIndex).choose = false;
            beautySetAdapter.notifyItemChanged(selectedBeautyIndex);
        }
        KBBeautyRes selectedBeauty = beautyBeauty.mKbBeautyRes;
        int tid = PreferenceUtils.getInt2(context, "kb_beauty_id__" + selectedBeauty.categoryId + "_" + Login.getUserId(), -1);
        int val = PreferenceUtils.getInt2(context, "kb_beauty_alpha__" + selectedBeauty.categoryId + "_" + Login.getUserId(), -1);
        if (selectedBeauty != null && selectedBeauty.tid == tid && val != -1) {
            selectedBeauty.alpha = val;
        }
        if (livePusher != null && livePusher.getLivePushInstance() != null) {
            showBeautyName(selectedBeauty.name, selectedBeauty.tips);
            List<SeekPoint> marks = new ArrayList<>();
            // defaultAlpha is 0-100, so 50 puts the mark at the middle.
            marks.add(new SeekPoint((float) selectedBeauty.defaultAlpha / 100f, ""));
            beautyAlphaHelper.setMarks(marks);
            beautyAlphaHelper.refresh();
            applyBeautyParams(selectedBeauty);
        }
        // Edit rows change the range in applyEditInfo, so resource rows put it back to 0-100;
        // setMin needs API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            beautySeekBar.setMin(0);
        }
        beautySeekBar.setMax(100);
        // Saving the tid lets the next expand of this group and the alpha restore above recognize
        // the item.
        PreferenceUtils.putInt(context, "kb_beauty_id__" + selectedBeauty.categoryId + "_" + Login.getUserId(), selectedBeauty.tid);
        beautySetList.get(index).choose = true;
        beautySetAdapter.notifyItemChanged(index);
        selectedBeautyIndex = index;
    }

    /**
     * Shows the strength controls and pushes each parameter of the resource. A value of -1 means
     * "use the slider": alpha 60 sends 0.6f. Other values are sent as fixed strengths. Sharpen
     * inside the smoothness category is handled first and skips the other branches.
     */
    private void applyBeautyParams(KBBeautyRes selectedBeauty) {
        if (selectedBeauty == null) return;
        beautyAlphaCon.setVisibility(selectedBeauty.alphaEnable ? View.VISIBLE : View.INVISIBLE);
        beautySeekBar.setProgress(selectedBeauty.alpha);
        beautyAlphaText.setText(String.valueOf(selectedBeauty.alpha));
        if (selectedBeauty.params != null) {
            for (KBBeautyRes.BeautyResItem param : selectedBeauty.params) {
                if (param.beautyType == TBConstants.BeautyType.SKIN_SHARPEN && selectedBeauty.categoryId.equals("smoothness")) {
                    if (param.value == -1) {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) selectedBeauty.alpha / 100f);
                        continue;
                    }
                    livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, param.value);
                    continue;
                }
                if (param.beautyType == TBConstants.BeautyType.SKIN_RESOLUTION) {
                    if (param.value == -1) {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) selectedBeauty.alpha * 1.0f / 100F);
                    } else {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, param.value * 1.0f);
                    }
                    // A resolution parameter also sets the local resolution switch, with value 2.0
                    // under noFilter and 0.0 otherwise.
                    if (noFilter) {
                        livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 2.0f);
                    } else {
                        livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 0.0f);
                    }
                } else {
                    if (param.value == -1) {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) selectedBeauty.alpha * 1.0f / 100f);
                    } else {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, param.value * 1.0f);
                    }
                }
            }
        }
    }

    /**
     * Writes the name and tips into the switcher's next child, makes it visible, and hides that
     * child after 5 seconds. The switcher itself stays visible.
     */
    private void showBeautyName(String name, String tips) {
        beautyNameSwitcher.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacksAndMessages(null);
        View view = beautyNameSwitcher.getNextView();
        uiHandler.post(() -> setBeautyNameView(view, name, tips));
        uiHandler.postDelayed(() -> hideBeautyNameView(view), 5000L);
    }

    /**
     * Static, so the posted lambdas capture only the target view and the text, not the panel.
     */
    private static void setBeautyNameView(View view, String name, String tips) {
        TextView textView = view.findViewById(R.id.beauty_name_textview);
        TextView tipsView = view.findViewById(R.id.beauty_name_tips);
        textView.setText(name);
        tipsView.setText(tips);
        view.setVisibility(View.VISIBLE);
    }

    private static void hideBeautyNameView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the tip and the strength controls together whenever the body-shape selection is
     * cleared.
     */
    private void hideBodyShapeName() {
        bodyShapeNameSwitcher.setVisibility(View.GONE);
        bodyShapeCon.setVisibility(View.GONE);
    }

    /**
     * Beauty counterpart: hides the tip and the strength controls together.
     */
    private void hideBeautyName() {
        beautyNameSwitcher.setVisibility(View.GONE);
        beautyAlphaCon.setVisibility(View.GONE);
    }

    /**
     * Chooses between loadBeautyItems and loadFaceShapeItems in initBeautyData.
     */
    public boolean useNewShapes = true;
    /**
     * Fallback index into skinTypes when the saved shape id matches no item.
     */
    private int shapeIndex = 1;

    /**
     * Picks a face edit row. Re-clicking the chosen row does nothing. The id saved here is
     * selectedShape.itemId, the face item chosen in initBeautyData, not the edit row. The slider
     * is set up from the edit info before the name tip is shown.
     */
    private void selectEditItem(BeautySetData value, int index) {
        if (selectedBeautyIndex == index) {
            return;
        }
        if (selectedBeautyIndex != -1) {
            beautySetList.get(selectedBeautyIndex).choose = false;
            beautySetAdapter.notifyItemChanged(selectedBeautyIndex);
        }
        if (beautyAlphaCon != null) {
            beautyAlphaCon.setVisibility(View.VISIBLE);
        }
        PreferenceUtils.putString(context, "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), selectedShape.itemId);

        applyEditInfo(value.mEditInfo);
        showBeautyName(value.mEditInfo.title, "");

        beautySetList.get(index).choose = true;
        beautySetAdapter.notifyItemChanged(index);
        selectedBeautyIndex = index;
        // Only typePositions 2, 49 and 50 save their typePosition under the thinFace key and push
        // the shape right away.
        if (value.mEditInfo.getTypePosition() == 2) {
            PreferenceUtils.putInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), value.mEditInfo.typePosition);
            applyBeautyShape();
        } else if (value.mEditInfo.getTypePosition() == 49) {
            PreferenceUtils.putInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), value.mEditInfo.typePosition);
            applyBeautyShape();
        } else if (value.mEditInfo.getTypePosition() == 50) {
            PreferenceUtils.putInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), value.mEditInfo.typePosition);
            applyBeautyShape();
        }
    }

    /**
     * Sets up the seek bar for a face edit entry. The range runs from zeroPos to rateCount (the
     * minimum only on API 26+), and the progress is val * max / ratio. For val 0.3 with max 100
     * and ratio 1, the progress is 30. A negative zeroPos means a two-way range whose neutral
     * point is the middle of the bar, so the mark starts at 0.5 and is shifted by the configured
     * value.
     */
    private void applyEditInfo(FaceDetailEditAdapter.EditInfo editInfo) {
        Float val = BeautyFaceConfig.getFaceTypeValue(editInfo.getTypePosition(), context);
        beautyAlphaCon.setVisibility(View.VISIBLE);
        List<SeekPoint> marks = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            beautySeekBar.setMin(editInfo.zeroPos);
            beautySeekBar.setMax(editInfo.rateCount);
            if (editInfo.zeroPos < 0) {
                if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) == 0) {
                    marks.add(new SeekPoint(0.5f, ""));
                } else if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) > 0) {
                    // On API 26+ the shift is halved, because the bar covers both sides of zero.
                    marks.add(new SeekPoint(0.5f + BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100 / 2, ""));
                } else if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) < 0) {
                    marks.add(new SeekPoint(0.5f - BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100 / 2, ""));
                }
            } else {
                marks.add(new SeekPoint(BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100, ""));
            }
            beautySeekBar.setProgress((int) (val * beautySeekBar.getMax() / editInfo.ratio));
            beautyAlphaText.setText(String.valueOf((int) (val * beautySeekBar.getMax() / editInfo.ratio)));
        } else {
            // Below API 26 setMin is unavailable, so only the maximum is set and the mark shift is
            // not halved.
            beautySeekBar.setMax(editInfo.rateCount);
            if (editInfo.zeroPos < 0) {
                if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) == 0) {
                    marks.add(new SeekPoint(0.5f, ""));
                } else if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) > 0) {
                    marks.add(new SeekPoint(0.5f + BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100, ""));
                } else if (BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) < 0) {
                    marks.add(new SeekPoint(0.5f - BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100, ""));
                }
            } else {
                marks.add(new SeekPoint(BeautyFaceConfig.getFaceConfigValue(editInfo.getTypePosition()) * beautySeekBar.getMax() / editInfo.ratio / 100, ""));
            }
            beautySeekBar.setProgress((int) (val * beautySeekBar.getMax() / editInfo.ratio));
            beautyAlphaText.setText(String.valueOf((int) (val * beautySeekBar.getMax() / editInfo.ratio)));
        }
        beautyAlphaHelper.setMarks(marks);
        beautyAlphaHelper.refresh();
    }

    /**
     * Variant of applyBeautyParams that drives overlaySeekBar. Smoothness sharpen is scaled by
     * 0.6, so alpha 50 with value -1 sends 0.5 * 0.6 = 0.3. Its only caller is
     * beautyAlphaListener.
     */
    private void applyFilterOverlayParams(KBBeautyRes selectedBeauty) {
        if (selectedBeauty == null) return;
        overlaySeekBar.setVisibility(selectedBeauty.alphaEnable ? View.VISIBLE : View.INVISIBLE);
        overlaySeekBar.setProgress(selectedBeauty.alpha);
        if (selectedBeauty.params != null) {
            for (KBBeautyRes.BeautyResItem param : selectedBeauty.params) {
                if (param.beautyType == TBConstants.BeautyType.SKIN_SHARPEN && selectedBeauty.categoryId.equals("smoothness")) {
                    if (param.value == -1) {
                        livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) selectedBeauty.alpha / 100f * 0.6f);
                        continue;
                    }
                    livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) param.value * 0.6f);
                    continue;
                }
                if (param.value == -1) {
                    livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) selectedBeauty.alpha / 100f);
                } else {
                    livePusher.getLivePushInstance().setFaceBeautyParams(param.beautyType, param.enable, (float) param.value);
                }
            }
        }
    }

    /**
     * Brightness slider and manual focus switch. These preferences have no user suffix, so they
     * are shared by every account on the device.
     */
    private void inflateNormalPanel(final ViewGroup group) {
        rootView = LayoutInflater.from(context).inflate(R.layout.kb_normal, group, false);

        brightness = PreferenceUtils.getInt2(context, "live_brightness", 50);
        SeekBar seekBar = rootView.findViewById(R.id.light_progress);
        seekBar.setProgress(brightness);
        Map<String, String> params1 = new HashMap<>();
        params1.put("brightness", String.valueOf(brightness));
        params1.put("action", "init");
        // The init event is sent once when the panel is built. The event id depends on whether the
        // push page is the create-live page.
        UTTracker.sendCustomEvent(getTracePage(), 2101, "Page_TaobaoAnchor_CreateLivePage".equals(livePusher.getPageName()) ? "clBrightness" : "mlBrightness", "", LiveDataManager.getInstance().getLiveId(), params1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags push brightness, so the setProgress call above does not send a
                // value to the stream during setup.
                if (b) {
                    brightness = i;
                    if (livePusher != null) {
                        livePusher.setBrightness(brightness);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final value again when the drag ends, then saves it and reports it as
                // a click.
                if (livePusher != null) {
                    livePusher.setBrightness(brightness);
                }
                PreferenceUtils.putInt(context, "live_brightness", brightness);
                Map<String, String> params2 = new HashMap<>();
                params2.put("brightness", String.valueOf(brightness));
                params2.put("action", "click");
                UTTracker.sendCustomEvent(getTracePage(), 2101, "Page_TaobaoAnchor_CreateLivePage".equals(livePusher.getPageName()) ? "clBrightness" : "mlBrightness", "", LiveDataManager.getInstance().getLiveId(), params2);
            }
        });

        Switch s = rootView.findViewById(R.id.switch_manual_focus_mode);
        // Manual focus defaults to on. Each toggle saves the value and sends an event with no
        // payload.
        s.setChecked(PreferenceUtils.getBooleanOrDefault(context, "manual_focus_checked", true));
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.putBoolean(context, "manual_focus_checked", isChecked);
                EventCenter.getInstance().sendEvent("gardelix_anchor_live_manual_focus", null);
            }
        });
    }

    /**
     * Body-shape panel: a seek bar with its strength label and mark helper, a name tip, and a
     * horizontal list whose clicks go to onBodyShapeClick.
     */
    private void inflateBodyShapePanel(final ViewGroup group) {
        initBodyShapeData();

        rootView = LayoutInflater.from(context).inflate(R.layout.kb_body_shape_set, group, false);
        bodyShapeSeekBar = (SeekBar) rootView.findViewById(R.id.kb_body_shape_seekbar);
        bodyShapeCon = rootView.findViewById(R.id.kb_body_shape_con);
        bodyShapeAlphaText = (TextView) rootView.findViewById(R.id.kb_body_shape_alpha_progress);

        bodyShapeSeekBar.setOnSeekBarChangeListener(bodyShapeSeekBarListener);

        bodyShapeAlphaHelper = new AlphaMarkHelper(bodyShapeSeekBar);

        bodyShapeRecycler = (RecyclerView) rootView.findViewById(R.id.kb_body_shape_list);
        bodyShapeScroller = new TopSmoothScroller(bodyShapeRecycler.getContext());

        bodyShapeNameSwitcher = (ViewSwitcher) rootView.findViewById(R.id.kb_body_shape_name);
        bodyShapeNameSwitcher.setFactory(() -> createBodyShapeNameView());

        bodyShapeAdapter = new BodyShapeSetAdapter(context, bodyShapeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bodyShapeRecycler.setLayoutManager(layoutManager);
        bodyShapeRecycler.setAdapter(bodyShapeAdapter);

        bodyShapeAdapter.setOnItemChoosedListener(index -> onBodyShapeClick(index));
    }

    private View createBodyShapeNameView() {
        return LayoutInflater.from(context).inflate(R.layout.kb_item_body_shape_name_tips, null);
    }

    /**
     * Routes by content_type: 16 is a shape item, 32 is the master switch. Other values are
     * ignored.
     */
    private void onBodyShapeClick(int index) {
        if (index >= bodyShapeList.size()) {
            return;
        }
        selectedBodyShape = bodyShapeList.get(index);
        if (selectedBodyShape.content_type == 16) {
            selectBodyShapeItem(selectedBodyShape, index);
        } else if (selectedBodyShape.content_type == 32) {
            onBodyShapeSwitchClick(selectedBodyShape);
        }
    }

    /**
     * List index of the chosen body-shape row, or -1 for none.
     */
    private int selectedBodyShapeIndex = -1;

    /**
     * Unlike selectBeautyItem, re-clicking the chosen row is not ignored: it re-applies the
     * parameters and restarts the tip. The saved alpha is restored only when the saved tid for the
     * category matches this item and a saved alpha exists.
     */
    private void selectBodyShapeItem(BodyShapeSetData selectedBodyShape, int index) {
        if (selectedBodyShapeIndex != -1 && selectedBodyShapeIndex != index) {
            bodyShapeList.get(selectedBodyShapeIndex).choose = false;
            bodyShapeAdapter.notifyItemChanged(selectedBodyShapeIndex);
        }
        KBBodyShapeRes selectedShape = selectedBodyShape.mKBBodyShapeRes;
        int tid = PreferenceUtils.getInt2(context, "kb_bodyshape_id__" + selectedShape.categoryId + "_" + Login.getUserId(), -1);
        int val = PreferenceUtils.getInt2(context, "kb_bodyshape_alpha__" + selectedShape.categoryId + "_" + Login.getUserId(), -1);
        if (selectedShape != null && selectedShape.tid == tid && val != -1) {
            selectedShape.alpha = val;
        }
        if (livePusher != null && livePusher.getLivePushInstance() != null) {
            showBodyShapeName(selectedShape.name, selectedShape.tips);
            List<SeekPoint> marks = new ArrayList<>();
            // defaultAlpha is 0-100, so 30 puts the mark at 0.3 of the bar.
            marks.add(new SeekPoint((float) selectedShape.defaultAlpha / 100f, ""));
            bodyShapeAlphaHelper.setMarks(marks);
            bodyShapeAlphaHelper.refresh();
            applyBodyShapeParams(selectedShape);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bodyShapeSeekBar.setMin(0);
        }
        bodyShapeSeekBar.setMax(100);
        PreferenceUtils.putInt(context, "kb_bodyshape_id__" + selectedShape.categoryId + "_" + Login.getUserId(), selectedShape.tid);
        bodyShapeList.get(index).choose = true;
        bodyShapeAdapter.notifyItemChanged(index);
        this.selectedBodyShapeIndex = index;
    }

    /**
     * Same tip handling as showBeautyName, using bodyShapeNameSwitcher.
     */
    private void showBodyShapeName(String name, String tips) {
        bodyShapeNameSwitcher.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacksAndMessages(null);
        View view = bodyShapeNameSwitcher.getNextView();
        uiHandler.post(() -> setBodyShapeNameView(view, name, tips));
        uiHandler.postDelayed(() -> hideBodyShapeNameView(view), 5000L);
    }

    private static void setBodyShapeNameView(View view, String name, String tips) {
        TextView textView = view.findViewById(R.id.body_shape_name_textview);
        TextView tipsView = view.findViewById(R.id.body_shape_name_tips);
        textView.setText(name);
        tipsView.setText(tips);
        view.setVisibility(View.VISIBLE);
    }

    private static void hideBodyShapeNameView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the strength controls and sends only the parameters whose value is -1, each as
     * alpha/100, so alpha 35 sends 0.35f. Parameters with a fixed value are not sent here.
     */
    private void applyBodyShapeParams(KBBodyShapeRes selectedShape) {
        if (selectedShape == null) return;
        bodyShapeCon.setVisibility(selectedShape.alphaEnable ? View.VISIBLE : View.INVISIBLE);
        bodyShapeSeekBar.setProgress(selectedShape.alpha);
        bodyShapeAlphaText.setText(String.valueOf(selectedShape.alpha));
        if (selectedShape.params != null) {
            for (KBBodyShapeRes.BodyShapeParam param : selectedShape.params) {
                if (param.value == -1) {
                    livePusher.getLivePushInstance().setBodyShapeParams(param.shapeType, selectedShape.alpha * 1.0f / 100F);
                }
            }
        }
    }

    /**
     * Turns body shaping off or on. Any selection and tip are cleared first. Turning off saves the
     * state, disables shaping on the stream and clears every chosen flag.
     */
    private void onBodyShapeSwitchClick(BodyShapeSetData setData) {
        if (selectedBodyShapeIndex != -1) {
            bodyShapeList.get(selectedBodyShapeIndex).choose = false;
            bodyShapeAdapter.notifyItemChanged(selectedBodyShapeIndex);
            hideBodyShapeName();
            selectedBodyShapeIndex = -1;
        }

        if (setData.mSwitchData.enable) {
            setData.mSwitchData.enable = false;
            bodyShapeAdapter.notifyDataSetChanged();
            PreferenceUtils.putBoolean(context, "kb_body_shape_enable" + Login.getUserId(), false);
            setBodyShapeEnabled(false);
            hideBodyShapeName();
            for (int i = 0; i < bodyShapeList.size(); i++) {
                if (bodyShapeList.get(i).choose) {
                    bodyShapeList.get(i).choose = false;
                    bodyShapeAdapter.notifyItemChanged(i);
                }
            }
            ToastUtils2.showToast(context, "美体效果已关闭");
        } else {
            // Turning on re-enables every row except the switch, then saves the state.
            for (BodyShapeSetData data : bodyShapeList) {
                if (data.content_type != 32) {
                    data.enable = true;
                }
            }
            setData.mSwitchData.enable = true;
            bodyShapeAdapter.notifyDataSetChanged();
            PreferenceUtils.putBoolean(context, "kb_body_shape_enable" + Login.getUserId(), true);
            // Restore each body shape item's saved strength
            for (BodyShapeSetData data : bodyShapeList) {
                if (data.content_type == 16) {
                    KBBodyShapeRes shapeRes = data.mKBBodyShapeRes;
                    int alpha = PreferenceUtils.getInt2(context, "kb_bodyshape_alpha__" + shapeRes.categoryId + "_" + Login.getUserId(), 0);
                    shapeRes.alpha = alpha;
                    // The seek bar and label are written once per item, so they end up showing the
                    // last item's value. They are hidden right after by hideBodyShapeName.
                    bodyShapeSeekBar.setProgress(alpha);
                    bodyShapeAlphaText.setText(String.valueOf(alpha));
                    applyBodyShapeParams(shapeRes);
                }
            }
            for (int i = 0; i < bodyShapeList.size(); i++) {
                if (bodyShapeList.get(i).choose) {
                    bodyShapeList.get(i).choose = false;
                    bodyShapeAdapter.notifyItemChanged(i);
                }
            }
            hideBodyShapeName();
            // Shaping is switched on only after every saved strength has been pushed.
            setBodyShapeEnabled(true);
        }
    }

    /**
     * Assumes livePusher and its push instance are present; no null check is made here.
     */
    private void setBodyShapeEnabled(boolean enable) {
        livePusher.getLivePushInstance().enableBodyShape(enable);
    }

    /**
     * Makeup panel with two sliders, one for the makeup strength and one for its filter (lut)
     * strength. Under noFilter the filter slider is locked. The list scrolls to the entry already
     * marked chosen.
     */
    private void inflateMakeUpPanel(final ViewGroup group) {
        rootView = LayoutInflater.from(context).inflate(R.layout.kb_make_up, group, false);
        makeUpCon = rootView.findViewById(R.id.kb_make_up);

        makeUpSeekBar = (NavSeekBar1) rootView.findViewById(R.id.kb_make_up_seekbar);
        makeUpProgressText = (TextView) rootView.findViewById(R.id.kb_make_up_progress);
        makeUpSeekBar.setOnSeekBarChangeListener(makeUpAlphaListener);
        makeUpSeekBar.setPopVisible(false);

        makeUpFilterSeekBar = (NavSeekBar1) rootView.findViewById(R.id.kb_make_up_filter_seekbar);
        makeUpFilterProgressText = (TextView) rootView.findViewById(R.id.kb_make_up_filter_progress);
        if (noFilter) {
            // A one-element array lets the anonymous listener update the last toast time. Touches
            // at 0, 400 and 1200 ms show toasts at 0 and 1200 only.
            final long[] timestamp = {0L};
            makeUpFilterSeekBar.setClickable(false);
            makeUpFilterSeekBar.setFocusable(false);
            makeUpFilterSeekBar.setFocusableInTouchMode(false);
            makeUpFilterSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    long tmp = System.currentTimeMillis();
                    if (tmp - timestamp[0] > 1000) {
                        ToastUtils2.showToast(context, "您当前已开启商品无滤镜，美妆滤镜功能暂不可用，您可去开播设置->画面设置关闭后调整");
                        timestamp[0] = tmp;
                    }
                    // Returning true consumes every touch, so the locked slider never moves.
                    return true;
                }
            });
        } else {
            makeUpFilterSeekBar.setOnSeekBarChangeListener(makeUpFilterAlphaListener);
        }
        makeUpFilterSeekBar.setPopVisible(false);

        makeUpHelper = new AlphaMarkHelper(makeUpSeekBar);
        makeUpFilterHelper = new AlphaMarkHelper(makeUpFilterSeekBar);

        makeUpRecycler = (RecyclerView) rootView.findViewById(R.id.kb_record_make_up_pop_list);
        makeUpRecycler.addItemDecoration(new FilterItemDecoration(context));

        makeUpAdapter = new MakeUpAdapter(context, makeUpModel, makeUpResList);

        makeUpRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Categories are filled only when the loader returned none.
        if (makeUpCategories == null || makeUpCategories.isEmpty()) {
            makeUpCategories = makeUpModel.fillMakeUpCategories(makeUpCategories);
        }
        makeUpNameSwitcher = (TextSwitcher) rootView.findViewById(R.id.kb_makeup_name);
        makeUpNameSwitcher.setFactory(() -> createMakeUpNameView());
        makeUpRecycler.setAdapter(makeUpAdapter);
        // The adapter's second argument reaches onMakeUpSelected as oldIndex, the previously
        // chosen entry.
        makeUpAdapter.setItemChoosedListener((index, filterIndex) -> onMakeUpSelected(index, filterIndex));
        // Only the first chosen entry is used to pick the initial scroll position.
        for (KBMakeUpRes1 res : makeUpResList) {
            if (res.choosed) {
                int filterIndex = makeUpResList.indexOf(res);
                scrollMakeUpTo(filterIndex);
                break;
            }
        }
    }

    /**
     * Unlike the filter tip, makeup names have no length limit or ellipsis.
     */
    private View createMakeUpNameView() {
        TextView textView = new TextView(context);
        textView.setTextSize(17);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * Entry last picked in the makeup list; both slider listeners write its factors.
     */
    private KBMakeUpRes1 selectedMakeUp;
    /**
     * Runs on every progress change, including the setProgress calls in onMakeUpSelected, so those
     * calls also resend the material. Progress 45 sets makeupFactor 0.45. The lut factor is sent
     * as 0 under noFilter.
     */
    private final SeekBar.OnSeekBarChangeListener makeUpAlphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (selectedMakeUp != null) {
                selectedMakeUp.makeupFactor = (float) i / 100f;
                livePusher.getLivePushInstance().setMaterialParam(selectedMakeUp.filterPath, true, noFilter ? 0.0f : selectedMakeUp.lutFactor, selectedMakeUp.makeupFactor);
            }
            makeUpProgressText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The value is saved only when the drag ends and a makeup entry is selected.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (selectedMakeUp != null) {
                PreferenceUtils.putFloat(context, "kb_makeup_lut_value_id_" + Login.getUserId(), (float) seekBar.getProgress() / 100f);
            }
        }
    };

    /**
     * Attached only when noFilter is false. Progress 30 sets lutFactor 0.3 and resends both
     * factors.
     */
    private final SeekBar.OnSeekBarChangeListener makeUpFilterAlphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (selectedMakeUp != null) {
                selectedMakeUp.lutFactor = (float) i / 100f;
                livePusher.getLivePushInstance().setMaterialParam(selectedMakeUp.filterPath, true, noFilter ? 0.0f : selectedMakeUp.lutFactor, selectedMakeUp.makeupFactor);
            }
            makeUpFilterProgressText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (selectedMakeUp != null) {
                PreferenceUtils.putFloat(context, "kb_makeup_value_" + Login.getUserId(), (float) seekBar.getProgress() / 100f);
            }
        }
    };

    /**
     * Applies a makeup entry. With a path, the sliders, labels and default marks are set (the
     * defaults are already 0-1 fractions), then setMakeupMaterial runs before setMaterialParam,
     * and the id and both factors are saved and reported. Without a path, entry 0 hides the
     * controls and removes the previous entry's material. Any other entry without a path still
     * shows the controls and sends its factors.
     */
    private void onMakeUpSelected(int index, int oldIndex) {
        if (index >= makeUpResList.size()) {
            return;
        }
        selectedMakeUp = makeUpResList.get(index);
        if (selectedMakeUp == null) {
            return;
        }
        selectedMakeUp.filterIndex = index;
        showMakeUpName(selectedMakeUp);
        // Without a push instance only selectedMakeUp, the tip and the report timer change.
        if (livePusher != null && livePusher.getLivePushInstance() != null) {
            makeUpSeekBar.setVisibility(selectedMakeUp.alphaEnable ? View.VISIBLE : View.INVISIBLE);
            makeUpFilterSeekBar.setVisibility(selectedMakeUp.alphaEnable ? View.VISIBLE : View.INVISIBLE);
            makeUpCon.setVisibility(selectedMakeUp.alphaEnable ? View.VISIBLE : View.INVISIBLE);
            if (!TextUtils.isEmpty(selectedMakeUp.filterPath)) {
                makeUpFilterSeekBar.setProgress((int) (selectedMakeUp.lutFactor * 100));
                makeUpSeekBar.setProgress((int) (selectedMakeUp.makeupFactor * 100));
                makeUpFilterProgressText.setText(String.valueOf((int) (selectedMakeUp.lutFactor * 100)));
                makeUpProgressText.setText(String.valueOf((int) (selectedMakeUp.makeupFactor * 100)));
                List<SeekPoint> filterMarks = new ArrayList<>();
                filterMarks.add(new SeekPoint(selectedMakeUp.defaultLutFactor, ""));
                makeUpFilterHelper.setMarks(filterMarks);
                makeUpFilterHelper.refresh();
                List<SeekPoint> makeupMarks = new ArrayList<>();
                makeupMarks.add(new SeekPoint(selectedMakeUp.defaultMakeupFactor, ""));
                makeUpHelper.setMarks(makeupMarks);
                makeUpHelper.refresh();

                // The material must be set before its parameters, since setMaterialParam addresses
                // it by the same path.
                livePusher.getLivePushInstance().setMakeupMaterial(selectedMakeUp.filterPath);
                livePusher.getLivePushInstance().setMaterialParam(selectedMakeUp.filterPath, true, noFilter ? 0.0f : selectedMakeUp.lutFactor, selectedMakeUp.makeupFactor);
                PreferenceUtils.putString(context, "kb_makeup_id_" + Login.getUserId(), selectedMakeUp.tid);
                PreferenceUtils.putFloat(context, "kb_makeup_lut_value_id_" + Login.getUserId(), selectedMakeUp.lutFactor);
                PreferenceUtils.putFloat(context, "kb_makeup_value_" + Login.getUserId(), selectedMakeUp.makeupFactor);
                Map<String, String> params = new HashMap<>();
                params.put("lutFactor", String.valueOf(selectedMakeUp.lutFactor));
                params.put("makeupFactor", String.valueOf(selectedMakeUp.makeupFactor));
                reportBeautyEvent("mlBeautyMakeup", selectedMakeUp.tid, 0, params, selectedMakeUp.lutFactor != 0f || selectedMakeUp.makeupFactor != 0f);
                makeUpCon.setVisibility(View.VISIBLE);
            } else {
                if (index == 0) {
                    makeUpCon.setVisibility(View.GONE);
                    // The first entry removes the previously applied material
                    if (oldIndex < makeUpResList.size() && makeUpResList.get(oldIndex) != null && !TextUtils.isEmpty(makeUpResList.get(oldIndex).filterPath)) {
                        livePusher.getLivePushInstance().removeMakeupMaterial(makeUpResList.get(oldIndex).filterPath);
                    }
                    PreferenceUtils.putString(context, "kb_makeup_id_" + Login.getUserId(), selectedMakeUp.tid);
                    reportBeautyEvent("mlBeautyMakeup", "", 0, null, false);
                } else {
                    makeUpCon.setVisibility(View.VISIBLE);
                    makeUpFilterSeekBar.setProgress((int) (selectedMakeUp.lutFactor * 100));
                    makeUpSeekBar.setProgress((int) (selectedMakeUp.makeupFactor * 100));
                    makeUpFilterProgressText.setText(String.valueOf((int) (selectedMakeUp.lutFactor * 100)));
                    makeUpProgressText.setText(String.valueOf((int) (selectedMakeUp.makeupFactor * 100)));
                    Map<String, String> params = new HashMap<>();
                    params.put("lutFactor", String.valueOf(selectedMakeUp.lutFactor));
                    params.put("makeupFactor", String.valueOf(selectedMakeUp.makeupFactor));
                    reportBeautyEvent("mlBeautyMakeup", selectedMakeUp.tid, 0, params, selectedMakeUp.lutFactor != 0f || selectedMakeUp.makeupFactor != 0f);
                    livePusher.getLivePushInstance().setMaterialParam(selectedMakeUp.filterPath, true, noFilter ? 0.0f : selectedMakeUp.lutFactor, selectedMakeUp.makeupFactor);
                }
            }
        }
        // Restarts the 15-second usage timer, so only an entry kept that long gets reported.
        makeUpHandler.removeCallbacksAndMessages(null);
        makeUpHandler.postDelayed(() -> reportMakeUpUsed(), 15000);
    }

    /**
     * Reads selectedMakeUp when the timer fires, not when it was started.
     */
    private void reportMakeUpUsed() {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("", selectedMakeUp.tid);
        params.put("action", "click");
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlBeautyMakeupValidUsed", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /**
     * Installs a horizontal layout manager only when the filter list exists and has none yet;
     * otherwise it does nothing.
     */
    public void refreshFilterLayout() {
        if (filterRecycler != null && filterRecycler != null && linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterRecycler.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Pushes all saved face values with enable true, then reports them. Four more saved strengths
     * are added to the report under fixed numeric keys; pouch and nasolabial fall back to
     * configured defaults, eyes and teeth to 0. The report sends selectedShape.itemId, so
     * initBeautyData must have run.
     */
    public void applyBeautyShape() {

        if (livePusher != null && livePusher.getLivePushInstance() != null) {
            livePusher.getLivePushInstance().setShape(BeautyFaceConfig.getFaceValues(context), true);
            Map params = BeautyFaceConfig.getFaceValueStrings(context);
            int pouchVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__pouch_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyPouchDefault());
            int nasolabialFoldsVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyNasolabialFoldsDefault());
            int brightEyesVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0);
            int whitenTeethVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0);
            params.put("104", "" + pouchVal);
            params.put("105", "" + nasolabialFoldsVal);
            params.put("107", "" + brightEyesVal);
            params.put("109", "" + whitenTeethVal);
            reportBeautyEvent("mlBeautyShape", selectedShape.itemId, 0, params, true);
        }
    }

    /**
     * Fixed page name used by the brightness events; the other events use a different page name.
     */
    private String getTracePage() {
        return "Page_Trace_Anchor_CreateLive";
    }

    /**
     * Sends an exposure event with account, user and live ids. Nothing is sent when livePusher is
     * null.
     */
    public void reportPageEvent(String args1) {
        if (livePusher != null) {
            Map<String, String> params = new HashMap<>();
            params.put("account_id", Login.getUserId());
            params.put("user_id", Login.getUserId());
            params.put("live_id", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, args1, "", LiveDataManager.getInstance().getLiveId(), params);
        }
    }

    /**
     * arg2 goes in under an empty key, arg3 as "degree" and beautyOn as "switch". extraMap is
     * nested as one JSON string under "params". The same map is also written to the TLog
     * performance log. Nothing happens when livePusher is null.
     */
    public void reportBeautyEvent(String eventId, String arg2, int arg3, Map<String, String> extraMap, boolean beautyOn) {
        if (livePusher != null) {
            Map<String, String> map = new HashMap<>();
            map.put("", arg2);
            map.put("action", "click");
            map.put("account_id", Login.getUserId());
            map.put("degree", String.valueOf(arg3));
            if (extraMap != null) {
                map.put("params", JSON.toJSONString(extraMap));
            }
            map.put("switch", String.valueOf(beautyOn));
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, eventId, "", LiveDataManager.getInstance().getLiveId(), map);
            AdapterForTLog.logi("anchor_performance", eventId + ":" + JSON.toJSONString(map));
        }
    }

    /**
     * Reacts only to user drags. A resource row (type 1) updates its alpha and pushes its
     * parameters. A face edit row (type 2) saves progress/100 under the row's factor key and
     * pushes the whole shape, so progress 30 saves 0.3f and sends and reports on every step.
     */
    final private SeekBar.OnSeekBarChangeListener beautySeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                if (selectedBeauty != null && selectedBeauty.content_type == 1) {
                    selectedBeauty.mKbBeautyRes.alpha = i;
                    applyBeautyParams(selectedBeauty.mKbBeautyRes);
                } else if (selectedBeauty != null && selectedBeauty.content_type == 2) {
                    int typePosition = selectedBeauty.mEditInfo.getTypePosition();
                    PreferenceUtils.putFloat(context, BeautyFaceConfig.getFactorKey(typePosition), (float) seekBar.getProgress() / 100f);
                    applyBeautyShape();
                }
            }
            // The label follows every change, including programmatic setProgress calls.
            beautyAlphaText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // When the drag ends, a resource row saves its alpha by category and sends the
            // face-shape report with the extra strengths. An edit row saves its factor again.
            if (selectedBeauty != null && selectedBeauty.content_type == 1) {
                PreferenceUtils.putInt(context, "kb_beauty_alpha__" + selectedBeauty.mKbBeautyRes.categoryId + "_" + Login.getUserId(), seekBar.getProgress());
                Map params = BeautyFaceConfig.getFaceValueStrings(context);
                int pouchVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__pouch_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyPouchDefault());
                int nasolabialFoldsVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(), TaoLiveOrangeConfig.getBeautyNasolabialFoldsDefault());
                int brightEyesVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0);
                int whitenTeethVal = PreferenceUtils.getInt2(context, "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0);
                params.put("104", "" + pouchVal);
                params.put("105", "" + nasolabialFoldsVal);
                params.put("107", "" + brightEyesVal);
                params.put("109", "" + whitenTeethVal);
                reportBeautyEvent("mlBeautyShape", selectedShape.itemId, 0, params, true);
            } else if (selectedBeauty != null && selectedBeauty.content_type == 2) {
                int typePosition = selectedBeauty.mEditInfo.getTypePosition();
                PreferenceUtils.putFloat(context, BeautyFaceConfig.getFactorKey(typePosition), (float) seekBar.getProgress() / 100f);
            }
        }
    };

    /**
     * Treats every user change as a face edit factor. It reads selectedBeauty.mEditInfo directly,
     * so it needs a content_type 2 row to be selected.
     */
    private final SeekBar.OnSeekBarChangeListener beautyOtherListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                int typePosition = selectedBeauty.mEditInfo.getTypePosition();
                PreferenceUtils.putFloat(context, BeautyFaceConfig.getFactorKey(typePosition), (float) seekBar.getProgress() / 100f);
                applyBeautyShape();
            }
            beautyAlphaText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Body-shape counterpart of beautySeekBarListener: user drags update the selected item's alpha
     * and push it; the end of the drag saves it by category.
     */
    private final SeekBar.OnSeekBarChangeListener bodyShapeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                if (selectedBodyShape != null && selectedBodyShape.content_type == 16) {
                    selectedBodyShape.mKBBodyShapeRes.alpha = i;
                    applyBodyShapeParams(selectedBodyShape.mKBBodyShapeRes);
                }
            }
            bodyShapeAlphaText.setText(String.valueOf(i));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (selectedBodyShape != null && selectedBodyShape.content_type == 16) {
                PreferenceUtils.putInt(context, "kb_bodyshape_alpha__" + selectedBodyShape.mKBBodyShapeRes.categoryId + "_" + Login.getUserId(), seekBar.getProgress());
                Map<String, String> params = new HashMap<>();
            }
        }
    };

    /**
     * During a drag, the selected filter's alpha and the stream strength follow the slider:
     * progress 65 sends 0.65f. When the drag ends, the progress is saved even if nothing is
     * selected; the report needs a selection.
     */
    private final SeekBar.OnSeekBarChangeListener filterAlphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                if (selectedFilter != null) {
                    selectedFilter.alpha = i;
                    if (livePusher != null && livePusher.getLivePushInstance() != null) {
                        livePusher.getLivePushInstance().setFilter(selectedFilter.filterPath, true, (float) i / 100f);
                    }
                }
            }
            if (filterAlphaText != null) {
                filterAlphaText.setText(String.valueOf(i));
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PreferenceUtils.putInt(context, "kb_filter_alpha_" + Login.getUserId(), seekBar.getProgress());
            if (selectedFilter != null) {
                reportBeautyEvent("mlBeautyFilter", selectedFilter.key, seekBar.getProgress(), null, seekBar.getProgress() != 0);
            }
        }
    };

    /**
     * Pushes whitening on every change, progress 40 sending 0.4f, and saves and reports it when
     * the drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener skinWhitenListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (livePusher != null && livePusher.getLivePushInstance() != null) {
                livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, (float) i / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PreferenceUtils.putInt(context, "kb_skin_whiten_" + Login.getUserId(), seekBar.getProgress());
            reportBeautyEvent("mlBeautyLive", "whiteness", seekBar.getProgress(), null, seekBar.getProgress() != 0);
        }
    };

    /**
     * User drags update beautyRes.alpha. The overlay parameters are re-applied on every change.
     * The end of the drag needs beautyRes to be non-null for its category key.
     */
    private final SeekBar.OnSeekBarChangeListener beautyAlphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                if (beautyRes != null) {
                    beautyRes.alpha = i;
                }
            }
            applyFilterOverlayParams(beautyRes);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PreferenceUtils.putInt(context, "kb_beauty_alpha__" + beautyRes.categoryId + "_" + Login.getUserId(), seekBar.getProgress());
        }
    };

    /**
     * Resolution is sent at 0.67 of the slider and sharpen at the full value, so progress 60 sends
     * 0.402 and 0.6.
     */
    private final SeekBar.OnSeekBarChangeListener skinResolutionListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (livePusher != null && livePusher.getLivePushInstance() != null) {
                livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true, 0.67f * (float) i / 100f);
                livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, (float) i / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PreferenceUtils.putInt(context, "kb_skin_resolution_" + Login.getUserId(), seekBar.getProgress());
            reportBeautyEvent("mlBeautyLive", "clarity", seekBar.getProgress(), null, seekBar.getProgress() != 0);
        }
    };

    /**
     * Pushes sharpen on every change and saves it under its own per-user key when the drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener skinSharpenListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (livePusher != null && livePusher.getLivePushInstance() != null) {
                livePusher.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, (float) i / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PreferenceUtils.putInt(context, "kb_skin_sharpen_real_" + Login.getUserId(), seekBar.getProgress());
            reportBeautyEvent("mlBeauty", "", seekBar.getProgress(), null, seekBar.getProgress() != 0);
        }
    };

    /**
     * Per-user "no filter" setting, read once in the constructor. It refuses some beauty items,
     * redirects saved selections, locks the makeup filter slider, sends lut factor 0, and changes
     * the local resolution value.
     */
    private boolean noFilter;

    /**
     * Drops the lists, releases both loaders, cancels the pending filter and makeup reports so
     * they cannot fire after teardown, and unregisters from EventCenter. Call it once, when the
     * panel is discarded.
     */
    public void release() {
        filterResList = null;
        if (filterModel != null) {
            filterModel.release();
        }
        makeUpResList = null;
        if (makeUpModel != null) {
            makeUpModel.release();
        }
        if (filterHandler != null) {
            filterHandler.removeCallbacksAndMessages(null);
        }
        if (makeUpHandler != null) {
            makeUpHandler.removeCallbacksAndMessages(null);
        }
        EventCenter.getInstance().unregister(this);
    }

    /**
     * The cast needs a Boolean payload; a different type would throw ClassCastException.
     */
    @Override
    public void onEvent(String s, Object o) {
        if ("gardelix_anchor_beauty_frame".equals(s)) {
            boolean show = (boolean) o;

        }
    }

    /**
     * Event names this observer is subscribed to; onEvent only checks for this one.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_beauty_frame",
        };
    }

    @Override
    public void onClick(View view) {
    }
}
