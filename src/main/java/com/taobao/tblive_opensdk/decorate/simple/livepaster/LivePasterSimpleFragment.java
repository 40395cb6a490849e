/*
 * Lists the anchor's pasters in a three-column grid, fetched page by page from a network request
 * and appended after a placeholder that stands for the add tile. Tapping the add tile hides the
 * decorate dialog and opens the paster model pop window. Tapping a paster toggles it. Checking it
 * loads its image with Phenix, hands the bitmap to the shared TouchPasterCompat plugin and fills a
 * TouchPasterData record in the engine's DecorateData. Unchecking it reports that record, removes
 * it and clears the plugin's bitmap. At most one paster may be active, and both the plugin and
 * DecorateData live in the engine singleton, so state persists across fragment instances.
 */
package com.taobao.tblive_opensdk.decorate.simple.livepaster;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tblive_opensdk.R;

import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.tblive_opensdk.decorate.operate.livepaster.LivePasterData;
import com.taobao.tblive_opensdk.decorate.operate.livepaster.pasterModel.LivePasterEditorPopWindow;
import com.taobao.pelrerix_opensdk.decorate.operate.livepaster.pasterModel.LivePasterModelPopWindow;
import com.taobao.tblive_opensdk.decorate.simple.DecorateLiveProcess;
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

public class LivePasterSimpleFragment extends Fragment implements OnRefreshListener {
    /**
     * Either created and registered here or taken from the engine, so every fragment instance
     * works on the same plugin.
     */
    private TouchPasterCompat mTouchPasterCompat;

    private LoadMoreRecylerView mRecyclerView;
    private LivePasterSimpleAdapter mAdapter;
    private List<LivePasterData> mLivePasterDataList;
    private LivePasterModelPopWindow window;
    private LivePasterEditorPopWindow editorWindow;

    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;

    private boolean mOperationAdd = false;
    private int mCheckedIndex = -1;

    /**
     * Set from each response's hasMore flag. It gates onLoadMore.
     */
    private boolean hasMore = false;
    /**
     * Sent as the pageIndex parameter. It grows by 10 per page that reports more data, so the
     * values run 0, 10, 20 and so on.
     */
    private int pageIndex = 0;

