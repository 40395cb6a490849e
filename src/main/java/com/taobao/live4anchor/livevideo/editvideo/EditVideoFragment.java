/*
 * Shows two paged lists of replay clips, unpublished and published, each with its own list view
 * and adapter, and one shared mType that says which is current. Tab clicks set mType through
 * updateTypeView, and they and onTabItemSelected call requestVideoEditData. That method derives
 * the page number from the current adapter's item count and sends one request at a time under the
 * mRequest flag. Its callback fills the tab that was current when it was sent, or asks again if
 * the tab changed meanwhile. updaEditViewStatus sends a separate request with autoGenerate set to
 * OPEN, guarded by mRequestStatus, and shows a popup on success.
 */
package com.taobao.live4anchor.livevideo.editvideo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.LiveVideoBaseFragment;
import com.taobao.live4anchor.livevideo.editvideo.data.ReplayLiveVOS;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;
import java.util.Map;

public class EditVideoFragment extends LiveVideoBaseFragment {
    private View mRoot;
    private View mEditViewSwitch;
    private TextView mTvTips;
    private View mTipsView;

    private TBErrorView mErrorView;
    private LoadMoreRecylerView mLoadMoreRecylerViewPublished;
    private TextView mTvUnPublish;
    private TextView mTvPublished;

