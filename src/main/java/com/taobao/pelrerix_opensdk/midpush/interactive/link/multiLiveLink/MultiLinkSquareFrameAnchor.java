/*
 * Drives the anchor's multi-link panel: it inflates a popup, fills one list with the link square
 * fetched from a network API when shown, and swaps to a second list of search results as the
 * anchor types a nickname. Typing schedules a delayed search through mHandle, and hide() drops any
 * pending one. Picking an entry, from the adapter callback or the search result link, runs a link
 * check request. Its success hides the panel and hands the chosen user and source tag to the
 * registered ILinkCheckSuccessInterface. Two request flags keep at most one square query and one
 * link check in flight.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LinkSquareModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageCheckBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageCheckRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageCheckResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageCheckResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponseData;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * show() uses the views assigned in init() without null checks, so onCreateView must have inflated
 * the stub first.
 */
public class MultiLinkSquareFrameAnchor extends AnchorBaseFrame implements
        MultiLinkSquareAdapter.ILinkSquareListener {

    private TextView mTvTitle;
    private TextView mTvDetail;
    private EditText mEditSearch;
    private View mBtnEditSearch;

    private TextView mTvLinkTipView;
    private TextView mTvSearchResultNone;
    private TUrlImageView mIvSearchResultAvatar;
    private TextView mTvSearchResultName;
    private TextView mTvSearchResultLink;
    private TextView mTvSearchResultRoomnum;
    private RecyclerView mRecyclerView;
    private RecyclerView mSearchRecyclerView;
    private TextView mTvSquareEmpty;

    /**
     * Created lazily on the first search and reused afterwards, so every search goes through the
     * same listener bound to this frame's views.
     */
    private LiveMultiLinkageSpecificuserGetBusiness mLinkGetBusiness;
    /**
     * Backs the square list in mRecyclerView, while mAdapter2 backs search results in
     * mSearchRecyclerView; each is created on its first non-empty result and reports taps back to
     * this frame.
     */
    private MultiLinkSquareAdapter mAdapter;
    private MultiLinkSquareAdapter mAdapter2;
    /**
     * Set while a square query is in flight; queryLinkSquare ignores calls until that query's
     * success or error callback clears it.
     */
    private boolean isSquareRequesting;
    /**
     * Set while a link check is in flight; cleared in the check's error callback or in
     * onLinkCheckSuccess.
     */
    private boolean isLinkRequesting;
    /**
     * The entry chosen last; onCheckLink does nothing while it is null, and a successful check
     * writes its linkId.
     */
    private LiveLinkageSpecificuserInfo mLinkUserInfo;
    /**
     * Source tag of the current link attempt, "square" or "search", passed to analytics and to the
     * success callback.
     */
    private String mFrom;
    private LiveMultiLinkageCheckBusiness mLinkCheckBusiness;
    public ILinkCheckSuccessInterface mILinkCheckSuccessInterface;
    /**
     * Message code for the delayed search; the handler matches on it, and removeMessages uses it
     * to cancel a pending search.
     */
    private static int WHAT_SEARCH = 17;
    /**
     * Runs the delayed search on the handler's thread, with the query text carried in msg.obj.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (WHAT_SEARCH == msg.what) {
                onSearch((String) msg.obj);
            }
        }
    };

    public MultiLinkSquareFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and init() is skipped, leaving every view field
        // null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_anchor_search_mulitlink_popup);
            mContainer = viewStub.inflate();
            init();
        }
    }

    /**
     * Writes the capacity hint into the detail text; it does nothing before init() has run.
     */
    public void setMaxSizeTip(int maxNum) {
        if (mTvDetail != null) {
            mTvDetail.setText("开播中账号可参与连线 最多支持" + maxNum + "人");
        }
    }

    public void init() {
        // Tapping the panel's root view dismisses it.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mTvTitle = (TextView) mContainer.findViewById(R.id.tv_title);
        mTvDetail = (TextView) mContainer.findViewById(R.id.tv_detail);
        mEditSearch = (EditText) mContainer.findViewById(R.id.edit_search);
        mBtnEditSearch = mContainer.findViewById(R.id.btn_edit_search);

        mTvLinkTipView = (TextView) mContainer.findViewById(R.id.tv_link_square);
        mTvSearchResultNone = (TextView) mContainer.findViewById(R.id.search_result_none);
        mIvSearchResultAvatar = (TUrlImageView) mContainer
                .findViewById(R.id.search_result_avatar);
        mIvSearchResultAvatar.setErrorImageResId(R.drawable.tb_anchor_avatar);
        mTvSearchResultName = (TextView) mContainer.findViewById(R.id.search_result_name);
        mTvSearchResultLink = (TextView) mContainer.findViewById(R.id.search_result_link);
        // The source is tagged before onCheckLink because the check reads mFrom for analytics and
        // the success callback; the user checked is whatever mLinkUserInfo holds at that moment.
        mTvSearchResultLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrom = "search";
                onCheckLink();
                LinkUTUtils.multiLinkPanelLinkCLK(mFrom);
            }
        });
        mTvSearchResultRoomnum = (TextView) mContainer
                .findViewById(R.id.search_result_roomnum);
        // The search button searches right away with the current text, without the delay, even
        // when the text is empty.
        mBtnEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(mEditSearch.getText().toString());
            }
        });
        mRecyclerView = (RecyclerView) mContainer.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mSearchRecyclerView = (RecyclerView) mContainer.findViewById(R.id.search_recycler_view);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mTvSquareEmpty = (TextView) mContainer.findViewById(R.id.tv_square_empty);

        mEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUTUtils.multiLinkPanelSearchBar_CLK();
            }
        });
        // Gaining focus fires the same analytics event as a tap on the search bar.
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LinkUTUtils.multiLinkPanelSearchBar_CLK();
                }
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text switches the panel into search mode and schedules a search; empty
                // text returns to the square list and empties the search results list.
                if (!TextUtils.isEmpty(mEditSearch.getText().toString())) {
                    // debounce: search only after typing pauses for 500 ms
                    mHandle.removeMessages(WHAT_SEARCH);
                    // Carries a snapshot of the text at this keystroke, so the search uses what
                    // was typed when the delay started.
                    Message message = new Message();
                    message.what = WHAT_SEARCH;
                    message.obj = mEditSearch.getText().toString();
                    mHandle.sendMessageDelayed(message, 500);

                    mRecyclerView.setVisibility(View.GONE);
                    mTvSquareEmpty.setVisibility(View.GONE);
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    mTvSearchResultNone.setVisibility(View.GONE);
                    mTvLinkTipView.setText("搜索结果");
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvSquareEmpty.setVisibility(View.GONE);
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mTvSearchResultNone.setVisibility(View.GONE);
                    mTvLinkTipView.setText("推荐主播");
                    if (mAdapter2 != null) {
                        mAdapter2.setData(new LinkedList<LiveLinkageSpecificuserInfo>());
                        mAdapter2.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void show() {
        super.show();

        mTvTitle.setText("主播连线");
        // Setting empty text fires the text watcher's empty branch, which restores the square
        // views and clears mAdapter2.
        mEditSearch.setText("");
        if (mAdapter != null) {
            // Old square entries are dropped before the query so earlier anchors are not shown
            // while it runs.
            mAdapter.setData(new LinkedList<LiveLinkageSpecificuserInfo>());
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mTvSquareEmpty.setVisibility(View.GONE);
        mSearchRecyclerView.setVisibility(View.GONE);
        mTvSearchResultNone.setVisibility(View.GONE);
        mTvLinkTipView.setText("推荐主播");

        // Skipped if an earlier query is still in flight; that query's result then fills the list.
        queryLinkSquare();
        LinkUTUtils.linkPanelExp("bb_multiple");
    }

    @Override
    public void hide() {
        super.hide();
        // Passing null removes every pending message, so a search scheduled by the last keystroke
        // does not run after the panel is closed.
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Sends a nickname search: results replace mAdapter2's data and show the search list, an empty
     * or missing result only empties the list, and an error shows the none view with the server
     * message.
     */
    private void onSearch(String name) {
        // The business and its listener are built once; later calls only send new requests through
        // it.
        if (mLinkGetBusiness == null) {
            LinkUTUtils.multiLinkPanelSearch("start");

            mLinkGetBusiness = new LiveMultiLinkageSpecificuserGetBusiness(
                    new INetworkListener() {
                        @Override
                        public void onSystemError(int i, NetResponse netResponse, Object o) {
                            // System errors take the same path as ordinary errors.
                            onError(i, netResponse, o);
                        }

                        @Override
                        public void onSuccess(int i, NetResponse netResponse,
                                              NetBaseOutDo netBaseOutDo, Object o) {
                            // A ClassCastException from the cast below, or any other exception, is
                            // caught and ends the callback.
                            try {
                                LiveMultiLinkageSpecificuserGetResponseData data = ((LiveMultiLinkageSpecificuserGetResponse) netBaseOutDo)
                                        .getData();
                                if (data != null && data.result != null && !data.result.isEmpty()) {
                                    LinkUTUtils.multiLinkPanelSearch("success");

                                    mTvSearchResultNone.setVisibility(View.GONE);
                                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mTvSquareEmpty.setVisibility(View.GONE);
                                    // The first non-empty result creates the adapter and attaches
                                    // it; later results replace its data and refresh it.
                                    if (mAdapter2 == null) {
                                        mAdapter2 = new MultiLinkSquareAdapter(
                                                mContext);
                                        mAdapter2.setLinkSquareListener(MultiLinkSquareFrameAnchor.this);
                                        mAdapter2.setData(data.result);
                                        mSearchRecyclerView.setAdapter(mAdapter2);
                                    } else {
                                        mAdapter2.setData(data.result);
                                        mAdapter2.notifyDataSetChanged();
                                    }

                                } else {
                                    // With no results the list is emptied, but the none view is
                                    // not shown and visibility is left as it was.
                                    if (mAdapter2 != null) {
                                        mAdapter2.setData(new LinkedList<LiveLinkageSpecificuserInfo>());
                                        mAdapter2.notifyDataSetChanged();
                                    }
                                }

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(int i, NetResponse netResponse, Object o) {
                            mTvSearchResultNone.setVisibility(View.VISIBLE);
                            mSearchRecyclerView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            mTvSquareEmpty.setVisibility(View.GONE);

                            if (mAdapter2 != null) {
                                mAdapter2.setData(new LinkedList<LiveLinkageSpecificuserInfo>());
                                mAdapter2.notifyDataSetChanged();
                            }
                            LinkUTUtils.multiLinkPanelSearch("failed");

                            // The server's message is shown when a response exists, otherwise a
                            // fixed fallback text.
                            mTvSearchResultNone
                                    .setText(netResponse != null ? netResponse.getRetMsg() : "查询异常");
                        }
                    });
        }
        LiveMultiLinkageSpecificuserGetRequest request = new LiveMultiLinkageSpecificuserGetRequest();
        // The query goes out as the user nickname; every call sends a new request, even for text
        // identical to the last search.
        request.userNick = name;
        mLinkGetBusiness.request(request);
    }

    /**
     * Fetches the link square for the current live room and shows it in mRecyclerView, or shows
     * the empty view when the result list is empty.
     */
    private void queryLinkSquare() {
        if (!isSquareRequesting) {
            LinkUTUtils.multiLinkPanelSqure("start");

            // Set before sending so repeat calls from show() are ignored until a callback clears
            // it.
            isSquareRequesting = true;
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.square.get";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> paramsMap = new HashMap<>();

            // The room id comes from the global video info of the current stream.
            paramsMap.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
            request.paramMap = paramsMap;
            new NetworkRequest().sendRequest(
                    new ITBNetworkListener() {
                        @Override
                        public void onSuccess(TBResponse tbResponse) {
                            // Cleared first so a later show() can query again even when this
                            // response carries no data.
                            isSquareRequesting = false;
                            // A null response or data returns without touching the views, so the
                            // list keeps what show() left, which is empty.
                            if (tbResponse == null || tbResponse.data == null) {
                                return;
                            }
                            LinkUTUtils.multiLinkPanelSqure("success");

                            // The JSON payload is mapped onto LinkSquareModel; only a non-empty
                            // result list replaces the adapter data.
                            LinkSquareModel model = tbResponse.data.toJavaObject(LinkSquareModel.class);
                            if (model != null && model.result != null && !model.result.isEmpty()) {
                                if (mAdapter == null) {
                                    mAdapter = new MultiLinkSquareAdapter(mContext);
                                    mAdapter.setLinkSquareListener(MultiLinkSquareFrameAnchor.this);
                                    mAdapter.setData(model.result);
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setData(model.result);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setAdapter(mAdapter);
                                mTvSquareEmpty.setVisibility(View.GONE);
                            } else {
                                mTvSquareEmpty.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(TBResponse tbResponse) {
                            isSquareRequesting = false;
                            LinkUTUtils.multiLinkPanelSqure("failed");

                            // Failure shows the response's errorMsg, or a fixed text when no
                            // response object came back.
                            ToastUtils.showToast(mContext,
                                    tbResponse != null ? tbResponse.errorMsg
                                            : "获取连线广场信息失败");
                        }
                    }
                    , request);
        }
    }

    /**
     * Both adapters route entry taps here, and this path always tags the source as "square".
     */
    @Override
    public void onSquareLinkClick(LiveLinkageSpecificuserInfo liveLinkageSpecificuserInfo) {
        mLinkUserInfo = liveLinkageSpecificuserInfo;
        mFrom = "square";
        onCheckLink();
        LinkUTUtils.multiLinkPanelLinkCLK(mFrom);
    }

    /**
     * Asks the server whether the chosen user can be linked; nothing happens while a check is in
     * flight or no user is selected.
     */
    private void onCheckLink() {
        if (!isLinkRequesting && mLinkUserInfo != null) {
            LinkUTUtils.linkRequest("bb_multiple", mFrom);
            // Linking is refused when the target's userId matches either the push controller's
            // virtual user id or the logged-in account; the toast below is shown instead and no
            // request is sent.
            if (!(PushControllerManager.getVirtualUserId().equals(mLinkUserInfo.userId))
                    && !(Login.getUserId().equals(mLinkUserInfo.userId))) {
                // Set only once the request is sure to go out, so the self-link branch leaves it
                // false.
                isLinkRequesting = true;
                // Built once; the listener reads mLinkUserInfo and mFrom at callback time, so it
                // acts on whichever user was checked last.
                if (mLinkCheckBusiness == null) {
                    mLinkCheckBusiness = new LiveMultiLinkageCheckBusiness(
                            new INetworkListener() {
                                @Override
                                public void onSystemError(int i, NetResponse netResponse, Object o) {
                                    onError(i, netResponse, o);
                                }

                                @Override
                                public void onSuccess(int i, NetResponse netResponse,
                                                      NetBaseOutDo netBaseOutDo, Object o) {
                                    // Any other response type still counts as success, just
                                    // without a trace id.
                                    if (netBaseOutDo instanceof LiveMultiLinkageCheckResponse) {
                                        LiveMultiLinkageCheckResponse response = (LiveMultiLinkageCheckResponse) netBaseOutDo;
                                        LiveMultiLinkageCheckResponseData responseData = response.getData();
                                        if (responseData != null) {
                                            // The trace id becomes the link id carried to the
                                            // success callback.
                                            mLinkUserInfo.linkId = responseData.traceId;
                                        }
                                    }
                                    onLinkCheckSuccess();
                                }

                                @Override
                                public void onError(int i, NetResponse netResponse, Object o) {
                                    // Cleared so the anchor can retry; the panel stays open.
                                    isLinkRequesting = false;
                                    ToastUtils.showToast(mContext,
                                            netResponse != null ? netResponse
                                                    .getRetMsg() : "连线异常");
                                    // Reports the server ret code, or "-1" when there is no
                                    // response.
                                    LinkUTUtils.multiLinkRequestFailed(mFrom,netResponse != null ? netResponse.getRetCode() : "-1");
                                }
                            });
                }
                LiveMultiLinkageCheckRequest request = new LiveMultiLinkageCheckRequest();
                // Real ids are used when non-empty: with realLiveId empty and liveId set, the
                // plain liveId is sent, and the same rule picks the user id below.
                request.liveId = TextUtils.isEmpty(mLinkUserInfo.realLiveId) ? mLinkUserInfo.liveId : mLinkUserInfo.realLiveId;
                request.linkUId = TextUtils.isEmpty(mLinkUserInfo.realUserId) ? mLinkUserInfo.userId : mLinkUserInfo.realUserId;
                // The channel id is always sent empty.
                request.channelId = "";
                mLinkCheckBusiness.request(request);
            } else {
                ToastUtils.showToast(mContext, "你不能和自己连线哟～");
            }
        }
    }

    /**
     * Clears the in-flight flag, closes the panel, which also cancels a pending search, then
     * notifies the listener if one is set.
     */
    private void onLinkCheckSuccess() {
        isLinkRequesting = false;
        hide();
        if (mILinkCheckSuccessInterface != null) {
            mILinkCheckSuccessInterface.onLinkCheckSuccess(mLinkUserInfo, mFrom);
        }
    }

    /**
     * Replaces any earlier listener; with null, a successful check only closes the panel.
     */
    public void setILinkCheckSuccessInterface(ILinkCheckSuccessInterface listener) {
        mILinkCheckSuccessInterface = listener;
    }

    /**
     * Receives the checked user, with linkId set from the trace id when the server returned one,
     * plus the source tag.
     */
    public interface ILinkCheckSuccessInterface {
        void onLinkCheckSuccess(LiveLinkageSpecificuserInfo liveLinkageSpecificuserInfo,
                                String from);
    }

}