    private DecorateLiveProcess mDecorateLiveProcess;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateLiveProcess = DecorateLiveProcess.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // The plugin is registered only once. Later fragments reuse it with the containers and
        // touch callback bound by the first one.
        if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) == null) {
            mTouchPasterCompat = new TouchPasterCompat();
            mDecorateProcessEngine.registerPlugin(TouchPasterCompat.class.getName(), mTouchPasterCompat);
            // The containers are looked up in the host activity, so the fragment must be attached
            // to an activity whose layout holds these ids when onCreate runs.
            mTouchPasterCompat.attachContainer((FrameLayout) getActivity().findViewById(R.id.ly_container),
                    getActivity().findViewById(R.id.ly_container_left_cover), getActivity().findViewById(R.id.ly_container_top_cover),
                    getActivity().findViewById(R.id.ly_container_right_cover), getActivity().findViewById(R.id.ly_container_bottom_cover));
            mTouchPasterCompat.attachDispatchContainer((FrameLayout) getActivity().findViewById(R.id.ly_dispatch_container));
            mTouchPasterCompat.setITouchCallback(mDecorateLiveProcess);
        } else {
            mTouchPasterCompat = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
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

        mRecyclerView = (LoadMoreRecylerView) view.findViewById(R.id.livepaster_recycleView);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mLivePasterDataList = new LinkedList<>();
        // The empty entry at index 0 fills the adapter's add-tile slot, so server data is appended
        // after it.
        mLivePasterDataList.add(new LivePasterData());
        mAdapter = new LivePasterSimpleAdapter(mLivePasterDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LivePasterSimpleAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int lastPosition, int currentPosition) {
                // Position 0 is the add tile, and its entry is the placeholder.
                if (currentPosition == 0) {
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_dialog_hide");
                    if (window == null) {
                        window = new LivePasterModelPopWindow(getContext());
                    }
                    window.show();
                } else {
                    // Unchecking is always allowed. Checking is allowed only when no paster is
                    // held. For example, with one paster active, tapping a different unchecked
                    // paster fails both tests and shows the toast instead.
                    if (mLivePasterDataList.get(currentPosition).checked || checkAvailable()) {
                        mLivePasterDataList.get(currentPosition).checked = !mLivePasterDataList.get(currentPosition).checked;
                        // The checked flag is flipped before the image loads. The tile therefore
                        // shows as checked even if the load never succeeds, and then no
                        // TouchPasterData is written.
                        mRecyclerView.notifyItemChanged(currentPosition);
                        if (mLivePasterDataList.get(currentPosition).checked) {
                            // The load is asynchronous. Everything in the success listener runs
                            // later, using the position captured at tap time.
                            PhenixCreator creator = Phenix.instance().load(mLivePasterDataList.get(currentPosition).previewUrl);
                            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    // Checks again when the image arrives, because the plugin may
                                    // no longer be registered with the engine by then.
                                    if (mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                        mTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), mLivePasterDataList.get(currentPosition).id, mLivePasterDataList.get(currentPosition).lbExtend);
                                        // Fills the record for this id with the paster's fields,
                                        // so it can be reported and removed by id when the paster
                                        // is unchecked.
                                        DecorateData.TouchPasterDatas.TouchPasterData touchPasterData = mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(currentPosition).id);
                                        touchPasterData.pasterUrl = mLivePasterDataList.get(currentPosition).previewUrl;
                                        touchPasterData.id = mLivePasterDataList.get(currentPosition).id;
                                        touchPasterData.tid = mLivePasterDataList.get(currentPosition).tid;
                                        touchPasterData.dynamicInfo = mLivePasterDataList.get(currentPosition).dynamicInfo;
                                        touchPasterData.lbExtendInfo = mLivePasterDataList.get(currentPosition).lbExtend;
                                        // Marks when the paster was shown. The same record is
                                        // later passed to LiveSenceReportUtil.report on
                                        // deselection.
                                        touchPasterData.startTime = System.currentTimeMillis();
                                        // Copies the plugin's current layout for this paster. If
                                        // no params come back, the record keeps its earlier size,
                                        // margins and gravity.
                                        FrameLayout.LayoutParams params = mTouchPasterCompat.getPasterParams(touchPasterData.id);
                                        if (params != null) {
                                            touchPasterData.width = params.width;
                                            touchPasterData.height = params.height;
                                            touchPasterData.leftMargin = params.leftMargin;
                                            touchPasterData.topMargin = params.topMargin;
                                            touchPasterData.gravity = params.gravity;
                                        }
                                        // Needs at least two entries, read as parent width then
                                        // parent height.
                                        int[] size = mTouchPasterCompat.getParentSize();
                                        if (size != null && size.length > 1) {
                                            touchPasterData.parentWidth = size[0];
                                            touchPasterData.parentHeight = size[1];
                                        }
                                        // Posted only after the record is complete, so listeners
                                        // see the filled-in data.
                                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

                                        LiveSenceReportUtil.stickerSelectedReport();

                                    }
                                    return false;
                                }
                            });
                            creator.fetch();
                        } else {
                            // The report runs before removal, because removal drops the record it
                            // reads.
                            LiveSenceReportUtil.report(mDecorateData.mTouchPasterDatas.getTouchPasterData(mLivePasterDataList.get(currentPosition).id));
                            mDecorateData.mTouchPasterDatas.removeTouchPasterData(mLivePasterDataList.get(currentPosition).id);
                            // A null bitmap with an empty extend string clears this paster from
                            // the plugin.
                            mTouchPasterCompat.setTochBitmap(null, mLivePasterDataList.get(currentPosition).id, "");
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

                            LiveSenceReportUtil.stickerDeselectedReport();
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "直播间贴片仅支持添加1张哦~~");
                    }
                }
            }
        });

        Map<String, String> map = new HashMap<>();

        UT.utCustom("Page_decoration", 2201, "signboard_EXP", "", "", null);


        queryList();
    }

    /**
     * Creates the paster container on first use, so later calls never meet a null. Returns true
     * only while it holds zero pasters, which enforces the one-paster limit.
     */
    private boolean checkAvailable() {
        if (mDecorateData.mTouchPasterDatas == null) {
            mDecorateData.mTouchPasterDatas = mDecorateData.new TouchPasterDatas();
        }
        return mDecorateData.mTouchPasterDatas.getPastersSize() < 1;
    }

    /**
     * Each call asks for the page at the current pageIndex, ten items long, and appends the
     * results. Nothing is cleared or de-duplicated, so repeating a call for the same page adds its
     * items again.
     */
    public void queryList() {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.paster.myPater.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "10");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONArray pasters = response.data.getJSONArray("myPasters");
                    if (pasters != null && pasters.size() > 0) {
                        List<LivePasterData> articleDataList = JSON.parseArray(pasters.toJSONString(), LivePasterData.class);
                        for(LivePasterData livePasterData : articleDataList){
                            // Pasters already held in DecorateData come back checked, so a
                            // reopened fragment shows the active paster. The null check is needed
                            // because checkAvailable may not have run yet.
                            if(mDecorateData.mTouchPasterDatas!=null&&mDecorateData.mTouchPasterDatas.containsPaster(livePasterData.id)){
                                livePasterData.checked = true;
                            }
                        }
                        // New items go after the placeholder and any earlier pages, so positions
                        // already handed to click handlers stay valid.
                        mLivePasterDataList.addAll(articleDataList);
                        mRecyclerView.notifyDataSetChanged();
                    }
                    // Read even when the page is empty. pageIndex advances only when more data is
                    // reported, so the next load-more requests the following page.
                    hasMore = response.data.getBooleanValue("hasMore");
                    if (hasMore) {
                        pageIndex += 10;
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }


    //滑动到最下面
    @Override
    public void onLoadMore() {
        // hasMore is false until the first reply says otherwise, so load-more does nothing before
        // then.
        if (hasMore) {
            queryList();
        }
    }

    //下拉刷新
    @Override
    public void onReload() {

    }
}
