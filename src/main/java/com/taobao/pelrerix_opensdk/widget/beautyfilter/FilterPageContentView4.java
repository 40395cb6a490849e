/*
 * Builds one page of a beauty and filter panel and connects its controls to the live-push instance
 * that the callback supplies. The constructor reads the type string at `position` in `types` and
 * inflates one of five layouts: filter, beauty, face, makeup or normal. Only the fields for that
 * mode are filled in; fields for the other modes stay null. List clicks and seek-bar drags send
 * values to the live-push instance, save them in SharedPreferences under keys suffixed with the
 * login user id, and send tracking events through startClickTrack. Face mode is the most stateful:
 * the template list, the detail list and the face slider all read and write currentFaceInfo and
 * currentFaceTypePos.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.SimpleFaceInfo;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBFilterRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBFilterTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBMakeUpTag;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.view.navigation.NavInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美颜&滤镜弹框，view
 */

public class FilterPageContentView4 implements View.OnClickListener {

    /**
     * Taken from the parent in the constructor and used for inflation, dp conversion, drawables
     * and every SharedPreferences call.
     */
    public Context context;
    /**
     * The inflated page. It stays null when `types` is null, when `position` is out of range, or
     * when the type string matches none of the five modes, so callers must check it before adding
     * it.
     */
    public View view;
    /**
     * Index into `types` that selects this page's mode.
     */
    private int position;
    /**
     * Supplies the live-push instance, the page name and the brightness setter. Most handlers
     * check it and its push instance for null first and do nothing if either is missing.
     */
    private ITBOpenCallBack mTBOpenCallBack;

    private LinearLayout beautyDetail;

    /**
     * The face-shape slider and the two makeup sliders: makeup strength and makeup LUT.
     */
    private SeekBar mFaceSeekBar, mMakeUpSeekBar, mMakeUpLutSeekBar;
    private View mMakeUpContainer;
    private TextView mFaceTxt;

    /**
     * Tab descriptions shared with the caller. Only the entry at `position` is read, and only its
     * `type` field.
     */
    private final List<BeautyFilterType> types;

    /**
     * Managers come from the caller, so any list they return (tags, filters, makeups, face
     * templates) may be shared with other pages built from the same managers.
     */
    private final FilterManager filterManger;
    private final FaceTemplateManager faceTemplateManager;

    private final MakeUpManager mMakeUpManager;

    /**
     * Each controller wraps one seek bar and receives a single NavInfo whose value is shown as an
     * anchor with a bubble. The filter page fills mNavController, the face page mFaceNavController
     * and the makeup page the other two.
     */
    private NavController mNavController, mFaceNavController, mMakeUpNavController, mMakeUpLutNavController;

    //filter
    private SeekBar filterAlphaProcess;//透明度调节条
    private TextView filterAlphaTxt;//透明度调节提示
    private FilterBeautyAdapter filterAdapter;//滤镜
    private RecyclerView filterScrollView;//滤镜列表
    private RecyclerView filterTagRecycleView;//滤镜tag列表
    /**
     * Created lazily and guarded by null checks both in initFilter and in startExposureTrack, so
     * whichever runs first installs it.
     */
    private LinearLayoutManager layoutManager, layoutManagerTag;
    /**
     * Registered with filterManger in init before initFilter runs, so it can be called while the
     * adapters are still null; each method therefore checks its adapter first.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {

        @Override
        public void onFilterUpdate(ArrayList<KBFilterRes1> filterRes) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
                // The status refresh runs after the notify, so the adapter re-derives which item
                // is chosen from the freshly delivered list.
                filterAdapter.updateChooseStatus();
            }
        }

        @Override
        public void onFilterTagUpdate(List<KBFilterTag> fiterTag) {
            if (filterTagAdapter != null) {
                filterTagAdapter.updateChooseStatus();
                filterTagAdapter.notifyDataSetChanged();
            }
        }

        // A selection made on the manager side is forwarded to the adapter as if the user had
        // tapped the item, and the list is then scrolled so the item is visible.
        @Override
        public void onItemOnClick(KBFilterRes1 filter, int position) {
            if (filterAdapter != null) {
                filterAdapter.onItemOnClick(filter, position);
                filterScroll(position);
            }
        }
    };
    private MakeUpAdapter mMakeUpAdapter;//妆容
    private RecyclerView mMakeUpScrollView;//妆容列表
    /**
     * Fetched from mMakeUpManager in init before initMakeUp builds the adapter over
     * resMakeUpArrayList.
     */
    private ArrayList<KBMakeUpRes1> resMakeUpArrayList;
    private ArrayList<KBMakeUpTag> tagMakeUpArrayList;

