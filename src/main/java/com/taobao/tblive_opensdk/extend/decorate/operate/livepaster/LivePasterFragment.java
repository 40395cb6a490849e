/*
 * Shows the user's saved live-room pasters in a paged list and keeps each paster's on-screen copy,
 * drawn by the TouchPasterCompat plugin over the host activity's container, in step with the touch
 * paster records in DecorateData. The list rows, mDecorateData (the working data) and
 * mDecorateCloneData (the copy written by DecorateDataUtils.save) are shared by every path here:
 * toggling a row, deleting one, the plugin's touch callbacks and the editor results that arrive
 * through EventCenter. choosePaster and onTouchEdit open the editor popup and set mOperationAdd
 * first, and that flag later decides whether a "live_paster_success" event adds a new paster or
 * replaces an existing one. Every change to the records ends with a "decorate_data_change" post.
 * onCreate must run before onViewCreated, because attaching the container uses the plugin instance
 * that onCreate stores.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.livepaster;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.tblive_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.LivePasterData;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterModelPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the model popup's choose callback, the list's load-more callback, the plugin's touch
 * callback and an EventCenter observer, so most of its work starts in callbacks rather than in
 * direct calls.
 */
public class LivePasterFragment extends Fragment implements EventObserver, LivePasterModelPopWindow.AddPasterChooseInterface, PagingCallback, TouchPasterCompat.ITouchCallback {

    /**
     * Model picker popup, created on the first tap of the add button and reused for later taps.
     */
    private LivePasterModelPopWindow window;
    private ImageView mAddPasterView;
    private LoadMoreRecylerView mRecyclerView;
    private LivePasterAdapter mAdapter;
    /**
     * Rows backing the adapter. A row's checked flag mirrors whether mDecorateData holds a touch
     * paster record with that row's id.
     */
    private List<LivePasterData> mLivePasterDataList;
    private DecorateProcessEngine mDecorateProcessEngine;
    /**
     * Working decorate data that the plugin's pasters are recorded in. The clone below is the
     * object passed to DecorateDataUtils.save in the delete and edit paths.
     */
    private DecorateData mDecorateData;
    private DecorateData mDecorateCloneData;
    //hasMore
    private boolean hasMore = false;
    //page_index
    private int pageIndex = 0;
    //编辑器
    private LivePasterEditorPopWindow editorWindow;
    //拓展信息
    private String extendInfo;
    //add
    private boolean mOperationAdd = false;
    private FrameLayout mTheItalianJobView;
    private TouchPasterCompat mTouchPasterCompat;
    /**
     * Both dialogs are kept in fields so their button listeners can dismiss them. Each delete or
     * add check builds a new dialog and overwrites the field.
     */
    private Dialog mDelDialog;
    private Dialog mAddDialog;

