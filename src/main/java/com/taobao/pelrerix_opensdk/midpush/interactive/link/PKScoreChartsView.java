/*
 * Shows the PK leaderboards and a bonus panel: two horizontal lists of at most three entries, one
 * keyed by the current live id and one by the given pkAnchorId, plus a DinamicX view rendered into
 * a container. onCreateView must run first to inflate the layout and create both adapters.
 * updateScoreCharts stores the game model and builds each list from the game result's ranking map.
 * It refreshes an adapter only when isChartChanged reports a change, and keeps the full list for
 * the next comparison. Tapping any entry posts an event carrying a web-layer action for the rank
 * page, built from a configured URL plus the live id and pk id.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.event.bus.EventCenter;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.adapter.PKScoreChartsListAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameScoreChartsItemModel;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * PK排行榜
 */

public class PKScoreChartsView extends BaseComponent2 {

    private RecyclerView anchorChartsList;
    private RecyclerView userChartsList;

    private PKScoreChartsListAdapter anchorAdapter;
    private PKScoreChartsListAdapter userAdapter;

    private FrameLayout bonusContainer;
    private PKGameModel gameModel;

    private List<PKGameScoreChartsItemModel> anchorChartItems;
    private List<PKGameScoreChartsItemModel> userChartItems;

    public PKScoreChartsView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.tb_anchor_frame_pk_user_score_layout);
        mContainer = viewStub.inflate();

        // The anchor list uses reverse layout, so it fills from the end edge; the user list keeps
        // normal order.
        LinearLayoutManager horizontalLayoutManagaer1 = new LinearLayoutManager(mContext);
        horizontalLayoutManagaer1.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalLayoutManagaer1.setReverseLayout(true);

        anchorChartsList = mContainer.findViewById(R.id.pk_anchor_score_charts_list);
        anchorChartsList.setLayoutManager(horizontalLayoutManagaer1);
        anchorAdapter = new PKScoreChartsListAdapter(mContext, "anchor");
        anchorChartsList.setAdapter(anchorAdapter);

        LinearLayoutManager horizontalLayoutManagaer2 = new LinearLayoutManager(mContext);
        horizontalLayoutManagaer2.setOrientation(LinearLayoutManager.HORIZONTAL);

        userChartsList = mContainer.findViewById(R.id.pk_user_score_charts_list);
        userChartsList.setLayoutManager(horizontalLayoutManagaer2);
        userAdapter = new PKScoreChartsListAdapter(mContext, "user");
        userChartsList.setAdapter(userAdapter);

        // Both lists open the same rank page, whatever item is tapped.
        anchorAdapter.setOnItemClickLister(v ->
                onAnchorChartClick(v));
        userAdapter.setOnItemClickLister(v ->
                onUserChartClick(v));

        bonusContainer = mContainer.findViewById(R.id.pk_bonus_root_view);
    }

    private void onAnchorChartClick(View v) {
        openRankPage();
    }

    private void onUserChartClick(View v) {
        openRankPage();
    }

    //更新奖励view
    public void showBonusRank(JSONObject bonuseData) {
        // Creates a fresh DX view from the template name on each call; a null result is logged by
        // showBonusView and nothing is shown.
        DXRootView view = DxManager.getInstance().createDX(mContext, "taolive_pk_bonus_task");
        showBonusView(view, bonuseData);
    }

    /**
     * The removal is posted to the container, so it runs after any render task already queued
     * there.
     */
    public void clearBonusView() {
        if (bonusContainer != null) {
            bonusContainer.post(() -> removeBonusViews());
        }
    }

    private void removeBonusViews() {
        bonusContainer.removeAllViews();
    }

    private void showBonusView(DXRootView v, JSONObject bonuseData) {
        if (v == null) {
            Log.e("PKViewBusinessFrame", "onEvent: rankEntranceView is null!");
            return;
        }
        if (bonusContainer != null) {
            // Rendering and adding are posted to the container's queue, which keeps them in order
            // with clearBonusView.
            bonusContainer.post(() -> renderBonusView(bonuseData, v));
        }
    }

    private void renderBonusView(JSONObject bonuseData, DXRootView v) {
        // The old panel is cleared first so the container holds only one bonus view.
        bonusContainer.removeAllViews();
        JSONObject jsonObject = new JSONObject(bonuseData);
        DxManager.getInstance().renderDX(v, jsonObject);
        bonusContainer.addView(v);
        ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity = Gravity.CENTER;
    }

    private void openRankPage() {
        // Does nothing until updateScoreCharts has stored a model whose ext has a non-null
        // rankPage.
        if (gameModel == null || gameModel.ext == null || gameModel.ext.rankPage == null) {
            return;
        }
        // liveId and pkId are appended to the configured score-list URL, and the result is
        // percent-encoded as the value of the action's url parameter.
        Uri scoreListUri = Uri.parse(TaoLiveOrangeConfig.getPkUserScoreUrl()).buildUpon()
                .appendQueryParameter("liveId", LiveDataHolder.getVideoInfo().liveId)
                .appendQueryParameter("pkId", gameModel.pkId)
                .build();
        Intent intent = new Intent();
        String url = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=";
        intent.putExtra("action", url + Uri.encode(scoreListUri.toString()));
        // The intent carries the full action string under the "action" extra.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_action", intent);
    }


    /**
     * Both sides are built and compared the same way: up to three items are shown, but the full
     * list is stored for the next comparison. If a ranking of five entries arrives twice with the
     * same head images in the same order, the first three are shown once and nothing is redrawn
     * the second time. pkGameModel and its gameResult must be non-null.
     */
    public void updateScoreCharts(PKGameModel pkGameModel, String pkAnchorId) {
        gameModel = pkGameModel;
        List<PKGameScoreChartsItemModel> anchorChartList = buildChartItems("https://img.example/imgextra/i2/O1CN01qoVm9y1JlBrkfiOgP_!!6000000001068-2-tps-108-108.png", LiveDataHolder.getVideoInfo().liveId, gameModel, anchorChartItems);
        //如果榜单数据有变化
        if (isChartChanged(anchorChartItems, anchorChartList)) {
            // An empty new list is still stored, but the adapter keeps showing its previous items.
            if (anchorChartList != null && anchorChartList.size() > 0) {
                List<PKGameScoreChartsItemModel> list;
                if (anchorChartList.size() > 3) {
                    list = anchorChartList.subList(0, 3);
                } else {
                    list = anchorChartList;
                }
                if (list != null && list.size() > 0) {
                    anchorAdapter.setItems(list);
                    anchorAdapter.notifyDataSetChanged();
                }
            }
            anchorChartItems = anchorChartList;
        }
        List<PKGameScoreChartsItemModel> userChartList = buildChartItems("https://img.example/imgextra/i1/O1CN01g9u6Sh1hQASh3MiB2_!!6000000004271-2-tps-108-108.png", pkAnchorId, gameModel, userChartItems);
        //如果榜单数据有变化
        if (isChartChanged(userChartItems, userChartList)) {
            if (userChartList != null && userChartList.size() > 0) {
                List<PKGameScoreChartsItemModel> list;
                if (userChartList.size() > 3) {
                    list = userChartList.subList(0, 3);
                } else {
                    list = userChartList;
                }
                if (list != null && list.size() > 0) {
                    userAdapter.setItems(list);
                    userAdapter.notifyDataSetChanged();
                }
            }
            userChartItems = userChartList;
        }
    }


    /**
     * A null new list is never a change, and a null stored list with a non-null new list always
     * is. Otherwise the lists differ on size or on the headImg at any position; only headImg is
     * compared, so new scores with the same images do not refresh. A null element on either side
     * stops the scan and reports no change.
     */
    private boolean isChartChanged(List<PKGameScoreChartsItemModel> originItems, List<PKGameScoreChartsItemModel> newItems) {
        if (newItems == null) {
            return false;
        }
        if (originItems == null) {
            return true;
        }
        if (newItems.size() != originItems.size()) {
            return true;
        }
        for (int i = 0; i < newItems.size(); i++) {
            PKGameScoreChartsItemModel newModel = newItems.get(i);
            PKGameScoreChartsItemModel originModel = originItems.get(i);
            if (newModel == null || originModel == null) {
                return false;
            }
            if (!TextUtils.equals(newModel.headImg, originModel.headImg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成榜单数据
     */
    private List<PKGameScoreChartsItemModel> buildChartItems(String imgUrl, String id, PKGameModel mPkGameModel, List<PKGameScoreChartsItemModel> originItems) {
        // Returns the ranking list for id when it is present and non-empty. Otherwise it returns a
        // one-item placeholder holding imgUrl when nothing has been stored for that side yet, or
        // null when a list was stored before, which isChartChanged treats as no change.
        List<PKGameScoreChartsItemModel> anchorScoreChartsListData = null;
        if (mPkGameModel.gameResult.ranking != null
                && mPkGameModel.gameResult.ranking.get(id) != null
                && mPkGameModel.gameResult.ranking.get(id).size() != 0) {
            anchorScoreChartsListData = mPkGameModel.gameResult.ranking.get(id);

            String log = "buildPkGameScoreChartsDataList anchorScoreChartsListData|anchorId=" + id;
        } else {
            String log = "buildPkGameScoreChartsDataList default anchorScoreChartsListData|ranking=null|anchorId=" + id;
            if (originItems == null) {
                anchorScoreChartsListData = new ArrayList<>();
                PKGameScoreChartsItemModel scoreChartsItemModel = new PKGameScoreChartsItemModel();
                scoreChartsItemModel.headImg = imgUrl;
                anchorScoreChartsListData.add(scoreChartsItemModel);
            }
        }
        return anchorScoreChartsListData;
    }


    /**
     * Adds nothing to the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
