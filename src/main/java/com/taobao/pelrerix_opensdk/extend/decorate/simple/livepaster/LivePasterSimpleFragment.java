/*
 * Lists the user's stickers in a three-column grid with an add tile first, pages them in from a
 * network API, and toggles at most one sticker on the live view. onCreate registers or reuses a
 * shared TouchPasterCompat plugin bound to containers in the host activity. onViewCreated builds
 * the list, adapter and click handler, then sends the first request. Checking a sticker loads its
 * image, hands the bitmap to the plugin and records its layout and metadata in the shared
 * DecorateData; unchecking removes that record and clears the bitmap, and both post
 * "decorate_data_change".
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple.livepaster;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.LivePasterData;
import com.taobao.tblive_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel.LivePasterModelPopWindow;
import com.taobao.tblive_opensdk.extend.decorate.simple.DecorateLiveProcess;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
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
 * 间贴装饰列表
 */

public class LivePasterSimpleFragment extends Fragment implements PagingCallback{
    private DecorateData mDecorateData;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateLiveProcess mDecorateLiveProcess;
    private List<LivePasterData> mLivePasterDataList;

    private LoadMoreRecylerView mRecyclerView;
    private LivePasterSimpleAdapter mAdapter;
    private TouchPasterCompat mTouchPasterCompat;
    private LivePasterModelPopWindow window;
    private LivePasterEditorPopWindow editorWindow;

    private boolean mOperationAdd = false;
    private int mCheckedIndex = -1;

