/*
 * Shows official live entries as one card in a paged list, loaded from an mtop query. onCreateView
 * wires a LinkedList that it shares with RecommendAdapter and requests page 1. getOffical either
 * rebuilds that card or appends the new page to it, then sets currentPage and hasMore from the
 * response's isEnd flag. onLoadMore uses those two fields to fetch the next page. Becoming visible
 * or having the tab selected reloads from page 1, but only after mInit is set in onCreateView;
 * onDestroy clears mInit.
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
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendOfficialDatas;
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
 * 平台号Fragment
 */

public class OfficalFragment extends FriendsBaseFragment implements PagingCallback {
    /**
     * Registered with this fragment as its PagingCallback in onCreateView, so reaching the end of
     * the list calls onLoadMore.
     */
    private LoadMoreRecylerView mRecyclerView;
    private View mRoot, mLoadingView;
    /**
     * Shared by reference with mAdapter. In this class it holds at most one card: the type-2
     * official card at index 0, which later pages extend in place.
     */
    private List<RecommendCard> mRecommendDataList;

    /**
     * Of these four, only mRecOfficalsData is assigned in this class. It refers to the card built
     * from the first non-empty response after the list was emptied.
     */
    private RecommendCard mRecTagsData, mRecTitleData, mRecSubTitleData, mRecOfficalsData;

    //默认起始页码为1
    private int currentPage = 1;

    //是否有更多
    private boolean hasMore = false;

    private RecommendAdapter mAdapter;

    /**
     * True from the end of onCreateView until onDestroy. Visibility and tab callbacks check it, so
     * they cannot start a reload before the views exist.
     */
    private boolean mInit;

    private TBErrorView mErrorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_recommend_new, null);
        mLoadingView = mRoot.findViewById(R.id.recommend_progress);
        mErrorView = mRoot.findViewById(R.id.error_view);
        mRecyclerView = mRoot.findViewById(R.id.recommend_recyclerview);
        mRecommendDataList = new LinkedList<>();

        mAdapter = new RecommendAdapter(mRecommendDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);

        // A tag selection resets the paging state. Because hasMore is now false, onLoadMore sends
        // nothing until a later response reports more pages.
        mAdapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, int poistion) {
                //重置页码
                currentPage = 0;
                hasMore = false;
            }
        });
        // The spinner stays up until a response arrives. onSuccess hides it only when the response
        // carries data; onError always hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        getOffical(true);

        // This is set after the first request has started, so a visibility change that arrives
        // before the view is created does not trigger a second load.
        mInit = true;
        return mRoot;
    }

    /**
     * isClear true loads page 1 again and drops the current card before adding the response; false
     * appends the new page to the existing card.
     */
    private void getOffical(final boolean isClear) {
        // Only a clearing load rewinds to page 1. An appending load keeps the currentPage that the
        // previous response already advanced.
        if (isClear) {
            currentPage = 1;
        }
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.dreamweb.college.official.live.query.page";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        // The page number is sent as a decimal string, e.g. currentPage 2 becomes "2". The page
        // size is fixed at 20.
        params.put("pageNum", currentPage + "");
        params.put("pageSize", "20");
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null response or null data returns before the spinner is hidden and before the
                // paging state is touched.
                if (null == response || response.data == null) {
                    return;
                }

                mLoadingView.setVisibility(View.GONE);
                JSONArray jsonArray = response.data.getJSONArray("resultList");
                // An empty result list returns before isEnd is read, so hasMore and currentPage
                // keep their previous values.
                if (null == jsonArray || jsonArray.size() <= 0) {
                    return;
                }
                // Re-serializes the array and parses it into a typed list of AnchorSingleData.
                List<RecommendOfficialDatas.AnchorSingleData> list = JSONObject.parseArray(jsonArray.toJSONString(), RecommendOfficialDatas.AnchorSingleData.class);

                // The list is cleared only once a non-empty page has arrived, so an empty or
                // failed reload leaves the old card on screen.
                if (isClear) {
                    mRecommendDataList.clear();
                }
                //更新列表数据
                if (mRecommendDataList.size() <= 0) {
                    // The list is empty on the first load or after a clear, so build a new type-2
                    // card that wraps the parsed page. The adapter maps type 2 to
                    // RecOfficalsViewHolder.
                    mRecOfficalsData = new RecommendCard();
                    mRecOfficalsData.type = 2;
                    RecommendOfficialDatas official = new RecommendOfficialDatas();
                    official.list = list;
                    mRecOfficalsData.officialDatas = official;
                    mRecommendDataList.add(mRecOfficalsData);
                    mRecyclerView.notifyDataSetChanged();
                } else {
                    // Otherwise the new page is appended to the card at index 0. If that card has
                    // no officialDatas, the page is dropped, but the paging state below still
                    // advances.
                    RecommendCard officalData = mRecommendDataList.get(0);
                    if (officalData.officialDatas != null) {
                        officalData.officialDatas.list.addAll(list);
                        mRecyclerView.notifyDataSetChanged();
                    }
                }
                // Only the exact string "false" means more pages; any other value, including a
                // missing key, ends paging. Example: with currentPage 1 and isEnd "false", hasMore
                // becomes true and currentPage becomes 2, so the next onLoadMore sends pageNum
                // "2".
                String isEnd = response.data.getString("isEnd");

                //按 isEnd 更新页码与是否有更多
                if ("false".equals(isEnd)) {
                    hasMore = true;
                    currentPage += 1;
                } else {
                    hasMore = false;
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Only hides the spinner; the list and the paging state are left as they were.
                mLoadingView.setVisibility(View.GONE);
            }
        }, tbRequest, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads with a clear. Before onCreateView, which
        // sets up the views and loads the first page itself, mInit skips the reload.
        if (getUserVisibleHint() && mInit) {
            //重新刷新一遍
            getOffical(true);
        }
    }

    @Override
    public void onTabItemSelected(boolean selected) {
        // Uses the same mInit gate as setUserVisibleHint, and reloads from page 1 with a clear.
        if (selected && mInit) {
            //重新请求数据
            getOffical(true);
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only when the last non-empty response reported more.
        // getOffical(false) uses the currentPage that response already advanced.
        if (hasMore) {
            getOffical(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * UT:页面进入事件
         */
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(OfficalFragment.this, "Page_Anchor_Circle_Recommendation");

        /**
         * UT:更新页面属性
         */
        Map<String, String> properties = new HashMap<>();
        // The same login user id is sent as both anchor_id and user_id.
        properties.put("anchor_id", Login.getUserId());
        properties.put("user_id", Login.getUserId());
        properties.put("spm_cnt", "a21171.22902745");
        // The page is reported as appeared first, and then these properties are attached to it.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(OfficalFragment.this, properties);

        /**
         * UT:自定义曝光
         */
        UTTracker.sendCustomEvent("Page_Anchor_Circle_Recommendation", 2201, "recommend_EXP", "", "", properties);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInit = false;
    }

    /**
     * Hides the list and shows the error view with a single left button. That button brings back
     * the spinner and reloads page 1 with a clear.
     */
    private void onHandleError() {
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
                getOffical(true);
            }
        });
    }
}