    private ImagePickerDialogFragment mImagePickerDialogFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the working data and the clone from the shared engine. Everything below depends on
        // the engine being present.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        if (mDecorateProcessEngine != null) {
            mDecorateData = mDecorateProcessEngine.getDecorateData();
            mDecorateCloneData = mDecorateProcessEngine.getDecorateCloneData();
            // Reuses the plugin if one is already registered under the class name, so reopening
            // the fragment does not register a second instance.
            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName())==null){
                mTouchPasterCompat = new TouchPasterCompat();
                mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            }else {
                mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            }
            // Runs for both a new and a reused plugin, so touch callbacks always reach this
            // fragment instance.
            mTouchPasterCompat.setITouchCallback(this);
        }
        // Registration covers the names returned by observeEvents. It is undone in onDestroy.
        EventCenter.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes each paster still recorded to the report call. The deselect, delete and onDel
        // paths do the same for a single record before they remove it.
        if (mDecorateData!=null && mDecorateData.mTouchPasterDatas!=null && mDecorateData.mTouchPasterDatas.getPastersSize()>0){
            for (DecorateData.TouchPasterDatas.TouchPasterData touchPasterData : mDecorateData.mTouchPasterDatas.getTouchPasterDatas()) {
                LiveSenceReportUtil.report(touchPasterData);
            }
        }
        EventCenter.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livepaster, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddPasterView = view.findViewById(R.id.add_livepaster_add_imageview);
        mAddPasterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window==null){
                    window = new LivePasterModelPopWindow(getContext());
                    window.setAddPasterChooseInterface(LivePasterFragment.this);
                }
                window.show();
            }
        });

        // The container and its cover and tip views are looked up on the host activity, not on
        // this fragment's view, so the activity layout must contain these ids.
        mTheItalianJobView = getActivity().findViewById(R.id.ly_container);
        mTouchPasterCompat.attachContainer(mTheItalianJobView,
                this.getActivity().findViewById(R.id.ly_container_left_cover),
                this.getActivity().findViewById(R.id.ly_container_top_cover),
                this.getActivity().findViewById(R.id.ly_container_right_cover),
                this.getActivity().findViewById(R.id.ly_container_bottom_cover),
                this.getActivity().findViewById(R.id.ly_container_tip)
        );

        //可加载更多的recycleView
        mLivePasterDataList = new LinkedList<>();
        // The list must exist before the adapter is built, because the adapter is given this same
        // list. Later addAll, add and remove calls on it are what the notify calls refresh.
        mRecyclerView = view.findViewById(R.id.livepasters_recycleView);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LivePasterAdapter(mLivePasterDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LivePasterAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int itemState, int position) {
                // Allows only one paster. An unchecked row can be turned on only when no record
                // exists. For example, with one paster already shown, tapping a second unchecked
                // row only shows the toast, while tapping the checked row still turns it off.
                if (!mLivePasterDataList.get(position).checked && !checkAvailable()){
                    ToastUtils2.showToast(LivePasterFragment.this.getActivity(), "直播间贴片仅支持添加1张哦~~");
                    return;
                }
                // The flag flips and the row refreshes before any bitmap arrives, so the row shows
                // as checked even while the bitmap request is still pending.
                mLivePasterDataList.get(position).checked = !mLivePasterDataList.get(position).checked;
                mRecyclerView.notifyItemChanged(position);
                if (mLivePasterDataList.get(position).checked){
                    // Requests the row's previewUrl. The callback casts the event to g and takes
                    // the bitmap from a(), and the paster is placed on the preview only at that
                    // point.
                    com.taobao.phenix.g.b_2.h().a(mLivePasterDataList.get(position).previewUrl).b(new com.taobao.phenix.g.a.b_2() {
                        @Override
                        public boolean onHappen(e event) {
                            return handleSuccess((g) event);
                        }

                        public boolean handleSuccess(g successEvent) {
                            // Checks the plugin registration again, because the callback can run
                            // later than the tap.
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName())!=null){
                                // Hands the bitmap to the plugin under the row's id. The record
                                // for that id is then read from mDecorateData and filled in from
                                // the row.
                                mTouchPasterCompat.setTochBitmap(successEvent.a().getBitmap(), mLivePasterDataList.get(position).id, mLivePasterDataList.get(position).lbExtend);
                                DecorateData.TouchPasterDatas.TouchPasterData touchPasterData
                                        = mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id);
                                //record datas
                                touchPasterData.pasterUrl = mLivePasterDataList.get(position).previewUrl;
                                touchPasterData.id = mLivePasterDataList.get(position).id;
                                touchPasterData.tid = mLivePasterDataList.get(position).tid;
                                touchPasterData.dynamicInfo = mLivePasterDataList.get(position).dynamicInfo;
                                touchPasterData.lbExtendInfo = mLivePasterDataList.get(position).lbExtend;

                                // Start time of the paster's session on the preview, taken when
                                // the bitmap is placed.
                                touchPasterData.startTime = System.currentTimeMillis();
                                // Copies the size, margins and gravity that the plugin gave the
                                // paster's view, so the record matches where it appears.
                                FrameLayout.LayoutParams layoutParams = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                if (layoutParams!=null){
                                    touchPasterData.width = layoutParams.width;
                                    touchPasterData.height = layoutParams.height;
                                    touchPasterData.leftMargin = layoutParams.leftMargin;
                                    touchPasterData.topMargin = layoutParams.topMargin;
                                    touchPasterData.gravity = layoutParams.gravity;
                                }
                                // Stores the container size next to the margins. It is used only
                                // when the plugin returns at least two values.
                                int[] parentSize = mTouchPasterCompat.getParentSize();
                                if (parentSize!=null && parentSize.length>1){
                                    touchPasterData.parentWidth = parentSize[0];
                                    touchPasterData.parentHeight = parentSize[1];
                                }
                                //end record
                                EventCenter.getInstance().post("decorate_data_change");
                                LiveSenceReportUtil.stickerSelectedReport();
                            }
                            return false;
                        }
                    }).g();
                }else {
                    // Deselect path. The record is reported before it is removed, because removal
                    // discards it. The plugin's bitmap is then cleared under the same id.
                    LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id));
                    mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                    mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(position).id, "");
                    EventCenter.getInstance().post("decorate_data_change");
                    LiveSenceReportUtil.stickerDeselectedReport();
                }
            }

            @Override
            public void itemDel(final int position) {
                // Builds a new confirm dialog on each delete tap. The final position captured here
                // is the row that will be deleted when accept is tapped.
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_del, null);
                View accept = contentView.findViewById(R.id.tv_accept);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the server delete. The row is removed from the list only when that
                        // request succeeds.
                        delItem(position, mLivePasterDataList.get(position).id);
                        mDelDialog.dismiss();
                    }
                });
                TextView reject = contentView.findViewById(R.id.tv_reject);
                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                mDelDialog.setContentView(contentView);
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }
        });

        //埋点 signboard_EXP  贴片
        new HashMap<>();
        // Exposure event, sent each time the view is created.
        UTTracker.sendCustomEvent("Page_decoration", 2201, "signboard_EXP", "", "", null);

        //拉取数据
        queryList();
    }

    /**
     * 限制一张
     */
    private boolean checkAvailable() {
        // Creates the holder on demand, so callers can use mTouchPasterDatas once this returns.
        if (mDecorateData.mTouchPasterDatas==null){
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        // Returns true only when no paster is recorded. Any count of 1 or more blocks a new
        // paster.
        return mDecorateData.mTouchPasterDatas.getPastersSize()>0 ? false : true;
    }

    /**
     * Loads one page of the user's saved pasters and appends it to the list. A failed request
     * leaves both the list and the paging state unchanged.
     */
    public void queryList(){
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.paster.myPater.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        tbRequest.paramMap = params;
        NetworkRequest taoBaoNetwordRequest = new NetworkRequest();
        taoBaoNetwordRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response!=null && response.data!=null){
                    // Parses the myPasters array with fastjson into row objects. A missing or
                    // empty array adds nothing, but hasMore is still read below.
                    JSONArray pastersArray = response.data.getJSONArray("myPasters");
                    if (pastersArray!=null && pastersArray.size()>0){
                        List<LivePasterData> livePasterDataList = JSONObject.parseArray(pastersArray.toJSONString(), LivePasterData.class);
                        for (int i = 0; i < livePasterDataList.size(); i++){
                            LivePasterData livePasterData = livePasterDataList.get(i);
                            // Rows whose id is already recorded in mDecorateData come back
                            // checked, so reopening the fragment shows the paster that is
                            // currently on the preview.
                            if (mDecorateData.mTouchPasterDatas==null || !mDecorateData.mTouchPasterDatas.containsPaster(livePasterData.id)){

                            }else {
                                livePasterData.checked = true;
                            }
                        }
                        mLivePasterDataList.addAll(livePasterDataList);
                        mRecyclerView.notifyDataSetChanged();
                    }
                    // A missing hasMore value reads as false, which stops further loading.
                    hasMore = response.data.getBooleanValue("hasMore");
                    if (hasMore){
                        // Steps by the page size. For example, 0 becomes 10 after the first full
                        // page and 20 after the second, and it stays put once hasMore is false.
                        pageIndex = pageIndex + 10;
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    /**
     * Deletes a paster on the server, then removes it from the working data and the saved data.
     * The row is removed from the list only on a successful response with data.
     */
    public void delItem(final int position, String pasterId){
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.paster.delete";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("pasterId", pasterId);
        tbRequest.paramMap = params;
        NetworkRequest taoBaoNetwordRequest = new NetworkRequest();
        taoBaoNetwordRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response!=null && response.data!=null){
                    // Case one: the paster is on the preview. The bitmap is cleared, the record is
                    // reported and removed from both data objects, and the clone is saved.
                    if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName())!=null){
                        if (mDecorateData.mTouchPasterDatas!=null && mDecorateData.mTouchPasterDatas.containsPaster(pasterId)){
                            mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(position).id, "");
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id));
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                            if (mDecorateCloneData.mTouchPasterDatas!=null){
                                mDecorateCloneData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                            }
                            DecorateDataUtils.save(getContext(), mDecorateCloneData);
                            EventCenter.getInstance().post("decorate_data_change");
                        }else if (mDecorateCloneData.mTouchPasterDatas!=null && mDecorateCloneData.mTouchPasterDatas.getPastersSize()>0
                                && mDecorateCloneData.mTouchPasterDatas.containsPaster(pasterId)){
                            mDecorateCloneData.mTouchPasterDatas.removeTouchPasterData(pasterId);
                            DecorateDataUtils.save(getContext(), mDecorateCloneData);
                            EventCenter.getInstance().post("decorate_data_change");
                        }
                    }
                    // Runs whenever the server succeeded, even if neither case applied, and then
                    // drops the row at the captured position.
                    LiveSenceReportUtil.stickerDeselectedReport();
                    mLivePasterDataList.remove(position);
                    mRecyclerView.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    /**
     * Called by the model popup with the chosen template. It marks the next editor result as an
     * add and fetches the template detail the editor needs.
     */
    @Override
    public void choosePaster(String tid, final String dynamicInfo, final String pasterId) {
        mOperationAdd = true;
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("tid", tid);
        tbRequest.paramMap = params;
        NetworkRequest taoBaoNetwordRequest = new NetworkRequest();
        taoBaoNetwordRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response!=null && response.data!=null){
                    JSONObject dataObj = response.data.getJSONObject("detail");
                    if (dataObj!=null){
                        // Both layerRenderDsl and extendInfo must be non-empty. Otherwise the
                        // response is dropped and nothing opens.
                        final String layerRenderDsl = dataObj.getString("layerRenderDsl");
                        extendInfo = dataObj.getString("extendInfo");
                        String preViewUrl = dataObj.getString("previewUrl");
                        if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfo)){
                            // If nothing is on the preview, the editor opens at once. If a paster
                            // is shown, a dialog first asks whether to replace it.
                            if (checkAvailable()){
                                if (editorWindow == null) {
                                    editorWindow = new LivePasterEditorPopWindow(LivePasterFragment.this.getContext());
                                }
                                // setAddData takes tid before dynamicInfo, the reverse of
                                // setEditData's order in onTouchEdit.
                                editorWindow.setAddData(layerRenderDsl, extendInfo, tid, dynamicInfo, pasterId);
                                editorWindow.show();
                            }else {
                                mAddDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);
                                View accept = contentView.findViewById(R.id.tv_accept);
                                accept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Accepting removes the first recorded paster, which is
                                        // the only one under the one-paster limit. It clears the
                                        // bitmap, reports and removes the record, unchecks the
                                        // matching row, and then opens the editor.
                                        String firstKey = mDecorateData.mTouchPasterDatas.getFirstKey();
                                        mTouchPasterCompat.setTochBitmap(null, firstKey, "");
                                        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(firstKey));
                                        mDecorateData.mTouchPasterDatas.removeTouchPasterData(firstKey);
                                        for (int i = 0; i < mLivePasterDataList.size(); i++) {
                                            if (mLivePasterDataList.get(i).id.equals(firstKey)) {
                                                mLivePasterDataList.get(i).checked = false;
                                                mRecyclerView.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                        if (editorWindow == null) {
                                            editorWindow = new LivePasterEditorPopWindow(LivePasterFragment.this.getContext());
                                        }
                                        editorWindow.setAddData(layerRenderDsl, extendInfo, tid, dynamicInfo, pasterId);
                                        editorWindow.show();
                                        mAddDialog.dismiss();
                                    }
                                });
                                TextView reject = contentView.findViewById(R.id.tv_reject);
                                reject.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAddDialog.dismiss();
                                    }
                                });
                                mAddDialog.setContentView(contentView);
                                mAddDialog.setCanceledOnTouchOutside(false);
                                mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                mAddDialog.show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    /**
     * Plugin callback at the end of a drag or resize. It copies the paster's new layout into its
     * record.
     */
    @Override
    public void onTouchEnd(String id, FrameLayout.LayoutParams params) {
        //record
        DecorateData.TouchPasterDatas.TouchPasterData touchPasterData
                = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
        if (params!=null){
            // Size and margins change only when they differ by 2 or more pixels. For example, a
            // stored width of 300 stays 300 for a new width of 301 and becomes 303 for 303.
            if (Math.abs(touchPasterData.width - params.width)>=2) {
                touchPasterData.width = params.width;
            }
            if (Math.abs(touchPasterData.height - params.height)>=2){
                touchPasterData.height = params.height;
            }
            if (Math.abs(touchPasterData.leftMargin - params.leftMargin)>=2) {
                touchPasterData.leftMargin = params.leftMargin;
            }
            if (Math.abs(touchPasterData.topMargin - params.topMargin)>=2){
                touchPasterData.topMargin = params.topMargin;
            }
            // Unlike the size and margins, the parent size and gravity are always overwritten.
            int [] parentSize = mTouchPasterCompat.getParentSize();
            if (parentSize!=null && parentSize.length>1){
                touchPasterData.parentWidth = parentSize[0];
                touchPasterData.parentHeight = parentSize[1];
            }
            touchPasterData.gravity = params.gravity;
        }
        // Posted even when params is null, so observers run after every touch end.
        EventCenter.getInstance().post("decorate_data_change");
    }

    /**
     * Plugin callback asking to edit a shown paster. It fetches the template detail for that
     * record's tid, then opens the editor in edit mode.
     */
    @Override
    public void onTouchEdit(String id) {
        if (mDecorateData.mTouchPasterDatas==null){
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        final DecorateData.TouchPasterDatas.TouchPasterData touchPasterData
                = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
        // Marks the next editor result as a replacement of this id rather than a new paster.
        mOperationAdd = false;
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("tid", touchPasterData.tid);
        tbRequest.paramMap = params;
        NetworkRequest taoBaoNetwordRequest = new NetworkRequest();
        taoBaoNetwordRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response!=null && response.data!=null){
                    JSONObject dataObj = response.data.getJSONObject("detail");
                    if (dataObj!=null){
                        final String layerRenderDsl = dataObj.getString("layerRenderDsl");
                        final String extendInfoObj = dataObj.getString("extendInfo");
                        // As in choosePaster, both fields must be non-empty for the editor to
                        // open.
                        if (!TextUtils.isEmpty(layerRenderDsl) && !TextUtils.isEmpty(extendInfoObj)){
                            if (editorWindow == null) {
                                editorWindow = new LivePasterEditorPopWindow(LivePasterFragment.this.getContext());
                            }
                            // Passes dynamicInfo, tid and id from the stored record, so the editor
                            // starts from the paster's current state.
                            editorWindow.setEditData(layerRenderDsl, extendInfoObj, touchPasterData.dynamicInfo, touchPasterData.tid, touchPasterData.id);
                            editorWindow.show();
                        }
                    }
                }
            }
            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    @Override
    public void onTouch() {
        // Every touch on a paster posts "decorate_hide_save" to other observers.
        EventCenter.getInstance().post("decorate_hide_save");
    }

    /**
     * Plugin-initiated removal from the preview. It drops the record from the working data only
     * and unchecks the row. The row stays in the list, and the server and the saved clone are not
     * changed.
     */
    @Override
    public void onDel(String pasterId) {
        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(pasterId));
        mDecorateData.mTouchPasterDatas.removeTouchPasterData(pasterId);
        mTouchPasterCompat.setTochBitmap(null, pasterId, "");
        for (int i = 0; i < mLivePasterDataList.size(); i++) {
            if (mLivePasterDataList.get(i).id.equals(pasterId)) {
                mLivePasterDataList.get(i).checked = false;
                mRecyclerView.notifyItemChanged(i);
                break;
            }
        }
        LiveSenceReportUtil.stickerDeselectedReport();
        EventCenter.getInstance().post("decorate_data_change");
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored once a response has reported no more pages.
        if (hasMore){
            queryList();
        }
    }

    @Override
    public void onEvent(String s, Object data) {
        // Editor result. Its HashMap carries pasterUrl, dynamicInfo, tid and id, and any other
        // data type is ignored.
        if (s.equals("live_paster_success")){
            if (data instanceof HashMap){
                HashMap<String, String> pasterUrlMap = (HashMap<String, String>) data;
                final String pasterUrl = pasterUrlMap.get("pasterUrl");
                final String dynamicInfo = pasterUrlMap.get("dynamicInfo");
                final String tid = pasterUrlMap.get("tid");
                final String id = pasterUrlMap.get("id");
                if (!TextUtils.isEmpty(pasterUrl)) {
                    // Requests the new pasterUrl. The choice between add and replace below happens
                    // inside the callback, using mOperationAdd as it is when the callback runs.
                    com.taobao.phenix.g.b_2.h().a(pasterUrl).b(new com.taobao.phenix.g.a.b_2() {
                        @Override
                        public boolean onHappen(e event) {
                            return handleSuccess((g) event);
                        }

                        public boolean handleSuccess(g successEvent) {
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName())!=null){
                                // Replace path: the bitmap is swapped in place under the same id.
                                // The record in both the working data and the clone is updated,
                                // the matching row gets the new dynamicInfo and URLs, and the
                                // clone is saved.
                                if (!mOperationAdd){
                                    mTouchPasterCompat.replaceTochBitmap(successEvent.a().getBitmap(), id);
                                    if (mDecorateData.mTouchPasterDatas==null){
                                        mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                    }
                                    //record datas
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData
                                            = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    touchPasterData.pasterUrl = pasterUrl;
                                    touchPasterData.id = id;
                                    touchPasterData.tid = tid;
                                    touchPasterData.dynamicInfo = dynamicInfo;

                                    // The clone may have no holder yet, for example when the
                                    // paster has not been saved before. It is created here so the
                                    // record lookup below has a holder to use.
                                    if (mDecorateCloneData.mTouchPasterDatas==null){
                                        mDecorateCloneData.mTouchPasterDatas = mDecorateCloneData.new TouchPasterDatas();
                                    }
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData1
                                            = mDecorateCloneData.mTouchPasterDatas.getTouchPasterData(id);
                                    touchPasterData1.pasterUrl = pasterUrl;
                                    touchPasterData1.id = id;
                                    touchPasterData1.tid = tid;
                                    touchPasterData1.dynamicInfo = dynamicInfo;
                                    for (int i = 0; i < mLivePasterDataList.size(); i++) {
                                        LivePasterData livePasterData = mLivePasterDataList.get(i);
                                        if (livePasterData.id.equals(id)) {
                                            livePasterData.dynamicInfo = dynamicInfo;
                                            livePasterData.previewUrl = livePasterData.resourceUrl = pasterUrl;
                                            mRecyclerView.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                    DecorateDataUtils.save(getContext(), mDecorateCloneData);
                                    EventCenter.getInstance().post("decorate_data_change");
                                }else {
                                    // Add path: places the bitmap with the extendInfo kept by the
                                    // last choosePaster and fills in the record and its layout. A
                                    // new checked row is then inserted at the top of the list.
                                    // This path does not save the clone.
                                    mTouchPasterCompat.setTochBitmap(successEvent.a().getBitmap(), id, extendInfo);
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData
                                            = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    //record datas
                                    touchPasterData.pasterUrl = pasterUrl;
                                    touchPasterData.id = id;
                                    touchPasterData.tid = tid;
                                    touchPasterData.dynamicInfo = dynamicInfo;
                                    touchPasterData.lbExtendInfo = extendInfo;
                                    FrameLayout.LayoutParams layoutParams = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                    if (layoutParams!=null){
                                        touchPasterData.width = layoutParams.width;
                                        touchPasterData.height = layoutParams.height;
                                        touchPasterData.leftMargin = layoutParams.leftMargin;
                                        touchPasterData.topMargin = layoutParams.topMargin;
                                        touchPasterData.gravity = layoutParams.gravity;
                                    }
                                    int[] parentSize = mTouchPasterCompat.getParentSize();
                                    if (parentSize!=null && parentSize.length>1){
                                        touchPasterData.parentWidth = parentSize[0];
                                        touchPasterData.parentHeight = parentSize[1];
                                    }
                                    //end record
                                    touchPasterData.startTime = System.currentTimeMillis();
                                    LivePasterData livePasterData = new LivePasterData();
                                    livePasterData.id = id;
                                    livePasterData.tid = tid;
                                    livePasterData.dynamicInfo = dynamicInfo;
                                    livePasterData.lbExtend = extendInfo;
                                    livePasterData.previewUrl = livePasterData.resourceUrl = pasterUrl;
                                    livePasterData.checked = true;
                                    mLivePasterDataList.add(0, livePasterData);
                                    mRecyclerView.notifyDataSetChanged();
                                    EventCenter.getInstance().post("decorate_data_change");
                                    LiveSenceReportUtil.stickerSelectedReport();
                                }
                            }
                            return false;
                        }
                    }).g();
                }
            }
            // Hides the editor once the bitmap request has been issued, and also when pasterUrl
            // was empty and no request was made.
            editorWindow.hide();
        }else if (s.equals("live_paster_cancel")){
            editorWindow.hide();
        }else if (s.equals("live_paster_image_upload")){
            // The picker is created once with "from" set to "paster". That value is what the
            // upload branch below looks for.
            if (mImagePickerDialogFragment==null){
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
                Bundle bundle=new Bundle();
                bundle.putString("from", "paster");
                mImagePickerDialogFragment.setArguments(bundle);
            }
            // Shows the picker only when it is not already added, visible or being removed, so
            // repeated upload events do not show it twice.
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "ImagePickerDialogFragment");
            }
        }else if (s.equals("decorate_data_change")){
            // The fragment also receives its own "decorate_data_change" posts. It reads the
            // engine's changed state here and does nothing further in either case.
            if (!mDecorateProcessEngine.isDecorateDataChanged()){
                return ;
            }
        }else if (s.equals("decorate_imagepicker_dialog_hide")){
            // Hides the picker without failing if the fragment's state has already been saved.
            if (mImagePickerDialogFragment!=null){
                mImagePickerDialogFragment.dismissAllowingStateLoss();
            }
        }else if (s.equals("decorate_imagepicker_upload")){
            try {
                // The upload result is a JSON string with upload_path and from. Only results from
                // the paster picker close it and forward the URL to the editor.
                JSONObject jsonData = JSONObject.parseObject((String) data);
                String url = jsonData.getString("upload_path");
                String from = jsonData.getString("from");
                if (from.equals("paster")){
                    if (mImagePickerDialogFragment!=null){
                        mImagePickerDialogFragment.dismissAllowingStateLoss();
                    }
                    if (editorWindow!=null){
                        editorWindow.sendUploadUrl(url);
                    }
                }
            }catch (Exception e){
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list every name that onEvent branches on. An event name that is not listed here
        // never reaches onEvent.
        return new String[]{
                "live_paster_success",
                "live_paster_cancel",
                "live_paster_image_upload",
                "decorate_data_change",
                "decorate_imagepicker_dialog_hide",
                "decorate_imagepicker_upload",
        };
    }


}