    /**
     * Mirrors materialCallback for the makeup page and is registered in init only when the mode is
     * "makeup".
     */
    private final MakeUpManager.MaterialCallback makeUpMaterialCallback = new MakeUpManager.MaterialCallback() {

        @Override
        public void onFilterUpdate(ArrayList<KBMakeUpRes1> filterRes) {
            if (mMakeUpAdapter != null) {
                mMakeUpAdapter.notifyDataSetChanged();
                mMakeUpAdapter.updateChooseStatus();
            }
        }

        @Override
        public void onFilterTagUpdate(List<KBMakeUpTag> fiterTag) {
            // filterTagAdapter is built only by initFilter, so on a makeup page this check skips
            // the refresh.
            if (filterTagAdapter != null) {
                filterTagAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemOnClick(KBMakeUpRes1 filter, int position) {
            if (mMakeUpAdapter != null) {
                mMakeUpAdapter.onItemOnClick(filter, position);
                makeUpScroll(position);
            }
        }
    };
    private FilterTagAdapter filterTagAdapter;
    /**
     * Fetched from filterManger in init. initFilter replaces it with the manager's default list
     * when it is empty, and the item-click lambda indexes into it.
     */
    private ArrayList<KBFilterRes1> resArrayList;
    private ArrayList<KBFilterTag> tagArrayList;
    /**
     * The filter last picked from the list. filterAlphaListener reads it, so alpha drags do
     * nothing until a filter has been picked.
     */
    private KBFilterRes1 mCurFilter;
    /**
     * The makeup last picked from the list. Both makeup slider listeners read and write its
     * factors.
     */
    private KBMakeUpRes1 mCurMakeUp;
    /**
     * Scrolls the makeup list so the picked item sits two items in from the start, shifted left by
     * half of a per-item dp width. For position 2 the width is 18+18+78 = 114 dp; for larger
     * positions it is 7.5+18+78 = 103.5 dp. So position 5 scrolls item 3 to the start with an
     * offset of -dip2px(103.5)/2. Positions 0 and 1 scroll back to the very start. The cast
     * assumes the list's layout manager is a LinearLayoutManager, which initMakeUp installs.
     */
    private void makeUpScroll(int position) {
        if (position >= 2) {
            // The integer division halves the pixel value after dp conversion, so an odd pixel
            // count loses its half pixel.
            int offsect = PushViewUtils.dip2px(context, (position == 2 ? 18 : 7.5f) + 18 + 78);
            ((LinearLayoutManager) mMakeUpScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -offsect / 2);
        } else {
            ((LinearLayoutManager) mMakeUpScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    //beauty
    private SeekBar whiteBeautyProcess;//美白条
    private SeekBar skinBeautyProcess;//磨皮调节条
    private SeekBar resolutionBeautyProcess;//清晰度
    private Switch beautySwitchView;
    private FaceBeautyAdapter faceBeautyAdapter;//美形模板
    private RecyclerView beautyScrollView;//美形列表
    private RecyclerView beautyDetailScrollView;//编辑明细列表
    private FaceDetailEditAdapter faceDetailEditAdapter;

    /**
     * Same two-items-back scrolling as makeUpScroll, applied to the face-template list.
     * updateFaceTypeStatus calls it after every template change.
     */
    private void beautyScroll(int position) {
        if (position >= 2) {
            int offsect = PushViewUtils.dip2px(context, (position == 2 ? 18 : 7.5f) + 18 + 78);
            ((LinearLayoutManager) beautyScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -offsect / 2);
        } else {
            ((LinearLayoutManager) beautyScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Same scrolling rule as makeUpScroll, applied to the face detail list. It runs when a detail
     * item is tapped.
     */
    private void beautyDetailScroll(int position) {
        if (position >= 2) {
            int offsect = PushViewUtils.dip2px(context, (position == 2 ? 18 : 7.5f) + 18 + 78);
            ((LinearLayoutManager) beautyDetailScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -offsect / 2);
        } else {
            ((LinearLayoutManager) beautyDetailScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Same scrolling rule as makeUpScroll, applied to the filter list. It runs after initFilter
     * and after selections made on the manager side.
     */
    private void filterScroll(int position) {
        if (position >= 2) {
            int offsect = PushViewUtils.dip2px(context, (position == 2 ? 18 : 7.5f) + 18 + 78);
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -offsect / 2);
        } else {
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Picks the face-template source in initFace, and picks how updateSeekBar and editFaceListener
     * map the slider to shape values. initFace runs inside the constructor, so changing this
     * afterwards does not change the list that was already loaded.
     */
    public boolean useAlimeda = true;

    /**
     * Set once in initFace. The template click, updateFaceTypeStatus and updateFaceChooseStatus
     * index into it by list position.
     */
    private List<FaceTemplateManager.TPFaceInfo> faceFilterList;//美形模板
    private FaceTemplateManager.TPFaceInfo currentFaceInfo;//当前美形模板
    /**
     * Created on the first template click and then reused; each later click overwrites its
     * templateID and name.
     */
    private SimpleFaceInfo simpleFaceInfo;

    /**
     * List position of the selected template. The click handler compares it with the new position
     * to decide whether to reset currentFaceTypePos and which old row to redraw.
     */
    private int currentFaceTemplate = 0; //默认不使用美型模板
    /**
     * Index of the selected row in faceDetailEditAdapter. It is reset to 0 whenever a different
     * template is chosen, and updateSeekBar reads it to configure mFaceSeekBar.
     */
    private int currentFaceTypePos;

    /**
     * Has no body. Each page's taps are handled by the lambdas that the init methods attach to the
     * views.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Every field that init reads (context, types and the managers) is assigned before init runs.
     * The parent is used only for the inflation layout parameters, because every layout is
     * inflated with attachToRoot false, so the caller must add `view` itself.
     */
    public FilterPageContentView4(ViewGroup parent, int position, ITBOpenCallBack callBack, List<BeautyFilterType> types,
                                  FilterManager filterManger, FaceTemplateManager faceTemplateManager, MakeUpManager makeUpManager) {
        context = parent.getContext();
        this.position = position;
        mTBOpenCallBack = callBack;
        this.types = types;
        this.filterManger = filterManger;
        this.faceTemplateManager = faceTemplateManager;
        this.mMakeUpManager = makeUpManager;
        init(parent);
    }

    private void init(ViewGroup parent) {
        // If types is null or position is not below its size, nothing is inflated and `view` stays
        // null.
        if (types != null&&types.size()>position) {
            String filterType = types.get(position).type;
            if (TextUtils.equals(filterType, "filter")){
                // The callback is registered before the lists are read, so an update that arrives
                // while initFilter runs still reaches the adapters once they exist.
                filterManger.setMaterialCallback(materialCallback);
                tagArrayList = filterManger.gettagArrayList();
                resArrayList = filterManger.getResArrayList();
                initFilter((ViewGroup) parent);
            }else if (TextUtils.equals(filterType, "beauty")){
                initBeauty((ViewGroup) parent);
            }else if (TextUtils.equals(filterType, "face")){
                initFace((ViewGroup) parent);
            }else if (TextUtils.equals(filterType, "makeup")){
                // The makeup lists must be fetched here because initMakeUp builds its adapter
                // directly from resMakeUpArrayList.
                mMakeUpManager.setMaterialCallback(makeUpMaterialCallback);
                resMakeUpArrayList = mMakeUpManager.getMakeUpResList();
                tagMakeUpArrayList = mMakeUpManager.getMakeUpTagList();
                initMakeUp(parent);
            }else if (TextUtils.equals(filterType, "normal")){
                initNormal(parent);
            }
        }




    }

    //滤镜
    private void initFilter(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates against the parent for its layout parameters only. The page is attached by
        // whoever takes `view`.
        View view = inflater.inflate(R.layout.kb_filter, (ViewGroup) parent, false);
        // An empty click listener makes the page root clickable, so taps on blank areas are
        // consumed there instead of reaching the views behind the panel.
        view.setOnClickListener(v -> {
        });
        this.view = view;
        filterAlphaProcess = (SeekBar) view.findViewById(R.id.kb_filter_alpha);
        filterAlphaTxt = (TextView) view.findViewById(R.id.kb_filter_alpha_textview);
        filterAlphaProcess.setOnSeekBarChangeListener(filterAlphaListener);
        // Wraps the alpha bar. The item-click lambda later feeds it the selected filter's mix
        // value divided by 100.
        mNavController = new NavController(filterAlphaProcess);
        filterScrollView = (RecyclerView) view.findViewById(R.id.kb_filter_pop_list);
        filterTagRecycleView = (RecyclerView) view.findViewById(R.id.kb_filter_tag_list);
        filterScrollView.addItemDecoration(new FilterItemDecoration(context));
        filterTagRecycleView.addItemDecoration(new FilterItemDecoration(context));
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }

        if (layoutManagerTag == null) {
            layoutManagerTag = new LinearLayoutManager(context);
            layoutManagerTag.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterTagRecycleView.setLayoutManager(layoutManagerTag);
        }
        // Assumes the manager returned a non-null list. When it is empty, the manager's
        // initBeautyTagRes result replaces it before the tag adapter is built.
        if (tagArrayList.isEmpty()) {
            tagArrayList = filterManger.initBeautyTagRes(tagArrayList);
        }
        filterTagAdapter = new FilterTagAdapter(context, tagArrayList);
        // A tap on the current tag is ignored. Otherwise the enable flags are swapped and
        // materials for the new category are requested; the new filters arrive later through
        // materialCallback.onFilterUpdate.
        filterTagAdapter.setFilterTagInterface((prePosition, currentPosition) -> {
            if (prePosition != currentPosition) {
                tagArrayList.get(currentPosition).enable = true;
                tagArrayList.get(prePosition).enable = false;
                filterManger.requestMaterial(tagArrayList.get(currentPosition).categoryId);
                filterTagAdapter.notifyDataSetChanged();
            }
        });
        // The filter adapter and the click lambda both use the list held at this point, so a
        // replacement here must happen before the adapter is created.
        if (resArrayList.isEmpty()) {
            resArrayList = filterManger.initBeautyFilterRes(resArrayList);
        }
        filterTagRecycleView.setAdapter(filterTagAdapter);
        filterAdapter = new FilterBeautyAdapter(context, filterManger, resArrayList);
        // Indexes the current resArrayList. The bounds check drops stale positions when a later
        // manager update has made the list shorter.
        filterAdapter.setFilterInterface(position -> {
            if (position >= resArrayList.size()) return;
            mCurFilter = resArrayList.get(position);
            if (mCurFilter != null) {
                mCurFilter.filterIndex = position;
                // Without a live-push instance, the selection is recorded in mCurFilter and
                // filterIndex, but nothing is shown, applied or saved.
                if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                    filterAlphaProcess.setVisibility(mCurFilter.alphaEnable ? View.VISIBLE : View.INVISIBLE);
                    filterAlphaTxt.setVisibility(mCurFilter.alphaEnable ? View.VISIBLE : View.INVISIBLE);
                    // A filter with a path is sent with the flag true at alpha/100, so alpha 80
                    // becomes 0.8f. Its tid and alpha are saved per user and the click is tracked.
                    if (!TextUtils.isEmpty(mCurFilter.filterPath)) {
                        filterAlphaProcess.setProgress(mCurFilter.alpha);
                        List<NavInfo> infos = new ArrayList<>();
                        // The anchor value comes from the filter's mix field scaled by 100, so a
                        // mix of 70 is drawn at 0.7.
                        infos.add(new NavInfo(mCurFilter.mix / 100.f, ""));
                        mNavController.updateNavInfo(infos);
                        mNavController.showAnchorAndBubbleViews();
                        mTBOpenCallBack.getLivePushInstance().setFilter(mCurFilter.filterPath, true, mCurFilter.alpha / 100.f);
                        SharedPreferencesHelper.setString(context, "kb_filter_id_" + Login.getUserId(), mCurFilter.tid);
                        SharedPreferencesHelper.setInt(context, "kb_filter_alpha_" + Login.getUserId(), mCurFilter.alpha);
                        startClickTrack("filter_CLK", mCurFilter.tid, mCurFilter.alpha);
                    } else {
                        // A filter with an empty path is sent with the flag false, and no
                        // preference is written and no click is tracked for it.
                        filterAlphaProcess.setProgress(mCurFilter.alpha);
                        mTBOpenCallBack.getLivePushInstance().setFilter(mCurFilter.filterPath, false, mCurFilter.alpha / 100.f);
                    }
                }
            }
        });
        filterScrollView.setAdapter(filterAdapter);
        // Scrolls to the first item flagged choosed. indexOf returns the first element equal to
        // that item, so the scroll target is the first equal entry.
        for (KBFilterRes1 filterRes1 : resArrayList) {
            if (filterRes1.choosed) {
                filterScroll(resArrayList.indexOf(filterRes1));
                break;
            }
        }

    }

    //美颜
    private void initBeauty(ViewGroup parent) {
        // The three bars are filled from saved per-user values before their listeners are
        // attached, so the initial fill does not call the push instance. The defaults are 30 for
        // whiten, 60 for buff and 5 for resolution.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kb_pop_beauty, (ViewGroup) parent, false);
        this.view = view;
        view.setOnClickListener(v -> {
        });
        whiteBeautyProcess = (SeekBar) view.findViewById(R.id.kb_face_beauty);
        whiteBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_whiten_" + Login.getUserId(), 30));
        whiteBeautyProcess.setOnSeekBarChangeListener(whiteBeautyListener);

        skinBeautyProcess = (SeekBar) view.findViewById(R.id.kb_skin_beauty);
        skinBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_buff_" + Login.getUserId(), 60));
        skinBeautyProcess.setOnSeekBarChangeListener(skinBeautyListener);

        resolutionBeautyProcess = (SeekBar) view.findViewById(R.id.kb_resolution_beauty);
        resolutionBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_resolution_" + Login.getUserId(), 5));
        resolutionBeautyProcess.setOnSeekBarChangeListener(resolutionBeautyListener);

        beautySwitchView = (Switch) view.findViewById(R.id.kb_beauty_switch_view);
        // The switch defaults to on. The closeBeauty or restoreBeauty call below runs after the
        // listeners are attached, so closeBeauty's zeroing reaches the push instance.
        boolean isBeautyFilterOn = SharedPreferencesHelper.getBoolean(context, "kb_beauty_on_" + Login.getUserId(), true);
        beautySwitchView.setChecked(isBeautyFilterOn);
        if (!isBeautyFilterOn) {
            closeBeauty();
        } else {
            restoreBeauty();
        }
        // The preference is written and the bars are toggled only when a push instance exists.
        // Without one, the switch flips but the bars keep their state.
        beautySwitchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                SharedPreferencesHelper.setBoolean(context, "kb_beauty_on_" + Login.getUserId(), isChecked);
                if (!isChecked) {
                    closeBeauty();
                } else {
                    restoreBeauty();
                }
            }
        });

    }

    /**
     * Reloads the saved values instead of using the bars' current progress. closeBeauty's zeroing
     * changes progress without a touch, so it never reaches onStopTrackingTouch and never
     * overwrites what is saved. Because the listeners have no fromUser check, each setProgress
     * that changes a value also pushes it to the live-push instance.
     */
    private void restoreBeauty() {
        whiteBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_whiten_" + Login.getUserId(), 30));
        skinBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_buff_" + Login.getUserId(), 60));
        resolutionBeautyProcess.setProgress(SharedPreferencesHelper.getInt(context, "kb_skin_resolution_" + Login.getUserId(), 5));
        whiteBeautyProcess.setEnabled(true);
        whiteBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar_selected));
        whiteBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape_selected));
        skinBeautyProcess.setEnabled(true);
        skinBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar_selected));
        skinBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape_selected));
        resolutionBeautyProcess.setEnabled(true);
        resolutionBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar_selected));
        resolutionBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape_selected));
    }

    /**
     * Zeroes the three bars, which sends 0 for whiten, buff, resolution and sharpen through their
     * listeners, then disables the bars and swaps in the unselected drawables. The saved per-user
     * values are left as they are so restoreBeauty can bring them back.
     */
    private void closeBeauty() {
        whiteBeautyProcess.setProgress(0);
        skinBeautyProcess.setProgress(0);
        resolutionBeautyProcess.setProgress(0);
        whiteBeautyProcess.setEnabled(false);
        whiteBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar));
        whiteBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape));
        skinBeautyProcess.setEnabled(false);
        skinBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar));
        skinBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape));
        resolutionBeautyProcess.setEnabled(false);
        resolutionBeautyProcess.setProgressDrawable(context.getResources().getDrawable(R.drawable.kb_layerlist_beauty_seekbar));
        resolutionBeautyProcess.setThumb(context.getResources().getDrawable(R.drawable.kb_beauty_seekbar_shape));
    }

    //Normal
    private void initNormal(ViewGroup parent) {
        // Brightness is stored under one key that is not tied to the user id and defaults to 50.
        // An "init" tracking event is sent as the page opens.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kb_normal, (ViewGroup) parent, false);
        this.view = view;
        view.setOnClickListener(v -> {
        });
        mBrightness = SharedPreferencesHelper.getInt(context, "live_brightness", 50);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.light_progress);
        seekBar.setProgress(mBrightness);
        Map<String, String> params = new HashMap<>();
        params.put("brightness", String.valueOf(mBrightness));
        params.put("action", "init");
        // The event name depends on whether the callback reports the create-live page name, so one
        // page builds one event name for both the init and the click events.
        UT.utCustom(getPageName(), 2101,
                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallBack.getPageName())? "clBrightness" : "mlBrightness",
                "",
                LiveDataManager.getInstance().getLiveId(),
                params);
        // Only user drags update mBrightness and call setBrightness. On release the value is
        // applied once more, saved and tracked as a "click" action.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mBrightness = progress;
                    if (mTBOpenCallBack != null) {
                        mTBOpenCallBack.setBrightness(mBrightness);
                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTBOpenCallBack != null) {
                    mTBOpenCallBack.setBrightness(mBrightness);
                }
                SharedPreferencesHelper.setInt(context, "live_brightness", mBrightness);
                Map<String, String> params = new HashMap<>();
                params.put("brightness", String.valueOf(mBrightness));
                params.put("action", "click");
                UT.utCustom(getPageName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallBack.getPageName())? "clBrightness" : "mlBrightness",
                        "",
                        LiveDataManager.getInstance().getLiveId(),
                        params);
            }
        });
    }

    /**
     * A fixed page name shared by both brightness tracking calls in initNormal.
     */
    private String getPageName() {
        return "Page_Trace_Anchor_CreateLive";
    }

    //Makeup
    private void initMakeUp(ViewGroup parent) {
        // Sets up the makeup page, whose two sliders tune the selected makeup's LUT factor and
        // makeup factor on a 0–100 scale (value/100).
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kb_make_up, (ViewGroup) parent, false);
        this.view = view;
        view.setOnClickListener(v -> {
        });
        mMakeUpContainer = view.findViewById(R.id.kb_make_up);
        mMakeUpSeekBar = (SeekBar) view.findViewById(R.id.kb_make_up_process);
        mMakeUpSeekBar.setOnSeekBarChangeListener(makeUpListener);

        mMakeUpLutSeekBar = (SeekBar) view.findViewById(R.id.kb_make_up_filter_process);
        mMakeUpLutSeekBar.setOnSeekBarChangeListener(makeUpLutListener);

        // The controllers are created before any item is picked. Their anchors are set only when a
        // makeup with a path is selected.
        mMakeUpNavController = new NavController(mMakeUpSeekBar);
        mMakeUpLutNavController = new NavController(mMakeUpLutSeekBar);

        mMakeUpScrollView = (RecyclerView) view.findViewById(R.id.kb_record_make_up_pop_list);
        mMakeUpScrollView.addItemDecoration(new FilterItemDecoration(context));
        mMakeUpAdapter = new MakeUpAdapter(context, mMakeUpManager, resMakeUpArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mMakeUpScrollView.setLayoutManager(linearLayoutManager);
        // When the tag list is null or empty, it is rebuilt through the manager's initMakeUpTag.
        if (tagMakeUpArrayList == null || tagMakeUpArrayList.isEmpty()) {
            tagMakeUpArrayList = mMakeUpManager.initMakeUpTag(tagMakeUpArrayList);
        }
        mMakeUpScrollView.setAdapter(mMakeUpAdapter);
        // The second argument is the index selected before this tap. It is used only to remove
        // that index's material when switching to position 0.
        mMakeUpAdapter.setFilterInterface((position, preTmpSelectedIndex) -> {
            if (position >= resMakeUpArrayList.size()) return;
            mCurMakeUp = resMakeUpArrayList.get(position);
            if (mCurMakeUp != null) {
                mCurMakeUp.filterIndex = position;
                // Without a push instance, the tap only records mCurMakeUp and filterIndex.
                if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                    mMakeUpSeekBar.setVisibility(mCurMakeUp.alphaEnable ? View.VISIBLE : View.INVISIBLE);
                    mMakeUpLutSeekBar.setVisibility(mCurMakeUp.alphaEnable ? View.VISIBLE : View.INVISIBLE);
                    if (!TextUtils.isEmpty(mCurMakeUp.filterPath)) {
                        // These setProgress calls fire makeUpLutListener and makeUpListener when
                        // the value changes. Those listeners overwrite the factors with
                        // progress/100 (0.657 becomes 65, then 0.65) and push them before
                        // setMaterial below runs.
                        mMakeUpLutSeekBar.setProgress((int) (mCurMakeUp.lutFactor * 100));
                        mMakeUpSeekBar.setProgress((int) (mCurMakeUp.makeupFactor * 100));
                        List<NavInfo> infos1 = new ArrayList<>();
                        // The default factors are passed to NavInfo unscaled, unlike the filter
                        // page, which divides mix by 100.
                        infos1.add(new NavInfo(mCurMakeUp.defaultLutFactor, ""));
                        mMakeUpLutNavController.updateNavInfo(infos1);
                        mMakeUpLutNavController.showAnchorAndBubbleViews();
                        List<NavInfo> infos2 = new ArrayList<>();
                        infos2.add(new NavInfo(mCurMakeUp.defaultMakeupFactor, ""));
                        mMakeUpNavController.updateNavInfo(infos2);
                        mMakeUpNavController.showAnchorAndBubbleViews();
                        // setMaterial is called before setMaterialParam, so the factors are
                        // applied once the material path is set. The tid and both factors are then
                        // saved per user, and the event is tracked with the LUT factor times 100.
                        mTBOpenCallBack.getLivePushInstance().setMaterial(mCurMakeUp.filterPath);
                        mTBOpenCallBack.getLivePushInstance().setMaterialParam(mCurMakeUp.filterPath, true, mCurMakeUp.lutFactor, mCurMakeUp.makeupFactor);
                        SharedPreferencesHelper.setString(context, "kb_makeup_id_" + Login.getUserId(), mCurMakeUp.tid);
                        SharedPreferencesHelper.setFloat(context, "kb_makeup_lut_value_id_" + Login.getUserId(), mCurMakeUp.lutFactor);
                        SharedPreferencesHelper.setFloat(context, "kb_makeup_value_" + Login.getUserId(), mCurMakeUp.makeupFactor);
                        startClickTrack("mlBeautyMakeup", mCurMakeUp.tid, (int) (mCurMakeUp.lutFactor * 100));
                        mMakeUpContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Position 0 with an empty path hides the slider container, removes the
                        // previously selected material when its path is non-empty, and saves item
                        // 0's tid as the current makeup.
                        if (position == 0) {
                            mMakeUpContainer.setVisibility(View.GONE);
                            if (preTmpSelectedIndex < resMakeUpArrayList.size()) {
                                if (resMakeUpArrayList.get(preTmpSelectedIndex) != null) {
                                    if (!TextUtils.isEmpty(resMakeUpArrayList.get(preTmpSelectedIndex).filterPath)) {
                                        mTBOpenCallBack.getLivePushInstance().removeMaterial(resMakeUpArrayList.get(preTmpSelectedIndex).filterPath);
                                    }
                                }
                            }
                            SharedPreferencesHelper.setString(context, "kb_makeup_id_" + Login.getUserId(), mCurMakeUp.tid);
                        } else {
                            // Any other item without a path keeps the container visible and sends
                            // its factors with the flag false.
                            mMakeUpContainer.setVisibility(View.VISIBLE);
                            mMakeUpLutSeekBar.setProgress((int) (mCurMakeUp.lutFactor * 100));
                            mMakeUpSeekBar.setProgress((int) (mCurMakeUp.makeupFactor * 100));
                            mTBOpenCallBack.getLivePushInstance().setMaterialParam(mCurMakeUp.filterPath, false, mCurMakeUp.lutFactor, mCurMakeUp.makeupFactor);
                        }
                    }
                }
            }
        });
        // Scrolls to the first makeup flagged choosed, in the same way as the filter page.
        for (KBMakeUpRes1 makeUpRes1 : resMakeUpArrayList) {
            if (makeUpRes1.choosed) {
                makeUpScroll(resMakeUpArrayList.indexOf(makeUpRes1));
                break;
            }
        }

    }

    //美形
    private void initFace(ViewGroup parent) {
        // Restores the saved template. The saved value is the list position from the last template
        // click; it defaults to -1 when nothing is saved, and then currentFaceTemplate stays 0
        // unless some template has filterIndex -1.
        int index = SharedPreferencesHelper.getInt(context, "KEY_KB_SHAPE_ID_PREFIX" + Login.getUserId(), -1);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kb_face, (ViewGroup) parent, false);
        this.view = view;
        view.setOnClickListener(v -> {
        });
        mFaceTxt = (TextView) view.findViewById(R.id.kb_face_txt_process);
        mFaceSeekBar = (SeekBar) view.findViewById(R.id.kb_face_process);
        mFaceSeekBar.setOnSeekBarChangeListener(editFaceListener);
        mFaceNavController = new NavController(mFaceSeekBar);
        beautyScrollView = (RecyclerView) view.findViewById(R.id.kb_record_face_pop_list);
        //sdk内部获取模版
        if (useAlimeda) {
            // The list comes from the manager, so any template edits made by the handlers below
            // may also be seen by other users of the same list.
            faceFilterList = faceTemplateManager.getAliBeautyFaceInfos();//Ali美形数据
        } else {
            faceFilterList = faceTemplateManager.getFaceInfos();
        }

        // Template 0 is the fallback selection when no saved value matches.
        if (faceFilterList != null && faceFilterList.size() > 0) {
            currentFaceInfo = faceFilterList.get(currentFaceTemplate);
        }
        beautyScrollView.addItemDecoration(new FilterItemDecoration(context));
        // Must run before the adapter lambda can fire, because the template click calls
        // faceDetailEditAdapter.setFilterInfo.
        initFaceDetail(view, useAlimeda);
        // faceFilterList must be non-null here, because the for-each dereferences it. A template's
        // filterIndex is compared with the saved position and then used as a list position.
        for (FaceTemplateManager.TPFaceInfo tpFaceInfo : faceFilterList) {
            if (tpFaceInfo.filterIndex == index) {
                updateFaceTypeStatus(tpFaceInfo.filterIndex);
                currentFaceTemplate = tpFaceInfo.filterIndex;
                currentFaceInfo = tpFaceInfo;
                break;
            }
        }
        faceBeautyAdapter = new FaceBeautyAdapter(context, faceFilterList);
        // Position 0 hides the detail list, the slider and its text; any other position shows
        // them. The template's current shape is applied and saved, the position is saved, and the
        // slider is reloaded.
        faceBeautyAdapter.setFilterInterface((position) -> {
            if (position == 0) {//关闭美形
                beautyDetailScrollView.setVisibility(View.GONE);
                mFaceSeekBar.setVisibility(View.GONE);
                mFaceTxt.setVisibility(View.GONE);
            } else {
                beautyDetailScrollView.setVisibility(View.VISIBLE);
                mFaceSeekBar.setVisibility(View.VISIBLE);
                mFaceTxt.setVisibility(View.VISIBLE);
            }
            // Receives currentFaceTypePos before the reset below, so the detail adapter gets the
            // previous row index.
            faceDetailEditAdapter.setFilterInfo(faceFilterList.get(position), position, currentFaceTypePos);
            if (faceFilterList != null && faceFilterList.size() > 0) {
                currentFaceInfo = faceFilterList.get(position);
                faceTemplateManager.updateFaceInfo(currentFaceInfo);
                // setFaceShaper sends and saves all 22 shape values at once whenever the template
                // changes.
                setFaceShaper(currentFaceInfo.currentBShape);
                SharedPreferencesHelper.setInt(context, "KEY_KB_SHAPE_ID_PREFIX" + Login.getUserId(), position);
                if (currentFaceTemplate != position) {
                    currentFaceTypePos = 0;
                }
                updateSeekBar();

            }
            updateFaceTypeStatus(position);
            // The old row is redrawn before currentFaceTemplate is overwritten a few lines down.
            // After that assignment its old index is lost.
            faceBeautyAdapter.notifyItemChanged(currentFaceTemplate);
            if (currentFaceTemplate != position) {
                currentFaceTypePos = 0;
            }
            faceBeautyAdapter.notifyItemChanged(position);
            currentFaceTemplate = position;
            if (simpleFaceInfo == null) {
                simpleFaceInfo = new SimpleFaceInfo();
            }
            FaceTemplateManager.TPFaceInfo info = faceFilterList.get(position);
            simpleFaceInfo.templateID = info.templateID;
            simpleFaceInfo.name = info.name;
        });
        beautyScrollView.setAdapter(faceBeautyAdapter);

    }

    /**
     * Builds the detail-row adapter. Choosing a row updates the choosed flags, saves shape info
     * and refreshes the template list; tapping a row moves the slider to that row.
     */
    private void initFaceDetail(View view, boolean useAlimeda) {
        beautyDetail = (LinearLayout) view.findViewById(R.id.kb_face_detail);
        beautyDetailScrollView = (RecyclerView) view.findViewById(R.id.kb_record_face_detail_list);
        faceDetailEditAdapter = new FaceDetailEditAdapter(context, faceTemplateManager, useAlimeda);
        faceDetailEditAdapter.setFilterInterface(position -> {
            // The detail adapter's position is used as an index into faceFilterList, so it must be
            // within that list's size.
            updateFaceChooseStatus(position);
            faceTemplateManager.saveShapeInfo();
            faceBeautyAdapter.notifyDataSetChanged();
        });
        faceDetailEditAdapter.setOnItemLitener(position -> {
            // updateSeekBar must follow the position change, because it reads currentFaceTypePos
            // to pick the row's range and value.
            currentFaceTypePos = position;
            updateSeekBar();
            beautyDetailScroll(position);
        });
        beautyDetailScrollView.setAdapter(faceDetailEditAdapter);
    }


    /**
     * Configures mFaceSeekBar for the current detail row. In the non-Alimeda path only max and
     * progress are set. In the Alimeda path typePos maps the row to a shape slot and the anchor is
     * updated too. It requires currentFaceInfo and a valid currentFaceTypePos.
     */
    private void updateSeekBar() {
        FaceDetailEditAdapter.EditInfo editInfo = faceDetailEditAdapter.getTypePosition(currentFaceTypePos);
        mFaceSeekBar.setMax(editInfo.getRateCount());
        List<NavInfo> infos = new ArrayList<>();
        if (!useAlimeda) {
            int current_progress = (int) currentFaceInfo.currentBShape.getRateValueByIndex(currentFaceTypePos);
            mFaceSeekBar.setProgress(current_progress);

        } else {
            int typePos = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).getTypePosition();
            // setMin exists only from API 26. There the range is zeroPos..rateCount and the anchor
            // is offset by zeroPos. With zeroPos -50 and a default of 0, the anchor is (0 -
            // -50)/100 = 0.5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFaceSeekBar.setMin(faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).zeroPos);
                mFaceSeekBar.setMax(faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).rateCount);
                int default_progress = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).zeroPos;
                infos.add(new NavInfo((currentFaceInfo.defaultBShape.getAMValueByIndex(typePos) - default_progress)/ 100.f, ""));

            } else {
                // Before API 26 the bar starts at 0 and spans rateCount - zeroPos steps, and the
                // anchor is the default divided by 100.
                mFaceSeekBar.setMax(faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).rateCount - faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).zeroPos);
                infos.add(new NavInfo(currentFaceInfo.defaultBShape.getAMValueByIndex(typePos) / 100.f, ""));

            }
            mFaceNavController.updateNavInfo(infos);
            // The current value is cast to int, so any fraction is dropped before it becomes the
            // progress.
            mFaceSeekBar.setProgress((int) currentFaceInfo.currentBShape.getAMValueByIndex(typePos));
            mFaceNavController.showAnchorAndBubbleViews();
        }
    }


    /**
     * Sets chooseCount to 1 on the given template and 0 on every other, then scrolls the template
     * list. The position must be a valid index into faceFilterList.
     */
    private void updateFaceTypeStatus(int position) {
        if (faceFilterList != null) {
            faceFilterList.get(position).chooseCount = 1;
            for (int i = 0; i < faceFilterList.size(); i++) {
                if (i != position) {
                    faceFilterList.get(i).chooseCount = 0;
                }
            }
        }
        beautyScroll(position);
    }


    /**
     * Sets choosed on the given list position and clears it on every other. It is synchronized on
     * this instance, but the face click path writes chooseCount without that lock.
     */
    private synchronized void updateFaceChooseStatus(int position) {
        if (faceFilterList != null) {
            faceFilterList.get(position).choosed = true;
            for (int i = 0; i < faceFilterList.size(); i++) {
                if (i != position) {
                    faceFilterList.get(i).choosed = false;
                }
            }
        }
    }

    /**
     * Returns early on any page other than the filter page, where filterScrollView is null.
     * Otherwise it makes sure the filter list has its horizontal layout manager.
     */
    public void startExposureTrack() {
        if (filterScrollView == null || filterScrollView == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }
    }

    //美型
    public void setFaceShaper(ShapeData shapeData) {
        // Nothing is sent or saved without a push instance. Each of the 22 shape fields is divided
        // by 100, all are sent in one setShape call with the flag true, and each scaled value is
        // then saved under its field name followed directly by the user id.
        if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            Map<TBConstants.ShapeType, Float> shapeParams = new HashMap<>();
            shapeParams.put(TBConstants.ShapeType.I_CUTCHEEK_FACTOR, shapeData.I_CUTCHEEK_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_CUTFACE_FACTOR, shapeData.I_CUTFACE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_THINFACE_FACTOR, shapeData.I_THINFACE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_LONGFACE_FACTOR, shapeData.I_LONGFACE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_LOWERJAW_FACTOR, shapeData.I_LOWERJAW_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_HIGHERJAW_FACTOR, shapeData.I_HIGHERJAW_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_THINJAW_FACTOR, shapeData.I_THINJAW_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_THINMANDIBLE_FACTOR, shapeData.I_THINMANDIBLE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_BIGEYE_FACTOR, shapeData.I_BIGEYE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_EYEANGLE1_FACTOR, shapeData.I_EYEANGLE1_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_CANTHUS_FACTOR, shapeData.I_CANTHUS_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_CANTHUS1_FACTOR, shapeData.I_CANTHUS1_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_EYEANGLE2_FACTOR, shapeData.I_EYEANGLE2_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_EYETDANGLE_FACTOR, shapeData.I_EYETDANGLE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_THINNOSE_FACTOR, shapeData.I_THINNOSE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_NOSEWING_FACTOR, shapeData.I_NOSEWING_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_NASALHEIGHT_FACTOR, shapeData.I_NASALHEIGHT_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_NOSETIPHEIGHT_FACTOR, shapeData.I_NOSETIPHEIGHT_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_MOUTHWIDTH_FACTOR, shapeData.I_MOUTHWIDTH_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_MOUTHHEIGHT_FACTOR, shapeData.I_MOUTHHEIGHT_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_MOUTHSIZE_FACTOR, shapeData.I_MOUTHSIZE_FACTOR / 100);
            shapeParams.put(TBConstants.ShapeType.I_PHILTRUM_FACTOR, shapeData.I_PHILTRUM_FACTOR / 100);
            mTBOpenCallBack.getLivePushInstance().setShape(shapeParams, true);
            SharedPreferencesHelper.setFloat(context, "I_CUTCHEEK_FACTOR" + Login.getUserId(), (shapeData.I_CUTCHEEK_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_CUTFACE_FACTOR" + Login.getUserId(), (shapeData.I_CUTFACE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_THINFACE_FACTOR" + Login.getUserId(), (shapeData.I_THINFACE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_LONGFACE_FACTOR" + Login.getUserId(), (shapeData.I_LONGFACE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_LOWERJAW_FACTOR" + Login.getUserId(), (shapeData.I_LOWERJAW_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_HIGHERJAW_FACTOR" + Login.getUserId(), (shapeData.I_HIGHERJAW_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_THINJAW_FACTOR" + Login.getUserId(), (shapeData.I_THINJAW_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_THINMANDIBLE_FACTOR" + Login.getUserId(), (shapeData.I_THINMANDIBLE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_BIGEYE_FACTOR" + Login.getUserId(), (shapeData.I_BIGEYE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_EYEANGLE1_FACTOR" + Login.getUserId(), (shapeData.I_EYEANGLE1_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_CANTHUS_FACTOR" + Login.getUserId(), (shapeData.I_CANTHUS_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_CANTHUS1_FACTOR" + Login.getUserId(), (shapeData.I_CANTHUS1_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_EYEANGLE2_FACTOR" + Login.getUserId(), (shapeData.I_EYEANGLE2_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_EYETDANGLE_FACTOR" + Login.getUserId(), (shapeData.I_EYETDANGLE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_THINNOSE_FACTOR" + Login.getUserId(), (shapeData.I_THINNOSE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_NOSEWING_FACTOR" + Login.getUserId(), (shapeData.I_NOSEWING_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_NASALHEIGHT_FACTOR" + Login.getUserId(), (shapeData.I_NASALHEIGHT_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_NOSETIPHEIGHT_FACTOR" + Login.getUserId(), (shapeData.I_NOSETIPHEIGHT_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_MOUTHWIDTH_FACTOR" + Login.getUserId(), (shapeData.I_MOUTHWIDTH_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_MOUTHHEIGHT_FACTOR" + Login.getUserId(), (shapeData.I_MOUTHHEIGHT_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_MOUTHSIZE_FACTOR" + Login.getUserId(), (shapeData.I_MOUTHSIZE_FACTOR / 100));
            SharedPreferencesHelper.setFloat(context, "I_PHILTRUM_FACTOR" + Login.getUserId(), (shapeData.I_PHILTRUM_FACTOR / 100));

        }
    }

    /**
     * Brightness from the normal page. It is loaded from preferences in initNormal, changed only
     * by user drags and saved on release.
     */
    private int mBrightness;

    /**
     * Only user drags change the filter, and only after a filter has been picked. A drag to 45
     * sets mCurFilter.alpha to 45 and sends 0.45f with the flag true.
     */
    private final SeekBar.OnSeekBarChangeListener filterAlphaListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mCurFilter != null) {
                mCurFilter.alpha = progress;
                if(mTBOpenCallBack!=null&&mTBOpenCallBack.getLivePushInstance()!=null){
                    mTBOpenCallBack.getLivePushInstance().setFilter(mCurFilter.filterPath, true, progress / 100.f);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is saved even when no filter is picked. Tracking uses the filter's key,
            // whereas a list click tracks its tid.
            SharedPreferencesHelper.setInt(context, "kb_filter_alpha_" + Login.getUserId(), seekBar.getProgress());
            if (mCurFilter != null) {
                startClickTrack("filter_CLK", mCurFilter.key, seekBar.getProgress());
            }
        }
    };

    /**
     * With no fromUser check, programmatic changes from closeBeauty and restoreBeauty are pushed
     * too. Progress 30 is sent as 0.3f.
     */
    private final SeekBar.OnSeekBarChangeListener whiteBeautyListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, progress / 100.f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SharedPreferencesHelper.setInt(context, "kb_skin_whiten_" + Login.getUserId(), seekBar.getProgress());
            startClickTrack("beauty_CLK", "meibai", seekBar.getProgress());
        }
    };

    private final SeekBar.OnSeekBarChangeListener skinBeautyListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true, progress / 100.f);
                // When the device level is at or below the configured level, the local buffer is
                // also enabled at 1.0f. A configured value that is not an integer makes
                // Integer.parseInt throw inside this callback.
                int deviceLevel = AliHardware.getDeviceLevel(); //android硬件等级;
                if (deviceLevel <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())) {
                    mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 1.0f);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SharedPreferencesHelper.setInt(context, "kb_skin_buff_" + Login.getUserId(), seekBar.getProgress());
            startClickTrack("beauty_CLK", "mopi", seekBar.getProgress());
        }
    };

    private final SeekBar.OnSeekBarChangeListener resolutionBeautyListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                // One bar drives two parameters. Progress 60 sends resolution 60×0.67/100 = 0.402f
                // and sharpen 0.6f.
                mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true, progress * 0.67f / 100.f);
                mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, progress / 100.f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SharedPreferencesHelper.setInt(context, "kb_skin_resolution_" + Login.getUserId(), seekBar.getProgress());
            startClickTrack("beauty_CLK", "qingxidu", seekBar.getProgress());
        }
    };

    /**
     * Sends SKIN_SHARPEN as progress/100 on every change, and on release saves the value under its
     * own per-user key and tracks it.
     */
    private final SeekBar.OnSeekBarChangeListener sharpenRealBeautyListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, progress / 100.f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SharedPreferencesHelper.setInt(context, "kb_skin_sharpen_real_" + Login.getUserId(), seekBar.getProgress());
            startClickTrack("beauty_CLK", "ruihua", seekBar.getProgress());
        }
    };


    /**
     * 美型调节条
     */
    private final SeekBar.OnSeekBarChangeListener editFaceListener = new SeekBar.OnSeekBarChangeListener() {

        // Only user drags change the shape. The non-Alimeda path writes the raw progress by detail
        // row. The Alimeda path writes it to the row's typePos slot. Each drag step then updates
        // the manager, reapplies every shape value and saves the shape info.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (!useAlimeda) {
                    currentFaceInfo.currentBShape.setValueByIndex(progress, currentFaceTypePos);
                } else {
                    int typePos = faceDetailEditAdapter.itemInfos.get(currentFaceTypePos).getTypePosition();
                    currentFaceInfo.currentBShape.setAMValueByIndex(progress, typePos);
                }
                faceTemplateManager.updateFaceInfo(currentFaceInfo);
                setFaceShaper(currentFaceInfo.currentBShape);
                faceTemplateManager.saveShapeInfo();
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
     * 妆容强度调节条
     */
    private final SeekBar.OnSeekBarChangeListener makeUpListener = new SeekBar.OnSeekBarChangeListener() {

        // With no fromUser check, the setProgress calls in the makeup click also land here. The
        // makeup factor becomes progress/100 and is sent with the flag true whatever the path is.
        // On release it is saved only when a makeup is selected.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mCurMakeUp != null) {
                mCurMakeUp.makeupFactor = progress / 100.f;
                mTBOpenCallBack.getLivePushInstance().setMaterialParam(mCurMakeUp.filterPath, true, mCurMakeUp.lutFactor, mCurMakeUp.makeupFactor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mCurMakeUp != null) {
                SharedPreferencesHelper.setFloat(context, "kb_makeup_value_" + Login.getUserId(), seekBar.getProgress()/100f );
            }
        }
    };

    /**
     * 妆容滤镜调节条
     */
    private final SeekBar.OnSeekBarChangeListener makeUpLutListener = new SeekBar.OnSeekBarChangeListener() {

        // Works like makeUpListener but updates lutFactor, which is sent together with the
        // unchanged makeupFactor.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mCurMakeUp != null) {
                mCurMakeUp.lutFactor = progress / 100.f;
                mTBOpenCallBack.getLivePushInstance().setMaterialParam(mCurMakeUp.filterPath, true, mCurMakeUp.lutFactor, mCurMakeUp.makeupFactor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mCurMakeUp != null) {
                SharedPreferencesHelper.setFloat(context, "kb_makeup_lut_value_id_" + Login.getUserId(), seekBar.getProgress() / 100f );
            }
        }
    };


    /**************点击埋点上传接口*************/
    public void startClickTrack(String key, String tid, int degree){
        // Tracks only when the callback exists. It sends the tid, the user id, the degree and the
        // current live id under a fixed page name with event id 2101.
        if (mTBOpenCallBack != null) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", tid);
            params.put("account_id", Login.getUserId());
            params.put("degree", String.valueOf(degree));
            UT.utCustom("Page_Trace_Anchor_Live", 2101, key, "", LiveDataManager.getInstance().getLiveId(), params);
        }
    }
}
