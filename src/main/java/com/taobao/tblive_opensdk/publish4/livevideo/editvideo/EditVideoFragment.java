/*
 * Shows a user's replay video clips in two paged lists, unpublished and published, under a pair of
 * tab labels, and lets the user turn on automatic clip generation. Tab taps, load-more events on
 * either list and tab selection of the fragment all call requestVideoEditData, which derives the
 * page from the selected tab's row count and sends one request at a time under the mRequest guard.
 * The reply appends rows to that tab's adapter or shows the error view. mType holds the selected
 * tab and is read both when a request is built and when its reply arrives, so a reply for a tab
 * that is no longer selected starts a new request instead. The switch view sends a separate status
 * request under mRequestStatus and shows a confirm dialog on success.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.editvideo;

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
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.tblive_opensdk.publish4.livevideo.LiveVideoBaseFragment;
import com.taobao.tblive_opensdk.publish4.livevideo.editvideo.data.ReplayLiveVOS;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.taobao.pelrerix_opensdk.publish4.livevideo.editvideo.EditVideoListAdapter;
import com.taobao.pelrerix_opensdk.publish4.livevideo.editvideo.IEditVideoPublishCallback;

//回放编辑
public class EditVideoFragment extends LiveVideoBaseFragment {
    private View mRoot;
    private View mTipsView;
    private TextView mTvTips;
    private View mEditViewSwitch;
    private TextView mTvUnPublish;
    private TextView mTvPublished;
    private LoadMoreRecylerView mLoadMoreRecylerViewPublished;
    /**
     * Holds the published rows; its item count, divided by PAGE_SIZE, decides which page the
     * published list asks for next.
     */
    private EditVideoListAdapter mListPublishedAdapter;
    private LoadMoreRecylerView mLoadMoreRecylerViewUnPublish;
    private EditVideoListAdapter mListUnPublishAdapter;
    private TBErrorView mErrorView;
    /**
     * 待发布
     */
    private final int TYPE_UNPUBLISH = 1;
    /**
     * 已发布
     */
    private final int TYPE_PUBLISHED = 2;
    /**
     * Selected tab, TYPE_UNPUBLISH or TYPE_PUBLISHED, written only by updateTypeView;
     * requestVideoEditData reads it to build a request and again to route the reply.
     */
    private int mType;
    /**
     * Rows asked for per request, and also the divisor that turns a row count into the next page
     * number, so changing it shifts which page each list asks for.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Created on the first successful open and reused for later ones.
     */
    private ConfirmPopupWindow mConfirmPop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initViews, which looks up every child view from this root.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_edit_video, container, false);
        initViews();
        return mRoot;
    }

    private void initViews() {
        mTipsView = mRoot.findViewById(R.id.editvideo_tips);
        mTvTips = mRoot.findViewById(R.id.editvideo_tips_tv);
        mEditViewSwitch = mRoot.findViewById(R.id.editvideo_switch);
        mTvUnPublish = (TextView) mRoot.findViewById(R.id.editvideo_by_unpublish);
        mTvPublished = (TextView) mRoot.findViewById(R.id.editvideo_by_published);
        mLoadMoreRecylerViewPublished = (LoadMoreRecylerView) mRoot.findViewById(R.id.tb_anchor_editvideo_list_published);
        mLoadMoreRecylerViewPublished.setLayoutManager(new LinearLayoutManager(getContext()));
        mListPublishedAdapter = new EditVideoListAdapter(getContext());
        mLoadMoreRecylerViewPublished.setAdapter(mListPublishedAdapter);
        // Load-more on either list calls requestVideoEditData, which loads for mType, so it always
        // fetches for the selected tab.
        mLoadMoreRecylerViewPublished.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onReload() {
            }

            @Override
            public void onLoadMore() {
                requestVideoEditData();
            }
        });

        mLoadMoreRecylerViewUnPublish = (LoadMoreRecylerView) mRoot.findViewById(R.id.tb_anchor_editvideo_list_unpublish);
        mLoadMoreRecylerViewUnPublish.setLayoutManager(new LinearLayoutManager(getContext()));
        mListUnPublishAdapter = new EditVideoListAdapter(getContext());
        // After a clip is published from the unpublished list, the list is only redrawn; no new
        // page is requested.
        mListUnPublishAdapter.setIEditVideoPublishCallback(new IEditVideoPublishCallback() {
            @Override
            public void onPublishFailed() {
            }

            @Override
            public void onPublishSuccess() {
                mLoadMoreRecylerViewUnPublish.notifyDataSetChanged();
            }
        });
        mLoadMoreRecylerViewUnPublish.setAdapter(mListUnPublishAdapter);
        mLoadMoreRecylerViewUnPublish.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onReload() {
            }

            @Override
            public void onLoadMore() {
                requestVideoEditData();
            }
        });
        mErrorView = (TBErrorView) mRoot.findViewById(R.id.tb_anchor_editvideo_error);
        // The unpublished list is not cleared here; requestVideoEditData clears it only when its
        // row count is not a whole number of pages.
        mTvUnPublish.setOnClickListener(v -> {
            updateTypeView(TYPE_UNPUBLISH);
            requestVideoEditData();
            UT.utCustom("explain_video_manage", 2101, "to_publish_click", "", "", null);
        });
        mTvPublished.setOnClickListener(v -> {
            updateTypeView(TYPE_PUBLISHED);
            // Only the published list is cleared before reloading, so it is fetched from page 0 on
            // each tap; the unpublished list keeps its rows and the next request continues from
            // its row count, unless its last page is partial.
            mListPublishedAdapter.clear();
            mListPublishedAdapter.notifyDataSetChanged();
            requestVideoEditData();
            UT.utCustom("explain_video_manage", 2101, "publish_click", "", "", null);
        });
        // Opens a fixed web page through Nav.
        mRoot.findViewById(R.id.editvideo_desc).setOnClickListener(v -> Nav.from(getContext()).toUri("https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=328774378746"));

        // Repeated taps while the status request is pending are dropped inside updaEditViewStatus.
        mEditViewSwitch.setOnClickListener(v -> {
            updaEditViewStatus();
        });

        // Marks the unpublished tab as selected at start without sending a request; the first load
        // comes from onTabItemSelected or a tab tap.
        updateTypeView(TYPE_UNPUBLISH);
    }

    //开启请求是否进行中
    private boolean mRequestStatus;

    /**
     * Sends the status request with autoGenerate set to OPEN; mRequestStatus drops further calls
     * until onSuccess or onError clears it.
     */
    private void updaEditViewStatus() {
        if (mRequestStatus) {
            return;
        }
        mRequestStatus = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.staus";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("autoGenerate", "OPEN");
        request.paramMap = paramsMap;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                JSONObject object = tbResponse.data;
                // Only a data object holding a true result counts as opened; any other reply shows
                // the failure toast.
                if (object != null && object.getBoolean("result")) {
                    if (mConfirmPop == null) {
                        mConfirmPop = new ConfirmPopupWindow(getActivity());
                        mConfirmPop.hideCloseView();
                    }
                    mConfirmPop.setTitle("开启成功");
                    mConfirmPop.setDesc("开启成功，系统将为你智能生成短视频\n"
                            + "若超过7天未发布，权限将再次收回\n");
                    // The tips view is hidden once the user confirms, since the feature is now on.
                    mConfirmPop.setPositiveBtn("我知道了", v -> {
                        mConfirmPop.dismiss();
                        mTipsView.setVisibility(View.GONE);
                    });

                    mConfirmPop.show();
                } else {
                    ToastUtils.showToast(getActivity(), "开启失败");
                }
                // Cleared after the dialog or toast is shown, so the next tap can send again.
                mRequestStatus = false;
            }

            @Override
            public void onError(TBResponse tbResponse) {
                mRequestStatus = false;
                ToastUtils.showToast(getActivity(), "开启失败");
            }
        }, request);
    }

    /**
     * Changes only the selected state, the text colors (first color for the chosen tab, second for
     * the other) and mType; the visible list and the loading are handled by requestVideoEditData.
     */
    private void updateTypeView(int type) {
        mTvUnPublish.setSelected(TYPE_UNPUBLISH == type);
        mTvUnPublish.setTextColor(TYPE_UNPUBLISH == type ? 0xFFFF0040 : 0xFF110000);
        mTvPublished.setTextColor(TYPE_PUBLISHED == type ? 0xFFFF0040 : 0xFF110000);
        mTvPublished.setSelected(TYPE_PUBLISHED == type);
        mType = type;
    }

    /**
     * Guard for requestVideoEditData, set just before sending and cleared on every path through
     * both callbacks.
     */
    boolean mRequest;

    private void requestVideoEditData() {
        // Single in-flight guard shared by both tabs; a tab switch while a request runs is
        // dropped here, and the reply of the running request then asks for the new tab.
        if (mRequest) {
            return;
        }
        // Page number is derived from the rows already held, counted from 0: with PAGE_SIZE 20 and
        // 40 rows loaded the next request asks for page 2. A short final page (45 rows) would be
        // asked for again, so the unpublished list then reloads from page 0.
        int page = 0;
        if (mType == TYPE_UNPUBLISH) {
            if (mListUnPublishAdapter.getItemCount() % PAGE_SIZE != 0) {
                mListUnPublishAdapter.clear();
                mListUnPublishAdapter.notifyDataSetChanged();
            }
            page = mListUnPublishAdapter.getItemCount() / PAGE_SIZE;
            // The selected list is shown before the request goes out, so its current rows stay
            // visible while the page loads.
            mLoadMoreRecylerViewUnPublish.setVisibility(View.VISIBLE);
            mLoadMoreRecylerViewPublished.setVisibility(View.GONE);
        } else {
            page = mListPublishedAdapter.getItemCount() / PAGE_SIZE;
            mLoadMoreRecylerViewPublished.setVisibility(View.VISIBLE);
            mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
        }
        mRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNo", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(PAGE_SIZE));
        // The selected tab is sent as a status code: 0 for unpublished, 1 for published.
        paramsMap.put("videoStatus", mType == TYPE_UNPUBLISH ? "0" : "1");
        request.paramMap = paramsMap;
        // Copies taken at send time for use in the callbacks; finalPage tells a first-page reply
        // from a load-more one, and requestType is compared with the current mType.
        int finalPage = page;
        final int requestType = mType;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A reply for a tab that is no longer current is dropped, and the current tab is
                // requested instead.
                if (requestType != mType) {
                    mRequest = false;
                    requestVideoEditData();
                    return;
                }
                // Any reply for the current tab hides the error view; if the response or its data
                // is null, nothing is added and only the guard is cleared below.
                mErrorView.setVisibility(View.GONE);
                if (tbResponse != null && tbResponse.data != null) {
                    JSONObject jsonObject = tbResponse.data;
                    ReplayLiveVOS editVideoData = JSON.parseObject(jsonObject.toJSONString(), ReplayLiveVOS.class);
                    // A non-empty description from the server is shown in the tips banner; an
                    // empty one hides it.
                    if (!TextUtils.isEmpty(editVideoData.openReplayClipDesc)) {
                        mTvTips.setText(editVideoData.openReplayClipDesc);
                        mTipsView.setVisibility(View.VISIBLE);
                    } else {
                        mTipsView.setVisibility(View.GONE);
                    }
                    List<ReplayLiveVOS.EditVideoInfo> data = editVideoData.replayClipVOS;
                    // An empty first page replaces both lists with an empty-state view whose title
                    // depends on the tab and whose buttons are hidden.
                    if (data == null || data.size() == 0) {
                        if (finalPage == 0) {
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
                    }

                    // The reply is for the current tab (checked above), so its rows go to the
                    // list of the selected tab.
                    if (mType == TYPE_UNPUBLISH) {
                        mLoadMoreRecylerViewUnPublish.setVisibility(View.VISIBLE);
                        mListUnPublishAdapter.addData(data);
                        mLoadMoreRecylerViewUnPublish.notifyDataSetChanged();
                        mLoadMoreRecylerViewUnPublish.onLoadComplete();
                        // When the server reports no more pages, the list is marked as ended.
                        if (!editVideoData.hasMore) {
                            mLoadMoreRecylerViewUnPublish.setDataEnd();
                        }
                        mLoadMoreRecylerViewPublished.setVisibility(View.INVISIBLE);
                    } else {
                        mLoadMoreRecylerViewPublished.setVisibility(View.VISIBLE);
                        mListPublishedAdapter.addData(data);
                        mLoadMoreRecylerViewPublished.notifyDataSetChanged();
                        mLoadMoreRecylerViewPublished.onLoadComplete();
                        if (!editVideoData.hasMore) {
                            mLoadMoreRecylerViewPublished.setDataEnd();
                        }
                        mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
                    }
                }
                mRequest = false;
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Cleared first so that the retry below and the refresh button can send a new
                // request.
                mRequest = false;
                if (requestType != mType) {
                    requestVideoEditData();
                    return;
                }
                if (mType == TYPE_UNPUBLISH) {
                    mLoadMoreRecylerViewUnPublish.onLoadComplete();
                } else {
                    mLoadMoreRecylerViewPublished.onLoadComplete();
                }
                // The server's message is shown only when it is present and non-empty.
                if (tbResponse != null && !TextUtils.isEmpty(tbResponse.errorMsg)) {
                    Toast.makeText(getContext(), tbResponse.errorMsg, Toast.LENGTH_SHORT).show();
                }
                // Only a failed first page replaces the lists with the error view, whose left
                // button retries; a failed later page keeps its rows and only stops the loading
                // indicator above.
                if (finalPage == 0) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mLoadMoreRecylerViewUnPublish.setVisibility(View.GONE);
                    mLoadMoreRecylerViewPublished.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", view -> requestVideoEditData());
                }
            }
        }, request);
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onTabItemSelected(boolean isSelected) {
        if (isSelected) {
            requestVideoEditData();
        }
    }
}
