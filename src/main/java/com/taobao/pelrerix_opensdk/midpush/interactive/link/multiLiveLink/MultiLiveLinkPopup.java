/*
 * Shows a panel for picking another anchor to link with. On show it clears the input and loads a
 * recommended list; typing switches to a debounced nickname search whose results replace that
 * list. Tapping a list item sets the target, and that tap or the search-result link button runs a
 * link check request. On success the returned trace id is stored as the target's linkId, the panel
 * hides, and OnLinkSelectListener receives the target and a source tag. The squareLoading and
 * linkChecking flags keep one request of each kind in flight, and messageHandler carries the
 * delayed search.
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

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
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
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MultiLiveLinkPopup extends BaseComponent2 implements MultiLinkSquareAdapter.SquareItemListener {

    /**
     * Tags the delayed search messages so a new keystroke, or hide, can remove pending ones.
     */
    private static int searchMessageWhat = 0x00000011;

    /**
     * True while the recommend request is in flight; both of its callbacks clear it.
     */
    private boolean squareLoading;
    private TextView detailView;
    private TextView titleView;
    private TUrlImageView resultAvatar;
    private TextView resultName;
    private TextView resultLink;
    private TextView resultRoomNum;
    private EditText searchInput;
    private TextView emptyView;
    private TextView noResultView;
    private TextView linkSquareTitle;
    private View searchButton;

    private RecyclerView recommendList;
    private RecyclerView searchList;
    private MultiLinkSquareAdapter recommendAdapter;
    private MultiLinkSquareAdapter searchAdapter;
    private LiveMultiLinkageCheckBusiness linkChecker;
    /**
     * Blocks a second check while one is pending. It is set only after the self-link test passes
     * and is cleared on error or in finishLink.
     */
    private boolean linkChecking;
    /**
     * The anchor chosen for linking; onItemClick sets it, and startLinkCheck and finishLink read
     * it.
     */
    private LiveLinkageSpecificuserInfo targetUserInfo;
    private LiveMultiLinkageSpecificuserGetBusiness specificUserGetBusiness;
    /**
     * Either "square" or "search"; it is passed to logging and to the listener.
     */
    private String source;
    public MultiLiveLinkPopup.OnLinkSelectListener listener;

    public MultiLiveLinkPopup(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // The views exist only after a non-null stub is inflated here, and show relies on the
        // fields that initViews fills in.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_anchor_search_mulitlink_popup);
            mContainer = viewStub.inflate();
            initViews();
        }
    }

    public void setLinkLimitText(int num) {
        if (detailView!= null) {
            detailView.setText("开播中账号可参与连线 最多支持" + num + "人");
        }
    }

    public void initViews() {
        // A tap on the container that no child handles closes the panel.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        titleView = mContainer.findViewById(R.id.tv_title);
        detailView = mContainer.findViewById(R.id.tv_detail);
        searchInput = mContainer.findViewById(R.id.edit_search);
        searchButton = mContainer.findViewById(R.id.btn_edit_search);
        linkSquareTitle = mContainer.findViewById(R.id.tv_link_square);
        noResultView = mContainer.findViewById(R.id.search_result_none);
        resultAvatar = mContainer.findViewById(R.id.search_result_avatar);
        resultAvatar.setErrorImageResId(R.drawable.tb_anchor_avatar);
        resultName = mContainer.findViewById(R.id.search_result_name);
        resultLink = mContainer.findViewById(R.id.search_result_link);
        // Uses whatever targetUserInfo already holds; startLinkCheck returns early if it is null.
        resultLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source = "search";
                startLinkCheck();
                MultiLinkLogUtils.logLinkClick(source);
            }
        });
        resultRoomNum = mContainer.findViewById(R.id.search_result_roomnum);
        // Searches right away with the current text, skipping the 500 ms debounce.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSearchResult(searchInput.getText().toString());
            }
        });

        recommendList = mContainer.findViewById(R.id.recycler_view);
        recommendList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        searchList = mContainer.findViewById(R.id.search_recycler_view);
        searchList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        emptyView = mContainer.findViewById(R.id.tv_square_empty);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiLinkLogUtils.logSearchBarClick();
            }
        });
        // Gaining focus logs the same event as a tap on the search bar.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    MultiLinkLogUtils.logSearchBarClick();
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels any pending search message and posts a new one 500
                // ms later with the current text. Typing "abc" quickly therefore sends one
                // request, for "abc".
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    messageHandler.removeMessages(searchMessageWhat);
                    Message msg = new Message();
                    msg.what = searchMessageWhat;
                    msg.obj = searchInput.getText().toString();
                    messageHandler.sendMessageDelayed(msg, 500);

                    // Search mode hides the recommend list and shows the search list before any
                    // results arrive.
                    recommendList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    linkSquareTitle.setText("搜索结果");
                } else {
                    // Clearing the text returns to the recommend view and empties the search
                    // adapter, so old results do not show on the next search.
                    recommendList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    linkSquareTitle.setText("推荐主播");
                    if (searchAdapter != null) {
                        searchAdapter.setItems(new LinkedList<>());
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        titleView.setText("主播连线");
        // Setting empty text fires onTextChanged, which switches to the recommend view; the lines
        // below then set the same visibility explicitly.
        searchInput.setText("");
        // Emptying the old recommend items before the reload keeps the previous list from showing
        // while the new one loads.
        if (recommendAdapter != null) {
            recommendAdapter.setItems(new LinkedList<>());
            recommendAdapter.notifyDataSetChanged();
        }
        recommendList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        searchList.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        linkSquareTitle.setText("推荐主播");
        // Does nothing if a square request from an earlier show is still in flight.
        loadRecommendSquare();
        MultiLinkLogUtils.logLinkPanelExposure("bb_multiple");
    }

    @Override
    public void hide() {
        super.hide();
        // Drops any pending debounced search so it cannot run after the panel closes.
        messageHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Looks up anchors by nickname. The business object and its listener are built on first use
     * and then reused, so the "start" log event is sent once per popup instance.
     */
    private void fetchSearchResult(String nick) {
        if (specificUserGetBusiness == null) {
            MultiLinkLogUtils.logLinkPanelSearch("start");
            specificUserGetBusiness = new LiveMultiLinkageSpecificuserGetBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    try {
                        LiveMultiLinkageSpecificuserGetResponse response = (LiveMultiLinkageSpecificuserGetResponse) netBaseOutDo;
                        LiveMultiLinkageSpecificuserGetResponseData data = response.getData();
                        // Only a non-empty result list switches to the search list. An empty or
                        // missing list just clears the adapter and leaves visibility as
                        // onTextChanged set it.
                        if (data != null && data.result != null && !data.result.isEmpty()) {
                            MultiLinkLogUtils.logLinkPanelSearch("success");
                            noResultView.setVisibility(View.GONE);
                            searchList.setVisibility(View.VISIBLE);
                            recommendList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            // The adapter is created and attached on the first non-empty result;
                            // later results reuse it.
                            if (searchAdapter == null) {
                                searchAdapter = new MultiLinkSquareAdapter(mContext);
                                searchAdapter.setListener(MultiLiveLinkPopup.this);
                                searchAdapter.setItems(data.result);
                                searchList.setAdapter(searchAdapter);
                            } else {
                                searchAdapter.setItems(data.result);
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (searchAdapter != null) {
                                searchAdapter.setItems(new LinkedList<>());
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    // On failure, shows the no-result view with the server message, or a fixed
                    // fallback text when there is no response.
                    noResultView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                    recommendList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.setItems(new LinkedList<>());
                        searchAdapter.notifyDataSetChanged();
                    }
                    MultiLinkLogUtils.logLinkPanelSearch("failed");
                    noResultView.setText(netResponse != null ? netResponse.getRetMsg() : "查询异常");
                }
            });
        }
        // Each call builds a fresh request that carries only the nickname.
        LiveMultiLinkageSpecificuserGetRequest request = new LiveMultiLinkageSpecificuserGetRequest();
        request.userNick = nick;
        specificUserGetBusiness.getSpecificUser(request);
    }

    private void loadRecommendSquare() {
        // Allows one square request at a time; a repeat call while loading returns without effect.
        if (squareLoading) {
            return;
        }
        MultiLinkLogUtils.logLinkPanelSquare("start");
        squareLoading = true;

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.square.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // Requests the square for the current live room, using the liveId from LiveDataHolder's
        // video info.
        paramMap.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        request.paramMap = paramMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback(){
            @Override
            public void onSuccess(TBResponse response) {
                squareLoading = false;
                // A response with no data clears squareLoading but changes no view.
                if (response != null && response.data != null) {
                    MultiLinkLogUtils.logLinkPanelSquare("success");
                    LinkSquareModel model = response.data.toJavaObject(LinkSquareModel.class);
                    // An empty result shows the empty view and keeps whatever items the adapter
                    // already had; show clears those beforehand.
                    if (model == null || model.result == null || model.result.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (recommendAdapter == null) {
                        recommendAdapter = new MultiLinkSquareAdapter(mContext);
                        recommendAdapter.setListener(MultiLiveLinkPopup.this);
                        recommendAdapter.setItems(model.result);
                        recommendList.setAdapter(recommendAdapter);
                    } else {
                        recommendAdapter.setItems(model.result);
                        recommendAdapter.notifyDataSetChanged();
                    }
                    recommendList.setAdapter(recommendAdapter);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(TBResponse response) {
                squareLoading = false;
                MultiLinkLogUtils.logLinkPanelSquare("failed");
                // Errors only show a toast with the server message, or a fixed text when there is
                // no response; the list is left as it was.
                ToastUtils2.showToast(mContext, response != null ? response.errorMsg : "获取连线广场信息失败");
            }
        }, request);
    }

    @Override
    public void onItemClick(LiveLinkageSpecificuserInfo info) {
        // Items from either adapter arrive here with source "square"; only the result link button
        // uses "search".
        targetUserInfo = info;
        source = "square";
        startLinkCheck();
        MultiLinkLogUtils.logLinkClick(source);
    }

    private void startLinkCheck() {
        // Returns silently while a check is pending or when no target is set.
        if (linkChecking) {
            return;
        }
        if (targetUserInfo == null) {
            return;
        }

        MultiLinkLogUtils.logLinkRequestStart("bb_multiple", source);

        String pushUserId = PushControllerManager.getPushUserId();
        // Refuses a link to yourself by comparing the target's userId with both the push account
        // id and the logged-in user id. linkChecking stays false, so another pick is still
        // allowed.
        if (pushUserId.equals(targetUserInfo.userId) || Login.getUserId().equals(targetUserInfo.userId)) {
            ToastUtils2.showToast(mContext, "你不能和自己连线哟～");
            return;
        }

        linkChecking = true;
        // Built once. Its callbacks read targetUserInfo and source when the response arrives, so
        // they see the values current at that moment.
        if (linkChecker == null) {
            linkChecker = new LiveMultiLinkageCheckBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    // The trace id becomes the target's linkId. A response of another type, or one
                    // with null data, still finishes the link and leaves linkId unchanged.
                    if (netBaseOutDo instanceof LiveMultiLinkageCheckResponse) {
                        LiveMultiLinkageCheckResponse response = (LiveMultiLinkageCheckResponse) netBaseOutDo;
                        LiveMultiLinkageCheckResponseData data = response.getData();
                        // tip: 拿到linkId（traceId）
                        if (data != null) {
                            targetUserInfo.linkId = data.traceId;
                        }
                    }
                    finishLink();
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    // Clearing the flag lets the user try again; the panel stays open.
                    linkChecking = false;
                    ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                    // Logs "-1" as the code when there is no response.
                    MultiLinkLogUtils.logLinkRequestFailed(source, netResponse != null ? netResponse.getRetCode() : "-1");
                }
            });
        }
        LiveMultiLinkageCheckRequest request = new LiveMultiLinkageCheckRequest();
        // 优先使用真实的liveId和userId，为空时用liveId和userId
        request.liveId = TextUtils.isEmpty(targetUserInfo.realLiveId) ? targetUserInfo.liveId : targetUserInfo.realLiveId;
        request.linkUId = TextUtils.isEmpty(targetUserInfo.realUserId) ? targetUserInfo.userId : targetUserInfo.realUserId;
        request.channelId = "";
        linkChecker.checkLinkage(request);
    }

    private void finishLink() {
        // The flag is cleared and the panel hidden before the listener runs, so the listener sees
        // the panel closed with no check pending.
        linkChecking = false;
        hide();
        if (listener != null) {
            listener.onLinkSelected(targetUserInfo, source);
        }
    }

    /**
     * Created on the thread that builds the popup, so handleMessage runs on that thread's looper;
     * hide removes all of its messages.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs the debounced search with the text captured when the message was posted.
            if (msg.what == searchMessageWhat) {
                fetchSearchResult((String) msg.obj);
            }
        }
    };

    public void setListener(MultiLiveLinkPopup.OnLinkSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen anchor and the source tag once the link check succeeds.
     */
    public interface OnLinkSelectListener {
        void onLinkSelected(LiveLinkageSpecificuserInfo target, String source);
    }
}
