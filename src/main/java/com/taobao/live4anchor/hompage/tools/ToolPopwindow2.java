/*
 * Shows a popup with three five-column tool grids (used, all and hold) that start empty and are
 * filled from a server config query sent once from the constructor. The constructor inflates the
 * view, creates the three lists and adapters, and attaches one drag callback to the used and all
 * grids. Only then does it start the request, because the response handler appends into those
 * lists and notifies those adapters. Each dismiss sends a home-page refresh event on the event
 * bus.
 */
package com.taobao.live4anchor.hompage.tools;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ToolPopwindow2 extends LiveBasePopupWindow {
    private RecyclerView usedToolRecyclerView;
    private ToolAdapter usedAdapter;
    private ToolAdapter allAdapter;
    private RecyclerView allToolRecyclerView;
    private List<AnchorHomePageObjectV8.ToolModel> mUseToolList;
    private List<AnchorHomePageObjectV8.ToolModel> mAllToolList;
    /**
     * Filled from extraConfigList in the response; its grid has no ItemTouchHelper attached.
     */
    private List<AnchorHomePageObjectV8.ToolModel> mHoldToollist;
    private RecyclerView holdRecyclerView;
    private ToolAdapter holdAdapter;
    private FrameLayout mContentView;

    /**
     * The order is required: the view must exist before setupPopup looks up the grids, and the
     * lists and adapters must exist before the request's callback adds to and notifies them.
     */
    public ToolPopwindow2(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setupPopup(context);

        asyncGetoolData("toolList");
    }

    /**
     * Results are always appended and the lists are never cleared, so a second call would add each
     * tool again; the constructor makes exactly one call.
     */
    private void asyncGetoolData(String api) {
        TBRequest tbRequest = new TBRequest();
        // Login-required query whose parameters are the given api name ("toolList" from the
        // constructor), version 2 and type ToolList.
        tbRequest.apiName = "mtop.taobao.pelrerix.portal.config.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("api", api);
        map.put("version","2");
        map.put("type", "ToolList");

        tbRequest.paramMap = map;

        NetworkRequest request = new NetworkRequest();
        request.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null response or null data is skipped. If any of the three arrays is
                // missing from data, its loop adds nothing.
                if (response != null && response.data != null) {
                    // all tool list
                    JSONArray allConfigList = response.data.getJSONArray("allConfigList");
                    // The null check sits in the loop condition, so a missing array skips the loop
                    // but notifyDataSetChanged still runs. Each element becomes a ToolModel with
                    // its string fields copied, and absent keys give null.
                    for (int i = 0; allConfigList != null && i < allConfigList.size(); i++) {
                        AnchorHomePageObjectV8.ToolModel toolModel = new AnchorHomePageObjectV8.ToolModel();
                        JSONObject allConfigObj = allConfigList.getJSONObject(i);
                        toolModel.title = allConfigObj.getString("title");
                        toolModel.action = allConfigObj.getString("action");
                        toolModel.imgUrl = allConfigObj.getString("imgUrl");
                        toolModel.utName = allConfigObj.getString("utName");
                        toolModel.type = allConfigObj.getString("type");
                        mAllToolList.add(toolModel);
                    }
                    allAdapter.notifyDataSetChanged();

                    // configList feeds the used grid and extraConfigList feeds the hold grid. The
                    // three blocks are independent, so one array can be present while the others
                    // are absent.
                    JSONArray configList = response.data.getJSONArray("configList");
                    for (int i = 0; configList != null && i < configList.size(); i++) {
                        AnchorHomePageObjectV8.ToolModel toolModel = new AnchorHomePageObjectV8.ToolModel();
                        JSONObject configObj = configList.getJSONObject(i);
                        toolModel.title = configObj.getString("title");
                        toolModel.action = configObj.getString("action");
                        toolModel.imgUrl = configObj.getString("imgUrl");
                        toolModel.utName = configObj.getString("utName");
                        toolModel.type = configObj.getString("type");
                        mUseToolList.add(toolModel);
                    }
                    usedAdapter.notifyDataSetChanged();

                    JSONArray extraConfigList = response.data.getJSONArray("extraConfigList");
                    for (int i = 0; extraConfigList != null && i < extraConfigList.size(); i++) {
                        AnchorHomePageObjectV8.ToolModel toolModel = new AnchorHomePageObjectV8.ToolModel();
                        JSONObject extraConfigListObj = extraConfigList.getJSONObject(i);
                        toolModel.title = extraConfigListObj.getString("title");
                        toolModel.action = extraConfigListObj.getString("action");
                        toolModel.imgUrl = extraConfigListObj.getString("imgUrl");
                        toolModel.utName = extraConfigListObj.getString("utName");
                        toolModel.type = extraConfigListObj.getString("type");
                        mHoldToollist.add(toolModel);
                    }
                    holdAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        },tbRequest);
    }


    private void setupPopup(Context context) {
        initializeRecyclerViews(context, mContentView);
        handleDragAndDrop();
    }

    private void initializeRecyclerViews(Context context, View contentView) {
        // Fresh lists are created on each run. The adapters and the drag callback are given these
        // exact list instances, so this must run once, before the request.
        mUseToolList = new LinkedList<>();
        mAllToolList = new LinkedList<>();
        mHoldToollist = new LinkedList<>();
        // Initialize used tool recycler view
        usedToolRecyclerView = contentView.findViewById(R.id.popwindow_usedtool_recyclerview);
        // The used and hold grids use ToolGridLayoutManager, while the all grid uses a plain
        // GridLayoutManager.
        usedToolRecyclerView.setLayoutManager(new ToolGridLayoutManager(context, 5));
        usedToolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        usedAdapter = new ToolAdapter(mUseToolList);
        usedToolRecyclerView.setAdapter(usedAdapter);

        // Initialize all tools recycler view
        allToolRecyclerView = contentView.findViewById(R.id.popwindow_alltool_recyclerview);
        allToolRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        allToolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        allAdapter = new ToolAdapter(mAllToolList);
        allToolRecyclerView.setAdapter(allAdapter);

        // Initialize hold recycler view
        holdRecyclerView = contentView.findViewById(R.id.popwindow_holdtool_recyclerview);
        holdRecyclerView.setLayoutManager(new ToolGridLayoutManager(context, 5));
        holdRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holdAdapter = new ToolAdapter(mHoldToollist, true);
        holdRecyclerView.setAdapter(holdAdapter);

    }


    @Override
    public View onCreateContentView() {
        // Only inflation and the close listener happen here; the grids are set up later in
        // setupPopup, once the content view exists.
        if (mContentView == null) {
            mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_live_homepage_toolpopwindow, null);

            mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return mContentView;
    }

    private void handleDragAndDrop() {
        // Passes the same list instances the used and all adapters were built with; the hold grid
        // is not included.
        DragCallBack callback = new DragCallBack(
                usedToolRecyclerView, usedAdapter, mUseToolList,
                allToolRecyclerView, allAdapter, mAllToolList
        );

        // Attach ItemTouchHelper for drag and drop in "usedToolRecyclerView"
        ItemTouchHelper touchHelperUsed = new ItemTouchHelper(callback);
        touchHelperUsed.attachToRecyclerView(usedToolRecyclerView);

        // Attach ItemTouchHelper for drag and drop in "allToolRecyclerView"
        ItemTouchHelper touchHelperAll = new ItemTouchHelper(callback);
        touchHelperAll.attachToRecyclerView(allToolRecyclerView);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Sent after every dismiss, whether it comes from the close button or from any other
        // dismiss call.
        EventBus2.getInstance().sendEvent("gardelix_anchor_live_home_page_refresh");
    }
}