    private final int TYPE_UNPUBLISH = 1;
    private final int TYPE_PUBLISHED = 2;
    /**
     * Both the request's pageSize and the page number derived from adapter counts use this, so
     * they must stay equal.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Holds TYPE_UNPUBLISH or TYPE_PUBLISHED; callbacks compare it with the type captured at send
     * time to spot stale responses.
     */
    private int mType;
    private LoadMoreRecylerView mLoadMoreRecylerViewUnPublish;
    private EditVideoListAdapter mListPublishedAdapter;
    private EditVideoListAdapter mListUnPublishAdapter;
    /**
     * True while a list request is in flight; every exit of both callbacks resets it, otherwise no
     * further page could ever load.
     */
    boolean mRequest;
    /**
     * Same single-flight guard for the status request, reset in both its callbacks.
     */
    private boolean mRequestStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_edit_video, container, false);
        // initViews looks views up through mRoot, so the inflate must come first.
        initViews();
        return mRoot;
    }

    private void initViews() {
        mTipsView = mRoot.findViewById(R.id.editvideo_tips);
        mTvTips = mRoot.findViewById(R.id.editvideo_tips_tv);

        mEditViewSwitch = mRoot.findViewById(R.id.editvideo_switch);
        mTvUnPublish = mRoot.findViewById(R.id.editvideo_by_unpublish);
        mTvPublished = mRoot.findViewById(R.id.editvideo_by_published);
        mLoadMoreRecylerViewPublished = mRoot.findViewById(R.id.tb_anchor_editvideo_list_published);
        mLoadMoreRecylerViewPublished.setLayoutManager(new LinearLayoutManager(getContext()));
        mListPublishedAdapter = new EditVideoListAdapter(getContext());
        mLoadMoreRecylerViewPublished.setAdapter(mListPublishedAdapter);
        // Load-more on either list calls the same method, which loads whichever tab mType names,
        // not necessarily the list that scrolled.
        mLoadMoreRecylerViewPublished.setOnRefreshListener(new PagingCallback() {
            @Override
            public void onLoadMore() {
                requestVideoEditData();
            }

            @Override
            public void onReload() {
            }
        });
        mLoadMoreRecylerViewUnPublish = mRoot.findViewById(R.id.tb_anchor_editvideo_list_unpublish);
        mLoadMoreRecylerViewUnPublish.setLayoutManager(new LinearLayoutManager(getContext()));
        mListUnPublishAdapter = new EditVideoListAdapter(getContext());
        // Only the unpublished adapter reports its own list changes, and the list view is
        // refreshed each time.
        mListUnPublishAdapter.setListener(new OnVideoListChangedListener() {
            @Override
            public void onVideoListChanged() {
                mLoadMoreRecylerViewUnPublish.notifyDataSetChanged();
            }
        });
        mLoadMoreRecylerViewUnPublish.setAdapter(mListUnPublishAdapter);
        mLoadMoreRecylerViewUnPublish.setOnRefreshListener(new PagingCallback() {
            @Override
            public void onLoadMore() {
                requestVideoEditData();
            }

            @Override
            public void onReload() {
            }
        });
        mErrorView = mRoot.findViewById(R.id.tb_anchor_editvideo_error);

        // Unlike the published tab, nothing is cleared here; requestVideoEditData decides whether
        // to keep the items.
        mTvUnPublish.setOnClickListener((v) -> {
            updateTypeView(TYPE_UNPUBLISH);
            requestVideoEditData();
            UTTracker.sendCustomEvent("explain_video_manage", 2101, "to_publish_click", "", "", null);
        });
        // The published list is emptied before loading, so its page index restarts at 0. The
        // unpublished tab keeps its items and goes on from its current count, unless its last page
        // is partial.
        mTvPublished.setOnClickListener((v) -> {
            updateTypeView(TYPE_PUBLISHED);
            mListPublishedAdapter.clearVideos();
            mListPublishedAdapter.notifyDataSetChanged();
            requestVideoEditData();
            UTTracker.sendCustomEvent("explain_video_manage", 2101, "publish_click", "", "", null);
        });

        mRoot.findViewById(R.id.editvideo_desc).setOnClickListener((v) -> {
            Nav.a(getContext()).b("https://docs.example/anchordetail.html?id=328774378746");
        });
        mEditViewSwitch.setOnClickListener((v) -> {
            updaEditViewStatus();
        });

        // Only selects the tab; no data is requested until a click or onTabItemSelected(true).
        updateTypeView(TYPE_UNPUBLISH);
    }

    /**
     * Created on the first successful status call and reused after that.
     */
    private ConfirmPopupWindow mConfirmPop;

    /**
     * Sends the status request once at a time; a repeat click while it is pending is ignored.
     */
    private void updaEditViewStatus() {
        if(mRequestStatus){
            return;
        }
        mRequestStatus = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.staus";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("autoGenerate", "OPEN");
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Only a data object whose "result" is true counts as success; a missing data
                // object or false result shows the failure toast.
                if (response.data !=null && response.data.getBoolean("result")) {
                    if(mConfirmPop==null){
                        mConfirmPop = new ConfirmPopupWindow(getActivity());
                        mConfirmPop.hideCloseView();
                    }
                    mConfirmPop.setTitle("开启成功");
                    mConfirmPop.setDesc("开启成功，系统将为你智能生成短视频\n若超过7天未发布，权限将再次收回\n");
                    // Confirming dismisses the popup and hides the tips bar that the list response
                    // may have shown.
                    mConfirmPop.setPositiveBtn("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           onConfirmClick(v);
                        }
                    });
                    mConfirmPop.show();
                } else {
                    ToastUtils2.showToast(getActivity(), "开启失败");
                }
                mRequestStatus = false;
            }

            private void onConfirmClick(View v) {
                mConfirmPop.dismiss();
                mTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onError(TBResponse response) {
                mRequestStatus = false;
                ToastUtils2.showToast(getActivity(), "开启失败");
            }
        }, request);
    }


    /**
     * Changes only the selected state, the text colors and mType; list visibility is switched
     * later in requestVideoEditData.
     */
    private void updateTypeView(int type) {
        mTvUnPublish.setSelected(TYPE_UNPUBLISH == type);
        mTvUnPublish.setTextColor(TYPE_UNPUBLISH == type ? 0xFFFF0040 : 0xFF110000);

        mTvPublished.setTextColor(TYPE_PUBLISHED == type ? 0xFFFF0040 : 0xFF110000);
        mTvPublished.setSelected(TYPE_PUBLISHED == type);

        mType = type;
    }

    /**
     * Page numbers start at 0 and are the current item count divided by PAGE_SIZE, so each call
     * asks for the page after the items already held.
     */
    private void requestVideoEditData() {
        if (mRequest) {
            return;
        }
        int pageIndex;
        if (mType == TYPE_UNPUBLISH) {
            // A partial last page means the server has no more, so the list is reloaded from page
            // 0. E.g. 45 items: 45 % 20 = 5, the list is cleared, and pageNo is 0. With 40 items,
            // 40 % 20 = 0, the items stay, and pageNo is 40 / 20 = 2.
            if (mListUnPublishAdapter.getItemCount() % PAGE_SIZE != 0) {
                mListUnPublishAdapter.clearVideos();
                mListUnPublishAdapter.notifyDataSetChanged();
            }
            pageIndex = mListUnPublishAdapter.getItemCount() / PAGE_SIZE;
            mLoadMoreRecylerViewUnPublish.setVisibility(View.VISIBLE);
            mLoadMoreRecylerViewPublished.setVisibility(View.GONE);
        } else {
            // The published click has already emptied this adapter, so this is 0 after a tab click
            // and grows only through load-more.
            pageIndex = mListPublishedAdapter.getItemCount() / PAGE_SIZE;
            mLoadMoreRecylerViewPublished.setVisibility(View.VISIBLE);
            mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
        }
        // Set before sending so a load-more or tab event arriving during the call is dropped at
        // the guard above.
        mRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("videoStatus", mType == TYPE_UNPUBLISH ? "0" : "1");
        request.paramMap = map;
        // Captured for the callbacks: the page decides empty-state handling, and the type decides
        // whether the response is stale.
        int finalPageIndex = pageIndex;
        final int requestType = mType;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A response for a tab that is no longer current is dropped, and the current tab
                // is requested instead.
                if (requestType != mType) {
                    mRequest = false;
                    requestVideoEditData();
                    return;
                }
                mErrorView.setVisibility(View.GONE);
                if (response != null && response.data != null) {
                    // Tips text comes from each response, so it shows or hides on every successful
                    // page.
                    ReplayLiveVOS replayLiveVOS = JSON.parseObject(response.data.toJSONString(), ReplayLiveVOS.class);
                    if (!TextUtils.isEmpty(replayLiveVOS.openReplayClipDesc)) {
                        mTvTips.setText(replayLiveVOS.openReplayClipDesc);
                        mTipsView.setVisibility(View.VISIBLE);
                    } else {
                        mTipsView.setVisibility(View.GONE);
                    }
                    // An empty first page shows the empty-state view instead of either list, with
                    // the title chosen by tab. An empty later page falls through and is appended
                    // like any other.
                    if ((replayLiveVOS.replayClipVOS == null || replayLiveVOS.replayClipVOS.size() == 0) && finalPageIndex == 0) {
                        mErrorView.setVisibility(View.VISIBLE);
                        mErrorView.setTitle(mType == TYPE_UNPUBLISH ? "暂无待发布视频" : "快去发布视频吧");
                        mErrorView.setSubTitle(" ");
                        mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
                        mLoadMoreRecylerViewPublished.setVisibility(View.GONE);
                        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                        mRequest = false;
                        return;
                    }
                    if (mType == TYPE_UNPUBLISH) {
                        mLoadMoreRecylerViewUnPublish.setVisibility(View.VISIBLE);
                        mListUnPublishAdapter.addVideos(replayLiveVOS.replayClipVOS);
                        mLoadMoreRecylerViewUnPublish.notifyDataSetChanged();
                        mLoadMoreRecylerViewUnPublish.onLoadComplete();
                        // When the server reports no more data, the list is marked as ended.
                        if (!replayLiveVOS.hasMore)
                            mLoadMoreRecylerViewUnPublish.setDataEnd();
                        mLoadMoreRecylerViewPublished.setVisibility(View.INVISIBLE);
                    } else {
                        mLoadMoreRecylerViewPublished.setVisibility(View.VISIBLE);
                        mListPublishedAdapter.addVideos(replayLiveVOS.replayClipVOS);
                        mLoadMoreRecylerViewPublished.notifyDataSetChanged();
                        mLoadMoreRecylerViewPublished.onLoadComplete();
                        if (!replayLiveVOS.hasMore)
                            mLoadMoreRecylerViewPublished.setDataEnd();
                        mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
                    }
                }
                mRequest = false;
            }

            @Override
            public void onError(TBResponse response) {
                // Cleared first so the stale-tab retry below and the refresh button are not
                // blocked by the guard.
                mRequest = false;
                if (requestType != mType) {
                    requestVideoEditData();
                    return;
                }
                if (mType == TYPE_UNPUBLISH) {
                    // Ends the loading state of the current tab's list even on failure.
                    mLoadMoreRecylerViewUnPublish.onLoadComplete();
                } else {
                    mLoadMoreRecylerViewPublished.onLoadComplete();
                }
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
                // Only a first-page failure replaces the lists with the error view and a refresh
                // button that requests again. A later-page failure leaves the loaded items and
                // only shows the server message, if any.
                if (finalPageIndex == 0) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
                    mLoadMoreRecylerViewPublished.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestVideoEditData();
                        }
                    });
                }
            }
        }, request);

    }

    /**
     * Requests each time the tab becomes visible; with a full last page this asks for the
     * following page rather than reloading.
     */
    @Override
    public void onTabItemSelected(boolean visible) {
        if (visible)
            requestVideoEditData();
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