    /**
     * These carry paging state between queryList calls; pageIndex is sent as the "pageIndex"
     * parameter and grows by the page size of 10.
     */
    private boolean hasMore = false;
    private int pageIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateLiveProcess = DecorateLiveProcess.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // The plugin is kept in the engine under its class name, so only the first fragment
        // creates it and attaches it to the activity's containers; later fragments reuse the
        // registered instance. The host activity must already hold views with these ids when this
        // runs.
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null){
            mTouchPasterCompat = new TouchPasterCompat();
            mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            mTouchPasterCompat.attachContainer((FrameLayout)getActivity().findViewById(R.id.ly_container),
                    getActivity().findViewById(R.id.ly_container_left_cover),
                    getActivity().findViewById(R.id.ly_container_top_cover),
                    getActivity().findViewById(R.id.ly_container_right_cover),
                    getActivity().findViewById(R.id.ly_container_bottom_cover),
                    getActivity().findViewById(R.id.ly_container_tip));
            mTouchPasterCompat.attachDispatchContainer((FrameLayout)getActivity().findViewById(R.id.ly_dispatch_container));

            // Touch callbacks from stickers go to the shared DecorateLiveProcess.
            mTouchPasterCompat.setITouchCallback(mDecorateLiveProcess);
        }else{
            mTouchPasterCompat = (TouchPasterCompat)mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livepaster_simple, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.livepaster_recycleView);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // An empty LivePasterData fills element 0, which the adapter draws as the add tile, so
        // fetched stickers start at index 1 and match adapter positions.
        mLivePasterDataList = new LinkedList<LivePasterData>();
        mLivePasterDataList.add(new LivePasterData());
        mAdapter = new LivePasterSimpleAdapter(mLivePasterDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LivePasterSimpleAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int lastPosition, final int position) {
                // Position 0 hides the decoration dialog and shows the creation window, which is
                // built on first use and reused afterwards.
                if (position == 0){
                    EventCenter.getInstance().post("decorate_data_dialog_hide");
                    if (window == null) {
                        window = new LivePasterModelPopWindow(getContext());
                    }
                    window.show();
                    return;
                }
                // Only checking is limited, not unchecking: checkAvailable allows a check only
                // while no paster is recorded.
                if (!mLivePasterDataList.get(position).checked){
                    if (!checkAvailable()){
                        ToastUtils.showToast(getActivity(), "直播间贴片仅支持添加1张哦~~");
                        return;
                    }
                }

                // The flag flips before the image loads, so the tile shows as checked while its
                // bitmap is still being fetched.
                mLivePasterDataList.get(position).checked = !mLivePasterDataList.get(position).checked;
                mRecyclerView.notifyItemChanged(position);
                if (mLivePasterDataList.get(position).checked) {
                    // Requests the preview image by its URL; the anonymous handler does the work
                    // once the result event arrives.
                    com.taobao.phenix.g.b_2.h().a(mLivePasterDataList.get(position).previewUrl).b(new com.taobao.phenix.g.a.b_2() {

                        @Override
                        public boolean onHappen(e event) {
                            return handleSuccess((g) event);
                        }

                        public boolean handleSuccess(g successEvent) {
                            // The plugin is checked again because the handler runs later, when the
                            // engine may no longer hold it.
                            if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                // The bitmap, id and lbExtend go to the plugin before
                                // getPasterParams is read below for the same id.
                                mTouchPasterCompat.setTochBitmap(successEvent.a().getBitmap(), mLivePasterDataList.get(position).id, mLivePasterDataList.get(position).lbExtend);
                                // The record for this sticker id is filled with its URL,
                                // identifiers, dynamic info and the time it was put on.
                                DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id);
                                touchPasterData.pasterUrl = mLivePasterDataList.get(position).previewUrl;
                                touchPasterData.id = mLivePasterDataList.get(position).id;
                                touchPasterData.tid = mLivePasterDataList.get(position).tid;
                                touchPasterData.dynamicInfo = mLivePasterDataList.get(position).dynamicInfo;
                                touchPasterData.lbExtendInfo = mLivePasterDataList.get(position).lbExtend;
                                touchPasterData.startTime = System.currentTimeMillis();

                                // Size, margins and gravity are copied only when the plugin
                                // returns params for this id; otherwise the record keeps its
                                // earlier values.
                                FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                if (params != null){
                                    touchPasterData.width = params.width;
                                    touchPasterData.height = params.height;
                                    touchPasterData.leftMargin = params.leftMargin;
                                    touchPasterData.topMargin = params.topMargin;
                                    touchPasterData.gravity = params.gravity;
                                }

                                int parentSize[] = mTouchPasterCompat.getParentSize();
                                // The length check guards the two reads: index 0 is the parent
                                // width and index 1 is the parent height.
                                if (parentSize != null && parentSize.length > 1){
                                    touchPasterData.parentWidth = parentSize[0];
                                    touchPasterData.parentHeight = parentSize[1];
                                }

                                EventCenter.getInstance().post("decorate_data_change");
                                LiveSenceReportUtil.stickerSelectedReport();
                            }
                            return false;
                        }
                    }).g();
                }else{
                    // The record is reported while it is still present. It is then removed by id,
                    // and the plugin's bitmap is cleared with a null image and an empty extend
                    // string.
                    LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(position).id));
                    mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(position).id);
                    mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(position).id, "");
                    // Posted on both branches, so subscribers see DecorateData change after any
                    // toggle.
                    EventCenter.getInstance().post("decorate_data_change");
                    LiveSenceReportUtil.stickerDeselectedReport();
                }
            }
        });

        Map<String, String> properties = new HashMap<>();
        // Sends an exposure event for the decoration page each time the view is created.
        UTTracker.sendCustomEvent("Page_decoration", 2201, "signboard_EXP", "", "", null);

        // The first page is requested only after the adapter exists, because the response handler
        // appends to its list and notifies the view.
        queryList();
    }

    private boolean checkAvailable(){
        // Creates the container on first use, so code that runs after this call finds
        // mTouchPasterDatas non-null.
        if(mDecorateData.mTouchPasterDatas == null){
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        int size = mDecorateData.mTouchPasterDatas.getPastersSize();
        // Returns true only when no paster is recorded: a size of 0 gives true and a size of 1
        // gives false, which limits the room to one sticker.
        return size > 0?false:true;
    }

    /**
     * 请求贴片列表
     */
    public void queryList(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.paster.myPater.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        // Sent as a string; with a page size of 10 it goes 0, 10, 20 on successive pages.
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "10");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback(){

            @Override
            public void onSuccess(TBResponse response) {
                // A null response or null data leaves the list and the paging state unchanged.
                if(response != null && response.data != null){
                    JSONArray myPasters = response.data.getJSONArray("myPasters");
                    // A missing or empty array appends nothing, but hasMore below is still read.
                    if (myPasters != null && myPasters.size() > 0){
                        List<LivePasterData> livePasterDataList = JSONObject.parseArray(myPasters.toJSONString(), LivePasterData.class);
                        for (LivePasterData livePasterData:livePasterDataList){
                            // Stickers already in the shared paster data arrive checked, so a
                            // reopened list shows the current selection.
                            if (mDecorateData.mTouchPasterDatas != null) {
                                if (mDecorateData.mTouchPasterDatas.containsPaster(livePasterData.id)){
                                    livePasterData.checked = true;
                                }
                            }
                        }
                        // New items are appended after the existing ones, which keeps the add tile
                        // at 0 and earlier pages in place.
                        mLivePasterDataList.addAll(livePasterDataList);
                        mRecyclerView.notifyDataSetChanged();
                    }
                    // Boolean.TRUE.equals turns a missing or null flag into false, which ends
                    // paging.
                    hasMore = Boolean.TRUE.equals(response.data.getBoolean("hasMore"));
                    if (hasMore){
                        // Advances by the page size, so the next request asks for the following
                        // 10; when hasMore is false, pageIndex stays put and onLoadMore does
                        // nothing.
                        pageIndex += 10;
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored until a response has reported hasMore as true.
        if (hasMore) {
            queryList();
        }
    }
}
