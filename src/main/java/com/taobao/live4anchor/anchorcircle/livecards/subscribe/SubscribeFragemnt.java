/*
 * Shows the signed-in user's subscribed anchors as a two-column grid, fetched page by page from an
 * MTOP API. onCreateView builds the views and sends the first request for 20 items. Becoming
 * visible or selected as a tab restarts from offset 0, and losing visibility clears the list.
 * queryLiveSubscribes is the single loader: for offset 0 it clears the adapter and shows the
 * spinner. Its callbacks then show the list, an empty state chosen by hasSubscriber, or a full
 * error view when nothing is loaded. The empty-state button passes tab 1 to the FriendsTabListener
 * set through setISelectItemCallback.
 */
package com.taobao.live4anchor.anchorcircle.livecards.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsBaseFragment;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsTabListener;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.SpaceItemDecoration;
import com.taobao.live4anchor.anchorcircle.livecards.subscribe.data.SubscribeItems;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SubscribeFragemnt extends FriendsBaseFragment implements PagingCallback {

    private SubscribeAdapter mSubscribeAdapter;
    private LoadMoreRecylerView mLoadMoreRecylerView;

    private View mRoot;

    private TextView mActionTxt;
    private TextView mEmptyMsg;
    private TextView mEmptyDetail;
    private View mEmptyView;
    private View mLoadingView;
    private TUrlImageView mEmptyImg;


    private TBErrorView mErrorView;

    /**
     * Set once onCreateView has built the views and cleared in onDestroy. onTabItemSelected
     * reloads only while it is true, so tab events before the views exist fall through to the
     * clearing branch.
     */
    private boolean mInit;

    private FriendsTabListener mSelectItemCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot = inflater.inflate(R.layout.subscribe_fragment, null);
        mLoadMoreRecylerView = (LoadMoreRecylerView) mRoot.findViewById(R.id.subscribe_recycle);
        // Two columns; the decoration below adds 9dp of spacing in both directions, converted to
        // pixels for the screen density.
        mLoadMoreRecylerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mSubscribeAdapter = new SubscribeAdapter(getContext());
        mLoadMoreRecylerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(),9.0f),DensityUtils.dip2px(getContext(),9.0f)));
        mLoadMoreRecylerView.setAdapter(mSubscribeAdapter);
        // The fragment itself is the paging callback, so scrolling to the end calls onLoadMore.
        mLoadMoreRecylerView.setOnRefreshListener(this);

        mErrorView = (TBErrorView) mRoot.findViewById(R.id.error_view);

        // Opens the full subscription list and logs the click, sending the current user id as both
        // anchor_id and user_id.
        mRoot.findViewById(R.id.all_subscribe_action).setOnClickListener((v)->{
            Intent intent = new Intent(getContext(), AllSubscribeActivity.class);
            getContext().startActivity(intent);
            Map<String,String> proprities = new HashMap<>();
            proprities.put("anchor_id", Login.getUserId());
            proprities.put("user_id", Login.getUserId());
            UTTracker.commitEvent("Page_Anchor_Circle_Subscribe", 2101, "allsub_CLK", "", "", proprities);
        });
        mEmptyView = mRoot.findViewById(R.id.no_live_subscribe_contianer);


        mActionTxt = (TextView) mRoot.findViewById(R.id.tv_btn_negative);
        // Switches the host to tab 1 when a listener is registered; without one the tap does
        // nothing.
        mActionTxt.setOnClickListener((v)->{
            if(mSelectItemCallback != null){
                mSelectItemCallback.onTabSelected(1);
            }
        });
        mEmptyImg = (TUrlImageView) mRoot.findViewById(R.id.no_live_subscribe_img);
        mEmptyMsg = (TextView) mRoot.findViewById(R.id.no_live_subscribe_msg);
        mEmptyDetail = (TextView) mRoot.findViewById(R.id.no_live_subscribe_detail);
        mLoadingView = mRoot.findViewById(R.id.subscribe_progress);

        // Initial load of offset 0 and 20 items. It is sent after every view lookup, so the
        // callbacks find their views.
        queryLiveSubscribes(0,20);
        mInit = true;
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page view and the exposure event on every resume, not only on first
        // creation.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Anchor_Circle_Subscribe");
        Map<String,String> proprities = new HashMap<>();
        proprities.put("anchor_id", Login.getUserId());
        proprities.put("user_id", Login.getUserId());
        proprities.put("spm_cnt","a21171.22902763");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, proprities);
        UTTracker.commitEvent("Page_Anchor_Circle_Subscribe", 2201, "subscribe_EXP", "", "", proprities);

    }

    /**
     * Sends start and num as string parameters. Both are item offsets: onLoadMore passes the
     * adapter's current data count as start.
     */
    private void queryLiveSubscribes(int start, int num) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.moments.mysubscribe";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> paramMap = new HashMap<>();
        // A fresh load (start 0) drops existing items and shows the spinner in place of the empty
        // state. Later pages append without changing what is already shown.
        if((start == 0) && mSubscribeAdapter != null){
            mSubscribeAdapter.clearItems();
            mLoadMoreRecylerView.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        paramMap.put("start", String.valueOf(start));
        paramMap.put("num", String.valueOf(num));


        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                // A response without data returns after hiding the spinner and error view, and the
                // list stays as it was.
                if (response.data == null) {
                    return;
                }
                SubscribeItems subscribeItems = response.data.toJavaObject(SubscribeItems.class);
                // The empty state appears only when the first page is empty or missing. An empty
                // later page (start not 0) just hides it, so items already loaded stay visible.
                if(((subscribeItems.subscribeList != null) && (subscribeItems.subscribeList.size() != 0)) || (start != 0)){
                    mEmptyView.setVisibility(View.GONE);
                }else{
                    handleEmptyMsg(subscribeItems.hasSubscriber);
                }
                mSubscribeAdapter.addItems(subscribeItems.subscribeList);
                mLoadMoreRecylerView.notifyDataSetChanged();
                // Marks the page as finished so the recycler can ask for the next one.
                mLoadMoreRecylerView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                // Uses a fixed message when there is no response object. The full error view then
                // appears only if the adapter holds no items.
                ToastUtils2.showToast(SubscribeFragemnt.this.getContext(), response != null ? response.errorMsg : "请求推荐tab数据失败");
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreRecylerView.onLoadComplete();
                mEmptyView.setVisibility(View.GONE);
                onHandleError();
            }
        }, request);
    }

    /**
     * When hasSubscriber is false, the user follows no anchor, so the image and a prompt to
     * subscribe are shown. When it is true, subscriptions exist but none is live, so the image is
     * hidden and the text points to recommendations. Both cases reuse the one action button wired
     * to tab 1.
     */
    private void handleEmptyMsg(boolean hasSubscriber){
        mEmptyView.setVisibility(View.VISIBLE);
        if (!hasSubscriber) {
            mEmptyImg.asyncSetImageUrl("https://img.alicdn.com/imgextra/i4/O1CN01dDOd1t1vK7fFDAE7c_!!6000000006153-2-tps-406-261.png");
            mEmptyMsg.setText("您还没有订阅主播");
            mEmptyDetail.setText("订阅后，可关注主播动态，收到开播提醒");
            mEmptyImg.setVisibility(View.VISIBLE);
            mActionTxt.setText("去订阅");
        } else {
            mEmptyImg.setVisibility(View.GONE);
            mEmptyMsg.setText("订阅的主播此时没有进行直播");
            mEmptyDetail.setText("您可以去“推荐”查看更多精彩内容");
            mActionTxt.setText("去逛逛");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it. Visible means a fresh reload from offset
        // 0; hidden empties the list so stale cards are not shown on return.
        if(getUserVisibleHint()){
            queryLiveSubscribes(0,20);
        }else{
            if (mSubscribeAdapter != null) {
                mSubscribeAdapter.clearItems();
                mLoadMoreRecylerView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of items already loaded. For example, with 20 items
        // it sends start 20 and num 40.
        queryLiveSubscribes(mSubscribeAdapter.getDataCount(),mSubscribeAdapter.getDataCount() + 20);
    }

    private void onHandleError() {
        // Only a completely empty list gets the full-page error. A failed later page keeps the
        // loaded cards and shows only the toast.
        if (mSubscribeAdapter != null && mSubscribeAdapter.getItemCount() == 0) {
            mErrorView.setStatus(TBErrorView.Status.STATUS_ERROR);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setTitle("服务竟然出错了");
            mErrorView.setSubTitle("别紧张，试试刷新页面");
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            // Retry sends the same offset values that onLoadMore would, based on the adapter's
            // current data count.
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", v -> queryLiveSubscribes(mSubscribeAdapter.getDataCount(),mSubscribeAdapter.getDataCount()+20));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener and clearing mInit keep later tab events from reloading or
        // switching tabs through a destroyed fragment.
        mSelectItemCallback = null;
        mInit = false;
    }

    public void setISelectItemCallback(FriendsTabListener cb){
        mSelectItemCallback = cb;
    }

    @Override
    public void onTabItemSelected(boolean selected) {
        // Reloads from offset 0 only when the tab is selected and the views exist. Every other
        // case empties the adapter, if it has been created.
        if(selected && mInit){
            queryLiveSubscribes(0,20);
        }else{
            if (mSubscribeAdapter != null) {
                mSubscribeAdapter.clearItems();
                mLoadMoreRecylerView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReload() {

    }
}
