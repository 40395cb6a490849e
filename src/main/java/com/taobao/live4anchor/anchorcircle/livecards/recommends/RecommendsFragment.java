/*
 * Builds the recommendation feed as one vertical list of cards: an optional official-live block
 * (title, official card, sub-title), a category tag card and one card holding the chosen
 * category's recommended items. Loading starts with the category request. Its first entry is then
 * loaded with reset, which rebuilds the whole list. Tapping a tag or scrolling to the end loads
 * more items into the items card. currentPage, hasMore and mCategoryPosition are the paging state
 * these paths share, and the visibility hooks fetch the categories again each time the page is
 * shown.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsBaseFragment;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendCard;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendItems;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendOfficialDatas;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendTitle;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements PagingCallback so the list's load-more events reach onLoadMore; onReload has no body.
 */
public class RecommendsFragment extends FriendsBaseFragment implements PagingCallback {
    private View mRoot;
    private View mLoadingView;
    private TBErrorView mErrorView;
    private RecommendAdapter mAdapter;
    private LoadMoreRecylerView mRecyclerView;
    /**
     * Card list handed to RecommendAdapter. The card types used here are 1 title, 2 official
     * lives, 3 category tags and 4 recommended items. Every change to this list is followed by a
     * notify call on the recycler view.
     */
    private List<RecommendCard> mRecommendDataList;
    /**
     * The title and sub-title cards are built once in onCreateView and put back around the
     * official card whenever the list is rebuilt.
     */
    private RecommendCard mRecTitleData;
    private RecommendCard mRecSubTitleData;
    private RecommendCard mRecOfficalsData;
    /**
     * Set only after the category request succeeds; getSubRecommends does nothing while it is
     * null.
     */
    private RecommendCard mRecTagsData;
    private int mCategoryPosition = 0;
    /**
     * Server start offset for the next items request; 0 means a new category or its first page.
     */
    private int currentPage = 0;
    /**
     * True only while the last items response reported a non-zero start.
     */
    private boolean hasMore = false;
    /**
     * True between onCreateView and onDestroy; onTabItemSelected checks it so that no request runs
     * before the views exist.
     */
    private boolean mInit;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout parameters are applied to the root.
        mRoot = inflater.inflate(R.layout.fragment_recommend_new,null);
        mLoadingView = mRoot.findViewById(R.id.recommend_progress);
        mErrorView = mRoot.findViewById(R.id.error_view);
        mRecyclerView = mRoot.findViewById(R.id.recommend_recyclerview);
        mRecommendDataList = new LinkedList<>();
        mAdapter = new RecommendAdapter(mRecommendDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        // A tag tap restarts paging for that category; getRecommeds with reset false and
        // currentPage 0 then replaces only the items card.
        mAdapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int categoryPosition) {
                currentPage = 0;
                hasMore = false;
                mCategoryPosition = categoryPosition;
                getSubRecommends(mCategoryPosition);
            }
        });
        mRecTitleData = new RecommendCard();
        mRecTitleData.type = 1;
        RecommendTitle title = new RecommendTitle();
        title.text = "官方直播进行中";
        mRecTitleData.title = title;
        mRecSubTitleData = new RecommendCard();
        mRecSubTitleData.type = 1;
        RecommendTitle subTitle = new RecommendTitle();
        subTitle.text = "同行正在播";
        mRecSubTitleData.title = subTitle;
        // The spinner stays up until an items request finishes or the category request fails.
        mLoadingView.setVisibility(View.VISIBLE);
        queryRecommedTabs();
        mInit = true;
        return mRoot;
    }

    /**
     * Called on every visibility change; each success resets the selection to the first category
     * and rebuilds the list.
     */
    private void queryRecommedTabs(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.moments.category.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback(){

            @Override
            public void onSuccess(TBResponse response) {
                mErrorView.setVisibility(View.GONE);
                // Shows the list again in case an earlier failure hid it behind the error view.
                mRecyclerView.setVisibility(View.VISIBLE);
                if (response.data == null){
                    return;
                }
                RecommendsCategorys recommendsCategorys = response.data.toJavaObject(RecommendsCategorys.class);
                if (recommendsCategorys == null || recommendsCategorys.result == null
                        || recommendsCategorys.result.isEmpty()){
                    return;
                }
                // The first category is always marked checked and loaded with reset=true, which
                // rebuilds the whole list, so paging restarts from its first page.
                recommendsCategorys.result.get(0).checked = true;
                currentPage = 0;
                hasMore = false;
                mCategoryPosition = 0;
                mRecTagsData = new RecommendCard();
                mRecTagsData.type = 3;
                mRecTagsData.categorys = recommendsCategorys;
                getRecommeds(recommendsCategorys.result.get(0).ttCode,true);
            }

            @Override
            public void onError(TBResponse response) {
                mLoadingView.setVisibility(View.GONE);
                onHandleError();
            }
        },request);
    }

    /**
     * Loads the official lives and places the title, official and sub-title cards at the top. It
     * is private and is called only from the retry button; later reset rebuilds keep the block
     * because mRecOfficalsData stays set.
     */
    private void getOffical(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.college.official.live.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("all","true");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback(){

            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    return;
                }
                // Maps each entry of the result array to AnchorSingleData; an absent or empty
                // array leaves the list unchanged.
                JSONArray jsonArray = response.data.getJSONArray("result");
                if (jsonArray == null || jsonArray.size()<=0){
                    return;
                }
                List<RecommendOfficialDatas.AnchorSingleData> singleData = JSONObject.parseArray(jsonArray.toJSONString(),RecommendOfficialDatas.AnchorSingleData.class);
                mRecOfficalsData = new RecommendCard();
                mRecOfficalsData.type = 2;
                RecommendOfficialDatas officialDatas = new RecommendOfficialDatas();
                officialDatas.list = singleData;
                mRecOfficalsData.officialDatas = officialDatas;
                // Inserted at fixed positions 0 to 2 so the block sits above any cards already in
                // the list.
                mRecommendDataList.add(0,mRecTitleData);
                mRecommendDataList.add(1,mRecOfficalsData);
                mRecommendDataList.add(2,mRecSubTitleData);
                mRecyclerView.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {

            }
        },request,true);
    }


    /**
     * ttCode picks the category. reset true rebuilds the full list, and false updates only the
     * items card. The request starts at currentPage and asks for 20 items.
     */
    private void getRecommeds(String ttCode,boolean reset){
        mLoadingView.setVisibility(View.VISIBLE);
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.moments.recommend.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> params = new HashMap<>();
        params.put("start",currentPage+"");
        params.put("size","20");
        params.put("category",ttCode);
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback(){

            @Override
            public void onSuccess(TBResponse response) {
                mLoadingView.setVisibility(View.GONE);
                if (response.data == null){
                    return;
                }
                RecommendItems recommendsItems = response.data.toJavaObject(RecommendItems.class);
                if (recommendsItems == null || recommendsItems.list == null || recommendsItems.list.isEmpty() ){
                    return;
                }
                // Without reset, currentPage 0 means a newly chosen category, and any other value
                // means the next page of the current one.
                if (!reset){
                    if (currentPage == 0){
                        // Removes the old items card; the break right after remove stops the
                        // for-each loop before it runs on the changed list.
                        for(RecommendCard card:mRecommendDataList){
                            if (4 == card.type){
                                mRecommendDataList.remove(card);
                                break;
                            }
                        }
                        RecommendCard recommendCard = new RecommendCard();
                        recommendCard.type = 4;
                        recommendCard.items = recommendsItems;
                        mRecommendDataList.add(recommendCard);
                        // Where the items card sits depends on the official block: 3 block cards
                        // plus tags and items make 5 cards with items at index 4; without the
                        // block, tags and items leave items at index 1.
                        if (mRecommendDataList.size() == 5){
                            mRecyclerView.notifyItemChanged(4);
                        }else {
                            mRecyclerView.notifyItemChanged(1);
                        }
                    }else {
                        for (RecommendCard card:mRecommendDataList){
                            if (4 == card.type){
                                // Appends the new page in place to the existing items card, so
                                // that card holds every page loaded for the category.
                                card.items.list.addAll(recommendsItems.list);
                                break;
                            }
                        }
                        if (mRecommendDataList.size() == 5){
                            mRecyclerView.notifyItemChanged(4);
                        }else {
                            mRecyclerView.notifyItemChanged(1);
                        }
                    }
                }else {
                    // Reset rebuilds the list from scratch in card order: the official block if it
                    // has loaded, then tags, then items.
                    mRecommendDataList.clear();
                    if (mRecOfficalsData != null){
                        mRecommendDataList.add(mRecTitleData);
                        mRecommendDataList.add(mRecOfficalsData);
                        mRecommendDataList.add(mRecSubTitleData);
                    }
                    mRecommendDataList.add(mRecTagsData);
                    RecommendCard recommendCard = new RecommendCard();
                    recommendCard.type = 4;
                    recommendCard.items = recommendsItems;
                    mRecommendDataList.add(recommendCard);
                    mRecyclerView.notifyDataSetChanged();
                }
                // A server start of 0 ends paging; any other value becomes the next offset.
                // Example: start 20 sets hasMore and currentPage to 20, so the next onLoadMore
                // asks for start=20.
                if (recommendsItems.start == 0){
                    hasMore = false;
                }else {
                    hasMore = true;
                    currentPage = recommendsItems.start;
                }
            }

            @Override
            public void onError(TBResponse response) {
                mLoadingView.setVisibility(View.GONE);
                onHandleError();
            }
        },request,true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()){
            queryRecommedTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Anchor_Circle_Recommendation");
        Map<String, String> pageInfo = new HashMap<>();
        pageInfo.put("anchor_id", Login.getUserId());
        pageInfo.put("user_id", Login.getUserId());
        pageInfo.put("spm_cnt", "a21171.22902745");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, pageInfo);
        UTTracker.sendCustomEvent("Page_Anchor_Circle_Recommendation", 2201, "recommend_EXP", "", "", pageInfo);
    }

    @Override
    public void onTabItemSelected(boolean select) {
        if( select && mInit ){
            queryRecommedTabs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInit = false;
    }

    /**
     * Hides the list and shows the error view. Its left button shows the spinner and sends both
     * the official and the category requests.
     */
    private void onHandleError(){
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setStatus(TBErrorView.Status.STATUS_ERROR);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setTitle("服务竟然出错了");
        mErrorView.setSubTitle("别紧张，试试刷新页面");
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.setVisibility(View.VISIBLE);
                getOffical();
                queryRecommedTabs();
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (hasMore){
            getSubRecommends(mCategoryPosition);
        }
    }

    /**
     * categoryPosition indexes the category result list stored in the tag card.
     */
    private void getSubRecommends(int categoryPosition){
        if (mRecTagsData != null) {
            getRecommeds(mRecTagsData.categorys.result.get(categoryPosition).ttCode,false);
        }
    }

    @Override
    public void onReload() {

    }
}
