/*
 * Manages the user's saved live-room stickers ("pasters"): it loads them page by page into a list,
 * lets one at a time be placed on the preview container, and keeps the shared decoration data in
 * step with what is on screen. onCreate takes the working DecorateData, its clone and the
 * TouchPasterCompat plugin from the process engine and subscribes to the event center;
 * onViewCreated attaches the plugin to the activity's container views and requests the first page.
 * Selecting, deleting, adding through the template pop-up and editor window, and touch edits on
 * the preview all update mDecorateData.mTouchPasterDatas, redraw through the plugin and post
 * "decorate_data_change". The editor window answers through events handled in onEvent, where
 * mOperationAdd decides whether a returned sticker is new or replaces one already placed.
 */
package com.taobao.tblive_opensdk.decorate.operate.livepaster;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.tblive_opensdk.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.decorate.operate.livepaster.pasterModel.LivePasterModelPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LivePasterFragment extends Fragment implements LivePasterModelPopWindow.AddPasterChooseInterface, OnRefreshListener, IEventObserver, TouchPasterCompat.ITouchCallback {
    private ImageView mAddPasterView;
    private LivePasterAdapter mAdapter;
    private LoadMoreRecylerView mRecyclerView;

    private LivePasterEditorPopWindow editorWindow;
    private LivePasterModelPopWindow window;

    /**
     * Set to true by choosePaster and to false by onTouchEdit; onEvent reads it when
     * "live_paster_success" arrives, so the latest of those two calls decides whether the result
     * is added as a new sticker or replaces an existing one's bitmap.
     */
    private boolean mOperationAdd = false;

    /**
     * The activity's ly_container view, handed to the plugin in onViewCreated as the area the
     * stickers are drawn in.
     */
    private FrameLayout mTheItalianJobView;

    /**
     * Paging state for queryList: pageIndex is sent as is and grows by 10 after each page that
     * reports more, so with a page size of 10 it runs 0, 10, 20 like an item offset.
     */
    private boolean hasMore = false;
    private int pageIndex = 0;

    /**
     * Same instance the adapter holds, so every add, remove or flag change here must be followed
     * by a notify call on the recycler view; an item's checked flag mirrors whether its id is
     * present in mDecorateData.mTouchPasterDatas.
     */
    private List<LivePasterData> mLivePasterDataList;

    /**
     * The clone is changed only on the delete and update paths and is the copy written with
     * DecorateDataUtils.save; mDecorateData is changed on every select, move and removal.
     */
    private DecorateData mDecorateCloneData;
    private DecorateData mDecorateData;
    private DecorateProcessEngine mDecorateProcessEngine;
    private TouchPasterCompat mTouchPasterCompat;

    /**
     * Created lazily on the first upload request, with "from" set to "paster", the value the
     * upload result is checked against in onEvent.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    private Dialog mAddDialog;
    private Dialog mDelDialog;

    /**
     * Template extendInfo from the last choosePaster response; onEvent stores it as lbExtendInfo
     * of a newly added sticker, so it has to be set before that success event arrives.
     */
    private String extendInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the engine is null, none of the data fields or the plugin are set here.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        if (mDecorateProcessEngine != null) {
            mDecorateData = mDecorateProcessEngine.getDecorateData();
            mDecorateCloneData = mDecorateProcessEngine.getDecorateCloneData();
            // One TouchPasterCompat is kept per engine under its class name: an already registered
            // plugin is reused, otherwise a new one is registered, and in both cases its touch
            // callback is pointed at this fragment.
            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {
                mTouchPasterCompat = new TouchPasterCompat();
                mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            } else {
                mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
            }
            mTouchPasterCompat.setITouchCallback(this);
        }
        // Paired with the unregister in onDestroy; the names delivered to onEvent are those from
        // observeEvents.
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each sticker still placed when the fragment is destroyed is reported once here, in the
        // same way a sticker is reported when it is removed earlier.
        if (mDecorateData != null && mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0) {
            for (DecorateData.TouchPasterDatas.TouchPasterData touchPasterData: mDecorateData.mTouchPasterDatas.getTouchPasterDatas()) {
                LiveSenceReportUtil.report(touchPasterData);
            }
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livepaster, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddPasterView = (ImageView) view.findViewById(R.id.add_livepaster_add_imageview);
        // The template pop-up is built on the first tap and reused; its choice comes back through
        // choosePaster.
        mAddPasterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window == null) {
                    window = new LivePasterModelPopWindow(getContext());
                    window.setAddPasterChooseInterface(LivePasterFragment.this);
                }
                window.show();
            }
        });
        mTheItalianJobView = (FrameLayout) getActivity().findViewById(R.id.ly_container);
        // The container and its four cover views are looked up in the activity's layout, so this
        // needs the activity's views to exist and the plugin to have been set in onCreate.
        mTouchPasterCompat.attachContainer(mTheItalianJobView, getActivity().findViewById(R.id.ly_container_left_cover),
                getActivity().findViewById(R.id.ly_container_top_cover),
                getActivity().findViewById(R.id.ly_container_right_cover),
                getActivity().findViewById(R.id.ly_container_bottom_cover));
        // Created before the adapter because the adapter keeps this exact list.
        mLivePasterDataList = new LinkedList<>();
        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.livepasters_recycleView);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LivePasterAdapter(mLivePasterDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LivePasterAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(final int lastPosition, final int currentPosition) {
                // Toggling is allowed when unchecking, or when checking while nothing is placed;
                // for example with one sticker already placed, tapping a different unchecked row
                // only shows the one-sticker toast, while tapping the placed row unchecks it.
                if (mLivePasterDataList.get(currentPosition).checked || checkAvailable()) {
                    // The flag flips and the row redraws before the image is downloaded, so a
                    // checked row does not wait for the bitmap.
                    mLivePasterDataList.get(currentPosition).checked = !mLivePasterDataList.get(currentPosition).checked;
                    mRecyclerView.notifyItemChanged(currentPosition);
                    if (mLivePasterDataList.get(currentPosition).checked) {
                        // 添加贴片。
                        PhenixCreator creator = Phenix.instance().load(mLivePasterDataList.get(currentPosition).previewUrl);
                        // After the image loads, the bitmap is handed to the plugin first and the
                        // matching entry is then read from mDecorateData by id and filled from the
                        // row, so the entry is fetched only after setTochBitmap has run.
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // Checked again inside the callback because the download finishes
                                // later and the plugin may no longer be registered by then.
                                if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                    mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), mLivePasterDataList.get(currentPosition).id,mLivePasterDataList.get(currentPosition).lbExtend);
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(currentPosition).id);
                                    touchPasterData.pasterUrl = mLivePasterDataList.get(currentPosition).previewUrl;
                                    touchPasterData.id = mLivePasterDataList.get(currentPosition).id;
                                    touchPasterData.tid = mLivePasterDataList.get(currentPosition).tid;
                                    touchPasterData.dynamicInfo = mLivePasterDataList.get(currentPosition).dynamicInfo;
                                    touchPasterData.lbExtendInfo = mLivePasterDataList.get(currentPosition).lbExtend;
                                    // Placement time is stamped only here and in the add branch of
                                    // onEvent, not when an existing sticker is edited.
                                    touchPasterData.startTime = System.currentTimeMillis();
                                    // The plugin's current layout params are copied so the stored
                                    // entry has the sticker's on-screen size, margins and gravity;
                                    // the container size is stored next to them.
                                    FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                    if (params != null) {
                                        touchPasterData.width = params.width;
                                        touchPasterData.height = params.height;
                                        touchPasterData.leftMargin = params.leftMargin;
                                        touchPasterData.topMargin = params.topMargin;
                                        touchPasterData.gravity = params.gravity;
                                    }
                                    int[] size = mTouchPasterCompat.getParentSize();
                                    if (size!=null&&size.length>1) {
                                        touchPasterData.parentWidth=size[0];
                                        touchPasterData.parentHeight=size[1];
                                    }
                                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                    LiveSenceReportUtil.stickerSelectedReport();
                                }
                                return false;
                            }
                        });
                        creator.fetch();
                    } else {
                        // Report runs before removal because it reads the entry that
                        // removeTouchPasterData then drops; a null bitmap makes the plugin clear
                        // the sticker.
                        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(currentPosition).id));
                        mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(currentPosition).id);
                        mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(currentPosition).id,"");
                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                        LiveSenceReportUtil.stickerDeselectedReport();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "直播间贴片仅支持添加1张哦~~");
                }
            }

            @Override
            public void itemDel(final int position) {
                // A new confirmation dialog is built for every delete request; the row is removed
                // only after the server confirms, inside delItem.
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View publishView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_del, null);
                View mTvAccept = publishView.findViewById(R.id.tv_accept);
                mTvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from the list when accept is clicked, using the position
                        // captured when the dialog was opened.
                        delItem(position, mLivePasterDataList.get(position).id);
                        mDelDialog.dismiss();
                    }
                });
                TextView mTvReject = (TextView) publishView.findViewById(R.id.tv_reject);
                mTvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                mDelDialog.setContentView(publishView);
                // Outside touches do not close it, so only the two buttons end the dialog.
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }
        });
        Map<String, String> utParams = new HashMap();
        //曝光
        UT.utCustom("Page_decoration", 2201,
                "signboard_EXP",
                "",
                "",
                null);
        // Requests the first page; further pages come only through onLoadMore.
        queryList();
    }

    /**
     * Returns true only when no sticker is placed, which limits the preview to one sticker: a size
     * of 0 gives true, 1 or more gives false.
     */
    private boolean checkAvailable() {

        // Side effect: an empty TouchPasterDatas is created when missing, so code running after
        // this call can use mTouchPasterDatas without its own null check.
        if (mDecorateData.mTouchPasterDatas == null) {
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        if (mDecorateData.mTouchPasterDatas.getPastersSize() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Requests one page of the user's stickers, ten at a time, at the current pageIndex.
     */
    public void queryList() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.paster.myPater.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageIndex", "" + pageIndex);
        paramMap.put("pageSize", "" + 10);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // The "myPasters" array is parsed into LivePasterData with fastjson; rows whose id
                // is already placed are marked checked so the list matches the preview when the
                // fragment opens again.
                if (response != null && response.data != null) {
                    JSONArray jsonArray = response.data.getJSONArray("myPasters");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        String str = jsonArray.toJSONString();
                        List<LivePasterData> articleDataList = JSON.parseArray(str, LivePasterData.class);
                        for (int j = 0; j < articleDataList.size(); j++) {
                            LivePasterData livePasterData = articleDataList.get(j);
                            if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.containsPaster(livePasterData.id)) {
                                livePasterData.checked = true;
                            }
                        }
                        // Results are appended, so every successful call extends the list rather
                        // than replacing it.
                        mLivePasterDataList.addAll(articleDataList);
                        mRecyclerView.notifyDataSetChanged();
                    }
                    // hasMore is read even when the page is empty, and pageIndex moves only when
                    // more pages remain.
                    hasMore = response.data.getBooleanValue("hasMore");
                    if (hasMore) {
                        pageIndex = pageIndex + 10;
                    }
                }
            }

            // On failure the list and the paging state stay as they were, so the next load-more
            // call repeats the same pageIndex.
            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    /**
     * Deletes the sticker on the server first and only on success cleans up locally, in one of two
     * cases chosen below, then drops the list row.
     */
    public void delItem(final int position, String pasterID) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.paster.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pasterId", pasterID);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // When the sticker is placed on the preview, it is cleared from the plugin,
                    // reported, removed from both the working data and the clone, and the clone is
                    // saved.
                    if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                        if (mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.containsPaster(pasterID)) {
                            mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(position).id,"");
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id));
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                            if (mDecorateCloneData.mTouchPasterDatas != null) {
                                mDecorateCloneData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                            }
                            DecorateDataUtils.save(getContext(), mDecorateCloneData);
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                        } else if (mDecorateCloneData.mTouchPasterDatas != null && mDecorateCloneData.mTouchPasterDatas.getPastersSize() > 0) {
                            if (mDecorateCloneData.mTouchPasterDatas.containsPaster(pasterID)) {
                                mDecorateCloneData.mTouchPasterDatas.removeTouchPasterData(pasterID);
                                DecorateDataUtils.save(getContext(), mDecorateCloneData);
                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                            }
                        }
                    }
                    // The deselect report runs for every successful delete, whether the sticker
                    // was placed or not.
                    LiveSenceReportUtil.stickerDeselectedReport();
                    // Removal is by the position captured when the confirmation dialog was opened.
                    mLivePasterDataList.remove(position);
                    mRecyclerView.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    @Override
    public void choosePaster(final String tid, final String categoryId, final String categoryName) {
        mOperationAdd = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // Type "2" is sent unchanged by both template-detail requests, here and in onTouchEdit.
        paramMap.put("type", "2");
        paramMap.put("tid", tid);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONObject jsonObject = response.data.getJSONObject("detail");
                    if (jsonObject != null) {
                        final String dslPath = jsonObject.getString("layerRenderDsl");
                        extendInfo = jsonObject.getString("extendInfo");
                        final String previewUrl = jsonObject.getString("previewUrl");
                        if (!TextUtils.isEmpty(dslPath) && !TextUtils.isEmpty(extendInfo)) {
                            // When a sticker is already placed, a confirmation dialog is shown
                            // first: accepting removes the placed sticker and then opens the
                            // editor, rejecting only closes the dialog.
                            if (!checkAvailable()) {
                                mAddDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                                View publishView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_livepaster_add_check, null);
                                View mTvAccept = publishView.findViewById(R.id.tv_accept);
                                mTvAccept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 先移除
                                        String removeId = mDecorateData.mTouchPasterDatas.getFirstKey();
                                        // With at most one sticker placed, the first key is that
                                        // sticker; it is cleared, reported and removed before the
                                        // editor opens.
                                        mTouchPasterCompat.setTochBitmap(null, removeId,"");
                                        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(removeId));
                                        mDecorateData.mTouchPasterDatas.removeTouchPasterData(removeId);
                                        // Only the first row with the removed id is unchecked.
                                        for (int i = 0; i < mLivePasterDataList.size(); i++) {
                                            if (mLivePasterDataList.get(i).id.equals(removeId)) {
                                                mLivePasterDataList.get(i).checked = false;
                                                mRecyclerView.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                        // The editor window is shared by add and edit; setAddData
                                        // or setEditData sets its mode before each show.
                                        if (editorWindow == null) {
                                            editorWindow = new LivePasterEditorPopWindow(getContext());
                                        }
                                        editorWindow.setAddData(dslPath, extendInfo, tid, categoryId, categoryName);
                                        editorWindow.show();
                                        mAddDialog.dismiss();
                                    }
                                });

                                TextView mTvReject = (TextView) publishView.findViewById(R.id.tv_reject);
                                mTvReject.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAddDialog.dismiss();
                                    }
                                });
                                mAddDialog.setContentView(publishView);
                                mAddDialog.setCanceledOnTouchOutside(false);
                                mAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                mAddDialog.show();
                            } else {
                                // Nothing is placed yet, so the editor opens directly.
                                if (editorWindow == null) {
                                    editorWindow = new LivePasterEditorPopWindow(getContext());
                                }
                                editorWindow.setAddData(dslPath, extendInfo, tid, categoryId, categoryName);
                                editorWindow.show();
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    @Override
    public void onTouchEnd(String id, FrameLayout.LayoutParams params) {
        DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
        if (params!=null) {
            // Each of width, height and the two margins is stored only when it moved by 2 pixels
            // or more, so 1-pixel jitter keeps the old value: a stored width of 300 stays 300 for
            // a new width of 301 but becomes 302 for 302.
            if (Math.abs(touchPasterData.width-params.width)>=2) {
                touchPasterData.width = params.width;
            }
            if (Math.abs(touchPasterData.height-params.height)>=2) {
                touchPasterData.height = params.height;
            }
            if (Math.abs(touchPasterData.leftMargin-params.leftMargin)>=2) {
                touchPasterData.leftMargin = params.leftMargin;
            }
            if (Math.abs(touchPasterData.topMargin-params.topMargin)>=2) {
                touchPasterData.topMargin = params.topMargin;
            }
            // Container size and gravity are always taken, with no threshold.
            int[] size = mTouchPasterCompat.getParentSize();
            if (size!=null&&size.length>1) {
                touchPasterData.parentWidth = size[0];
                touchPasterData.parentHeight = size[1];
            }
            touchPasterData.gravity = params.gravity;
        }
        // Posted even when params are null.
        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
    }

    @Override
    public void onTouchEdit(String id) {
        if (mDecorateData.mTouchPasterDatas == null) {
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        // mOperationAdd is cleared so the later success event replaces this sticker instead of
        // adding a new one.
        final DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
        mOperationAdd = false;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "2");
        paramMap.put("tid", touchPasterData.tid);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONObject jsonObject = response.data.getJSONObject("detail");
                    if (jsonObject != null) {
                        final String dslPath = jsonObject.getString("layerRenderDsl");
                        // This local shadows the field, so editing leaves the extendInfo kept for
                        // additions unchanged.
                        final String extendInfo = jsonObject.getString("extendInfo");
                        if (!TextUtils.isEmpty(dslPath) && !TextUtils.isEmpty(extendInfo)) {
                            if (editorWindow == null) {
                                editorWindow = new LivePasterEditorPopWindow(getContext());
                            }
                            editorWindow.setEditData(dslPath, extendInfo, touchPasterData.dynamicInfo, touchPasterData.tid, touchPasterData.id);
                            editorWindow.show();
                        }
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    @Override
    public void onTouch() {
        PelreRixEventCenter.getInstance().postEvent("decorate_hide_save");
    }

    @Override
    public void onDel(String id) {
        LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(id));
        mDecorateData.mTouchPasterDatas.removeTouchPasterData(id);
        mTouchPasterCompat.setTochBitmap(null, id,"");
        // Only the first row with this id is unchecked; the clone and the saved data are not
        // changed here.
        for (int i = 0; i < mLivePasterDataList.size(); i++) {
            if (mLivePasterDataList.get(i).id.equals(id)) {
                mLivePasterDataList.get(i).checked = false;
                mRecyclerView.notifyItemChanged(i);
                break;
            }
        }
        LiveSenceReportUtil.stickerDeselectedReport();
        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            queryList();
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onEvent(String s, Object o) {
        // The editor sends the result as a map with pasterUrl, dynamicInfo, tid and id; the image
        // is downloaded and then added or swapped depending on mOperationAdd.
        if (s.equals("live_paster_success")) {
            if (o instanceof HashMap) {
                final HashMap<String, String> param = (HashMap<String, String>) o;
                String url = param.get("pasterUrl");
                final String dynamicInfo = param.get("dynamicInfo");
                final String tid = param.get("tid");
                final String id = param.get("id");
                // With an empty URL nothing is loaded, but the editor is still hidden below.
                if (!TextUtils.isEmpty(url)) {
                    // 下载图片。
                    PhenixCreator creator = Phenix.instance().load(url);
                    final String finalUrl = url;
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                // Add branch: the new sticker is drawn, its working entry filled
                                // with layout and container size, and a checked row for it is
                                // inserted at the top of the list.
                                if (mOperationAdd) {
                                    mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), id, extendInfo);
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    touchPasterData.pasterUrl = finalUrl;
                                    touchPasterData.id = id;
                                    touchPasterData.tid = tid;
                                    touchPasterData.dynamicInfo = dynamicInfo;
                                    touchPasterData.lbExtendInfo = extendInfo;
                                    FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                    if (params != null) {
                                        touchPasterData.width = params.width;
                                        touchPasterData.height = params.height;
                                        touchPasterData.leftMargin = params.leftMargin;
                                        touchPasterData.topMargin = params.topMargin;
                                        touchPasterData.gravity = params.gravity;
                                    }
                                    int[] size = mTouchPasterCompat.getParentSize();
                                    if (size!=null&&size.length>1) {
                                        touchPasterData.parentWidth=size[0];
                                        touchPasterData.parentHeight=size[1];
                                    }
                                    touchPasterData.startTime = System.currentTimeMillis();

                                    // resourceUrl and previewUrl both get the returned URL.
                                    LivePasterData livePasterData = new LivePasterData();
                                    livePasterData.id = id;
                                    livePasterData.tid = tid;
                                    livePasterData.dynamicInfo = dynamicInfo;
                                    livePasterData.lbExtend = extendInfo;
                                    livePasterData.resourceUrl = livePasterData.previewUrl = finalUrl;
                                    livePasterData.checked = true;
                                    // 添加贴片。
                                    mLivePasterDataList.add(0, livePasterData);
                                    mRecyclerView.notifyDataSetChanged();

                                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                    LiveSenceReportUtil.stickerSelectedReport();
                                } else {
                                    // 更新贴片。
                                    mTouchPasterCompat.replaceTochBitmap(succPhenixEvent.getDrawable().getBitmap(), id);
                                    // Update branch: the existing bitmap is replaced and both the
                                    // working and the clone entries get the new URL, tid and
                                    // dynamicInfo; layout and lbExtendInfo stay as they were.
                                    if (mDecorateData.mTouchPasterDatas == null) {
                                        mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
                                    }
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData1 = mDecorateData.mTouchPasterDatas.getTouchPasterData(id);
                                    touchPasterData1.pasterUrl = finalUrl;
                                    touchPasterData1.id = id;
                                    touchPasterData1.tid = tid;
                                    touchPasterData1.dynamicInfo = dynamicInfo;
                                    if (mDecorateCloneData.mTouchPasterDatas == null) {
                                        mDecorateCloneData.mTouchPasterDatas = mDecorateCloneData.new TouchPasterDatas();
                                    }
                                    DecorateData.TouchPasterDatas.TouchPasterData touchPasterData2 = mDecorateCloneData.mTouchPasterDatas.getTouchPasterData(id);
                                    touchPasterData2.pasterUrl = finalUrl;
                                    touchPasterData2.id = id;
                                    touchPasterData2.tid = tid;
                                    touchPasterData2.dynamicInfo = dynamicInfo;

                                    // Only the first row with this id is updated and redrawn.
                                    for (int i = 0; i < mLivePasterDataList.size(); i++) {
                                        LivePasterData livePasterData = mLivePasterDataList.get(i);
                                        if (livePasterData.id.equals(id)) {
                                            livePasterData.dynamicInfo = dynamicInfo;
                                            livePasterData.resourceUrl = livePasterData.previewUrl = finalUrl;
                                            mRecyclerView.notifyItemChanged(i);
                                            break;
                                        }
                                    }

                                    // Only the clone is saved here; the working data carries the
                                    // same changes in memory.
                                    DecorateDataUtils.save(getContext(), mDecorateCloneData);

                                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                }
                            }
                            return false;
                        }

                    });
                    creator.fetch();
                }
            }
            // Hidden right away, before the download above has finished.
            editorWindow.hide();
        } else if (s.equals("live_paster_cancel")) {
            editorWindow.hide();
        } else if (s.equals("live_paster_image_upload")) {
            if (mImagePickerDialogFragment == null) {
                mImagePickerDialogFragment = new ImagePickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "paster");
                mImagePickerDialogFragment.setArguments(bundle);
            }
            if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible()
                    && !mImagePickerDialogFragment.isRemoving()) {
                mImagePickerDialogFragment.show(getActivity().getSupportFragmentManager(),
                        "ImagePickerDialogFragment");
            }
        } else if (s.equals("decorate_data_change")) {
            // This fragment posts this event itself, so each change also reaches here; the
            // engine's result is not used.
            mDecorateProcessEngine.isDecorateDataChanged();
        } else if (s.equals("decorate_imagepicker_dialog_hide")) {
            if (mImagePickerDialogFragment != null) {
                mImagePickerDialogFragment.dismissAllowingStateLoss();
            }
        } else if (s.equals("decorate_imagepicker_upload")) {
            try {
                // Expects a JSON string with upload_path and from; a non-string payload, bad JSON
                // or a missing "from" all end in the catch below and are ignored.
                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject((String) o);
                String path = jsonObject.getString("upload_path");
                // Only uploads started from this screen are handled: the picker is closed and the
                // path passed to the editor.
                if (jsonObject.getString("from").equals("paster")) {
                    if (mImagePickerDialogFragment != null) {
                        mImagePickerDialogFragment.dismissAllowingStateLoss();
                    }
                    if (editorWindow != null) {
                        editorWindow.sendUploadUrl(path);
                    }
                }

            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"live_paster_success", "live_paster_cancel", "live_paster_image_upload",
       "decorate_data_change", "decorate_imagepicker_dialog_hide","decorate_imagepicker_upload"};
    }
}
