/*
 * Shows each side's PK contribution ranking and an optional bonus panel inside an anchor frame.
 * onCreateView inflates the layout and wires two horizontal lists, and must run before
 * updateUserScore or the bonus methods. updateUserScore builds each side's list from the model's
 * ranking map and refreshes a list only when its avatars change, keeping the last accepted list
 * per side as the baseline. Tapping a ranking item opens a web ranking page through the event
 * center, and the bonus panel holds a DinamicX view swapped on the panel's UI queue.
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
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.adapter.PKScoreChartsListAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameScoreChartsItemModel;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PKUserScoreFrameAnchor extends AnchorBaseFrame {
    private RecyclerView pkAnchorScoreChartsList;
    private RecyclerView pkUserScoreChartsList;
    private PKScoreChartsListAdapter pkAnchorScoreChartsListAdapter;
    private PKScoreChartsListAdapter pkUserScoreChartsListAdapter;

    /**
     * Last model passed to updateUserScore; openScoreChartsPage reads its pkId when an item is
     * tapped.
     */
    private PKGameModel mPkGameModel;
    /**
     * Full, untruncated lists last accepted for each side, or null before the first accepted
     * update.
     */
    private List<PKGameScoreChartsItemModel> mCurrentAnchorScoreChartsListData;
    private List<PKGameScoreChartsItemModel> mCurrentAssociateAnchorScoreChartsListData;

    private FrameLayout pkBonusRootView;

    public PKUserScoreFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        parent.setLayoutResource(R.layout.tb_anchor_frame_pk_user_score_layout);
        mContainer = parent.inflate();

        //初始化第一个主播PK贡献榜
        LinearLayoutManager anchorOnlyLayoutManager = new LinearLayoutManager(mContext);
        anchorOnlyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse layout places items from the end of the row instead of the start.
        anchorOnlyLayoutManager.setReverseLayout(true);
        pkAnchorScoreChartsList = (RecyclerView) mContainer.findViewById(R.id.pk_anchor_score_charts_list);
        pkAnchorScoreChartsList.setLayoutManager(anchorOnlyLayoutManager);
        pkAnchorScoreChartsListAdapter = new PKScoreChartsListAdapter(mContext, "anchor");
        pkAnchorScoreChartsList.setAdapter(pkAnchorScoreChartsListAdapter);

        //初始化第二个主播PK贡献榜
        LinearLayoutManager userOnlyLayoutManager = new LinearLayoutManager(mContext);
        userOnlyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pkUserScoreChartsList = (RecyclerView) mContainer.findViewById(R.id.pk_user_score_charts_list);
        pkUserScoreChartsList.setLayoutManager(userOnlyLayoutManager);
        pkUserScoreChartsListAdapter = new PKScoreChartsListAdapter(mContext, "user");
        pkUserScoreChartsList.setAdapter(pkUserScoreChartsListAdapter);

        // Every item in either list opens the same page; the clicked view is not used.
        pkAnchorScoreChartsListAdapter.setOnItemClickLister(v -> openScoreChartsPage());
        pkUserScoreChartsListAdapter.setOnItemClickLister(v -> openScoreChartsPage());

        pkBonusRootView = mContainer.findViewById(R.id.pk_bonus_root_view);//返利面板view
    }

    /**
     * Creates a fresh DinamicX view from the named template on each call and passes it on with the
     * entrance data.
     */
    public void buildPKBonusView(JSONObject entrance){
        DXRootView rankEntranceView = DxManager.getInstance().createDX(mContext, "taolive_pk_bonus_task");
        renderRankDxView(rankEntranceView, entrance);
    }

    public void removePKBonusView(){
        if(null != pkBonusRootView) {
            // Posted rather than run at once, so it queues behind any render already posted and
            // clears the panel after it.
            pkBonusRootView.post(() -> pkBonusRootView.removeAllViews());
        }
    }

    /**
     * A null view or missing panel returns without rendering. The work is posted, and old content
     * is cleared first, so the panel holds one bonus view at a time.
     */
    private void renderRankDxView(DXRootView rankEntranceView, JSONObject entrance) {
        if (rankEntranceView == null) {
            Log.e("PKViewBusinessFrame", "onEvent: rankEntranceView is null!");
            return;
        }
        if (pkBonusRootView == null) {
            return;
        }
        pkBonusRootView.post(() -> {
            pkBonusRootView.removeAllViews();
            JSONObject data = new JSONObject(entrance);
            DxManager.getInstance().renderDX(rankEntranceView, data);
            pkBonusRootView.addView(rankEntranceView);
            // addView has already given the child FrameLayout params, so the cast holds and the
            // gravity centres it in the panel.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rankEntranceView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        });
    }

    /**
     * Does nothing unless the model, its ext and ext.rankPage are all present.
     */
    private void openScoreChartsPage() {
        String uri;

        if(null != mPkGameModel && null != mPkGameModel.ext && null != mPkGameModel.ext.rankPage) {
            Uri.Builder builder = Uri.parse(OrangeUtils.getPKUserScoreUrl()).buildUpon();
            builder.appendQueryParameter("liveId", PelreRixGlobals.getVideoInfo().liveId);
            builder.appendQueryParameter("pkId", mPkGameModel.pkId);
            Uri targetUri = builder.build();
            Intent intent = new Intent();
            // The ranking URL with liveId and pkId added is encoded into the url parameter of a
            // host action URI describing a modal web layer; the event center receives it as the
            // intent's action extra.
            uri = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(targetUri.toString());
            intent.putExtra("action", uri);
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_tool_open_action", intent);
        }
    }

    /**
     * Each side runs the same way: build its list, skip it if nothing visible changed, otherwise
     * show at most the first three entries and keep the full list as baseline. Example: five
     * ranked entries put entries 0 to 2 in the adapter and store all five.
     */
    public void updateUserScore(PKGameModel pkGameModel, String associateAnchorId) {
        mPkGameModel = pkGameModel;

        //我方PK贡献榜
        String anchorHeadImg = "https://gw.alicdn.com/imgextra/i2/O1CN01qoVm9y1JlBrkfiOgP_!!6000000001068-2-tps-108-108.png";
        // The local side is keyed by the live id from the global video info.
        List<PKGameScoreChartsItemModel> anchorScoreChartsList = buildPkGameScoreChartsDataList(anchorHeadImg,
                PelreRixGlobals.getVideoInfo().liveId, mPkGameModel, mCurrentAnchorScoreChartsListData);
        if(enableNotifyChangeScoreChartsListView(mCurrentAnchorScoreChartsListData, anchorScoreChartsList)){
            if(null != anchorScoreChartsList && anchorScoreChartsList.size() > 0){
                List<PKGameScoreChartsItemModel> anchorList = anchorScoreChartsList;
                // subList is a view backed by the full list, not a copy.
                if (anchorScoreChartsList.size() > 3){
                    anchorList = anchorScoreChartsList.subList(0, 3);
                }
                if (null != anchorList && anchorList.size() > 0){
                    pkAnchorScoreChartsListAdapter.setItems(anchorList);
                    pkAnchorScoreChartsListAdapter.notifyDataSetChanged();
                }
            }

            mCurrentAnchorScoreChartsListData = anchorScoreChartsList;
        }

        //对方PK贡献榜
        String userHeadImg = "https://gw.alicdn.com/imgextra/i1/O1CN01g9u6Sh1hQASh3MiB2_!!6000000004271-2-tps-108-108.png";
        // The opposing side is keyed by associateAnchorId and has its own placeholder avatar.
        List<PKGameScoreChartsItemModel> userScoreChartsList = buildPkGameScoreChartsDataList(userHeadImg, associateAnchorId,
                mPkGameModel, mCurrentAssociateAnchorScoreChartsListData);
        if(enableNotifyChangeScoreChartsListView(mCurrentAssociateAnchorScoreChartsListData, userScoreChartsList)){
            if(null != userScoreChartsList && userScoreChartsList.size() > 0){
                List<PKGameScoreChartsItemModel> userList = userScoreChartsList;
                if (userScoreChartsList.size() > 3){
                    userList = userScoreChartsList.subList(0, 3);
                }
                if (null != userList && userList.size() > 0){
                    pkUserScoreChartsListAdapter.setItems(userList);
                    pkUserScoreChartsListAdapter.notifyDataSetChanged();
                }
            }

            mCurrentAssociateAnchorScoreChartsListData = userScoreChartsList;
        }
    }

    /**
     * A null new list gives false; a first list or a length change gives true. With equal lengths
     * only headImg is compared by index, and a null entry on either side ends the check with
     * false. Example: shown avatars [A, B] against new [A, C] return true at index 1, while the
     * same avatars in the same order return false whatever else differs.
     */
    private boolean enableNotifyChangeScoreChartsListView(List<PKGameScoreChartsItemModel> currentList, List<PKGameScoreChartsItemModel> newList){
        if(null == newList){
            return false;
        }else if (null == currentList){
            return true;
        }

        if(newList.size() != currentList.size()){
            return true;
        }else{
            for (int i = 0; i < newList.size(); i++){
                PKGameScoreChartsItemModel itemModel = newList.get(i);
                PKGameScoreChartsItemModel itemModelTemp = currentList.get(i);

                if(null == itemModel || null == itemModelTemp){
                    break;
                }

                if(!TextUtils.equals(itemModel.headImg, itemModelTemp.headImg)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Needs pkGameModel and its gameResult to be non-null, since ranking is read unconditionally.
     * When anchorId has no or an empty ranking, a single placeholder with headImg is returned only
     * if origin is null, that is before anything was shown; otherwise null comes back, which the
     * caller treats as no change. A found ranking is returned as the model's own list.
     */
    private List<PKGameScoreChartsItemModel> buildPkGameScoreChartsDataList(String headImg, String anchorId, PKGameModel pkGameModel, List<PKGameScoreChartsItemModel> origin){
        List<PKGameScoreChartsItemModel> target = null;
        Map<String, List<PKGameScoreChartsItemModel>> ranking = pkGameModel.gameResult.ranking;

        Log.d("pk", "buildPkGameScoreChartsDataList");

        if (null == ranking || null == ranking.get(anchorId) || ranking.get(anchorId).size() == 0) {
            Log.d("pk", "buildPkGameScoreChartsDataList default anchorScoreChartsListData|ranking=null|anchorId=" + anchorId);
            if(null == origin) {
                target = new ArrayList<>();
                PKGameScoreChartsItemModel pkGameScoreChartsItemModel = new PKGameScoreChartsItemModel();
                pkGameScoreChartsItemModel.headImg = headImg;
                target.add(pkGameScoreChartsItemModel);
            }
        }else{
            Log.d("pk", "buildPkGameScoreChartsDataList anchorScoreChartsListData|anchorId=" + anchorId);
            target = ranking.get(anchorId);
        }

        return target;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
