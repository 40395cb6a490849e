/*
 * Runs a popup in which the user picks another streamer to link or PK with: by typing a nickname,
 * by tapping an entry in a server-provided square list, or by starting a polled random match.
 * Every path stores the pick in selectedUser, sets source and calls checkAndStartLink. That method
 * runs a linkage check and then launchLink, which either opens a ConfirmLinkPopupWindow or creates
 * a PK on the server. One Handler debounces searches and re-polls random matching. setLinkMode
 * must run before show, and the shared checkingLink flag lets only one check or PK creation run at
 * a time.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.framework.event.center.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKClient;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LinkSquareModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponseData;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Built as a BaseComponent2 whose view is inflated from a ViewStub in onCreateView. It also
 * observes EventCenter events so it can hide itself or end random matching.
 */
public class LinkSearchPopup extends BaseComponent2 implements EventObserver {

    /**
     * Message codes for the handler: MSG_SEARCH carries the typed text in obj, and
     * MSG_RANDOM_MATCH_POLL carries nothing.
     */
    private static int MSG_SEARCH = 17;
    private static int MSG_RANDOM_MATCH_POLL = 18;

    // Debounces search input and polls the random PK match while matching is active
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only the text watcher queues search messages, and it always puts the current text in
            // obj as a String.
            if (message.what == MSG_SEARCH) {
                searchLinkUser((String) message.obj);
            } else if (message.what == MSG_RANDOM_MATCH_POLL) {
                // Each poll tick sends a request and re-queues itself 3000 ms later. Starting at
                // t=0 therefore requests at 0, 3 s, 6 s and so on, until cancelRandomMatch or a
                // match reply removes the pending tick.
                requestRandomPk();
                sendEmptyMessageDelayed(MSG_RANDOM_MATCH_POLL, 3000);
            }

        }
    };

    /**
     * squareAdapter is created on the first non-empty square reply and reused for both link and PK
     * squares, with setPkMode switching it on later loads; searchAdapter is handled the same way
     * for search replies.
     */
    private LinkSquareAdapter squareAdapter;
    private LinkSquareAdapter searchAdapter;
    private ConstraintLayout holderLayout;
    private FrameLayout randomPkLayout;
    private TextView randomPkStatusView;
    private TextView titleView;
    private TextView squareTitleView;
    private EditText searchEdit;
    private ImageView searchClearView;
    private View searchSplitView;
    private RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;
    private TUrlImageView searchResultAvatar;
    private TextView searchResultName;
    private TextView searchResultLink;
    private TextView searchResultRoomnum;
    private TextView searchResultNone;
    private TextView squareEmptyView;

    /**
     * Both values come only from setLinkMode. linkMode 1 is the link flow; 3 and 5 are PK flows,
     * and only 3 loads the PK square and shows the random match row. pkType goes into the check
     * and PK-create requests and picks the click event.
     */
    private int pkType;
    private int linkMode;
    private boolean searchingUser;
    /**
     * Blocks a second square request while one is in flight; loadLinkSquare and loadPkSquare share
     * it, and each of their callbacks clears it.
     */
    private boolean loadingSquare;
    /**
     * Set when a linkage check starts. Cleared on any check or PK-create error, right after the
     * link confirm popup opens, or 500 ms after a successful PK creation. While it is set,
     * checkAndStartLink and random-match replies do nothing.
     */
    private boolean checkingLink;
    /**
     * Records which path picked selectedUser: "search", "square" or "random". It is sent as the PK
     * source and mapped for logging in trackLinkStatus.
     */
    private String source;

    private LiveMultiLinkageSpecificuserGetBusiness multiLiveSearchClient;
    private LiveLinkageCheckBusiness linkCheckClient;
    /**
     * Overwritten by every pick. The check and PK-create callbacks read this field when their
     * reply arrives, not a value captured when the request was sent.
     */
    private LiveLinkageSpecificuserInfo selectedUser;
    private LinkLiveCreatePKClient createPkClient;

    public LinkSearchPopup(Context context) {
        super(context);
    }

    /**
     * Must run before show, which reads both values to choose titles, the square to load and the
     * layout height.
     */
    public void setLinkMode(int linkMode, int pkType) {
        this.linkMode = linkMode;
        this.pkType = pkType;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Nothing is inflated, observed or wired here unless a ViewStub is given.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_anchor_search_link_popup);
            mContainer = viewStub.inflate();

            // Paired with unregisterObserver in onDestroy.
            EventCenter.getInstance().registerObserver(this);

            initViews();
        }
    }

    public void initViews() {
        // A tap on the container view itself hides the popup; the close button below does the
        // same.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        holderLayout = mContainer.findViewById(R.id.holder_layout);
        randomPkLayout = mContainer.findViewById(R.id.random_pk_layout);
        titleView = mContainer.findViewById(R.id.tv_title);
        squareTitleView = mContainer.findViewById(R.id.tv_link_square);
        searchEdit = mContainer.findViewById(R.id.edit_search);
        squareEmptyView = mContainer.findViewById(R.id.tv_square_empty);
        searchResultAvatar = mContainer.findViewById(R.id.search_result_avatar);
        searchResultAvatar.setErrorImageResId(R.drawable.tb_anchor_avatar);
        searchResultName = mContainer.findViewById(R.id.search_result_name);
        searchResultLink = mContainer.findViewById(R.id.search_result_link);
        searchResultRoomnum = mContainer.findViewById(R.id.search_result_roomnum);
        searchResultNone = mContainer.findViewById(R.id.search_result_none);
        recyclerView = mContainer.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView = mContainer.findViewById(R.id.search_recycler_view);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        searchClearView = mContainer.findViewById(R.id.edit_search_clear);
        searchSplitView = mContainer.findViewById(R.id.edit_search_split);

        // This button starts a check with whatever selectedUser already holds; it does not set
        // selectedUser itself.
        searchResultLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source = "search";
                checkAndStartLink();
            }
        });

        mContainer.findViewById(R.id.cover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // 搜索编辑框
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the watcher's empty branch, which restores the
                // square list.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For non-empty text, any pending search is removed and a new one is queued 500 ms
                // out. Typing "a", "ab" and "abc" within 500 ms therefore sends one search, for
                // "abc". The square views are swapped for the search list at once, before any
                // reply arrives.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    handler.removeMessages(MSG_SEARCH);
                    Message message = new Message();
                    message.what = MSG_SEARCH;
                    message.obj = searchEdit.getText().toString();
                    handler.sendMessageDelayed(message, 500);

                    recyclerView.setVisibility(View.GONE);
                    squareEmptyView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    searchResultNone.setVisibility(View.GONE);
                    squareTitleView.setText("搜索结果");
                    searchClearView.setVisibility(View.VISIBLE);
                    searchSplitView.setVisibility(View.VISIBLE);
                } else {
                    // Empty text restores the square list and the heading for the current
                    // linkMode. It also empties the search adapter so old results are not shown on
                    // the next search.
                    recyclerView.setVisibility(View.VISIBLE);
                    squareEmptyView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                    searchResultNone.setVisibility(View.GONE);
                    squareTitleView.setText(linkMode == 1 ? "连线广场" : "PK广场");

                    if (searchAdapter != null) {
                        searchAdapter.setUsers(new LinkedList<LiveLinkageSpecificuserInfo>());
                        searchAdapter.notifyDataSetChanged();
                    }
                    searchClearView.setVisibility(View.GONE);
                    searchSplitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initRandomPkView();
    }

    /**
     * True from startRandomMatch until cancelRandomMatch. It gates the match and timeout handling
     * in requestRandomPk and the cancellation in onEvent.
     */
    private boolean randomMatching = false;

    /**
     * The status view is looked up and wired here; its tap toggles between starting and cancelling
     * based on randomMatching.
     */
    private void initRandomPkView() {
        randomPkStatusView = mContainer.findViewById(R.id.random_pk_status_view);
        randomPkStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts matching. The next tap cancels it and logs a manual cancel.
                if (!randomMatching) {
                    startRandomMatch();
                } else {
                    cancelRandomMatch();

                    LinkTrackUtils.trackMatchCancel("manual");
                }
            }
        });
    }

    private void startRandomMatch() {
        // Only reached while randomMatching is false, so the flip sets it to true. The first
        // request goes out at once and the first poll tick 3000 ms later; an event is posted for
        // observers of the match start.
        randomMatching = !randomMatching;
        randomPkStatusView.setActivated(randomMatching);
        randomPkStatusView.setText("取消匹配");
        randomPkStatusView.setTextColor(Color.parseColor("#FF3333"));
        requestRandomPk();
        handler.sendEmptyMessageDelayed(MSG_RANDOM_MATCH_POLL, 3000);

        EventCenter.getInstance().postEvent("gardelix_anchor_live_link_pk_random_show_tip");

        LinkTrackUtils.trackMatchStart();
    }

    private void cancelRandomMatch() {
        // Every caller (the tap handler, a timeout reply, onEvent) reaches this only while
        // randomMatching is true, so the flip sets it to false. Removing the pending tick stops
        // the handler from sending further requestRandomPk calls.
        randomMatching = !randomMatching;
        randomPkStatusView.setActivated(randomMatching);
        randomPkStatusView.setText("发起匹配");
        randomPkStatusView.setTextColor(Color.parseColor("#FFFFFF"));
        requestCancelRandomPk();
        handler.removeMessages(MSG_RANDOM_MATCH_POLL);

        EventCenter.getInstance().postEvent("gardelix_anchor_live_link_pk_random_cancel_tip");
    }

    private void requestRandomPk() {

        // Each call is one createPK attempt for this live room, with pkType fixed to "4" whatever
        // the pkType field holds. A non-empty result array in the reply is treated as a match.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.linklive.random.createPK";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        params.put("pkType", "4");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A reply without data or without a result key is ignored, and polling continues.
                if (response != null && response.data != null && response.data.get("result") != null) {
                    JSONArray array = response.data.getJSONArray("result");
                    // The first entry is taken as the opponent. Polling stops before the check
                    // starts, so a later tick cannot overwrite selectedUser.
                    // A reply that arrives after cancelling, after an earlier match or after
                    // destroy is ignored.
                    if (array.size() > 0 && randomMatching && !checkingLink && handler != null) {
                        handler.removeMessages(MSG_RANDOM_MATCH_POLL);
                        JSONObject item = array.getJSONObject(0);
                        // Only liveId, userId, userNick and avatar are copied here; realLiveId and
                        // realUserId are not set by this path.
                        selectedUser = null;
                        selectedUser = new LiveLinkageSpecificuserInfo();
                        selectedUser.liveId = item.getString("liveId");
                        selectedUser.userId = item.getString("userId");
                        selectedUser.userNick = item.getString("userNick");
                        selectedUser.avatar = item.getString("avatar");

                        source = "random";

                        LinkTrackUtils.trackMatchSucceed();

                        checkAndStartLink();
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Only the timeout error code ends matching. Other errors leave the poll running
                // so the next tick retries, and replies after destroy or cancel are ignored.
                if (handler != null && randomMatching && response != null && response.errorCode.equals("USER_BUSINESS_RANDOM_PK_MATCH_TIMEOUT")) {
                    cancelRandomMatch();

                    LinkTrackUtils.trackMatchFailed();
                }
            }
        }, request);
    }

    /**
     * Both callbacks are empty, so the outcome of the server cancel is not reported;
     * cancelRandomMatch has already reset the local state.
     */
    private void requestCancelRandomPk() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.linklive.random.cancelPK";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        params.put("pkType", "4");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Runs only after a successful linkage check. Link mode opens the confirm popup at once, PK
     * modes first create the PK on the server, and any other linkMode sends nothing.
     */
    private void launchLink() {
        if (linkMode == 1) {
            hide();
            ConfirmLinkPopupWindow popupWindow = new ConfirmLinkPopupWindow(mContext, linkMode, pkType, false, selectedUser);
            popupWindow.setFrom(source);
            popupWindow.show();
            // Cleared right after the popup opens, so a later pick can start a new check.
            checkingLink = false;
        } else if (linkMode == 3 || linkMode == 5) {
            // Created on the first PK launch and reused afterwards.
            if (createPkClient == null) {
                createPkClient = new LinkLiveCreatePKClient(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // System errors take the same path as business errors: a toast, a failure
                        // log and checkingLink cleared.
                        onError(i, netResponse, o);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        LinkLiveCreatePKResponseData responseData = ((LinkLiveCreatePKResponse) netBaseOutDo).getData();
                        if (responseData != null && responseData.model != null) {
                            // A random match skips the confirm popup and posts a start event with
                            // a ConnectingModel built from selectedUser, including the linkId
                            // taken from the check's traceId. Search and square picks open the
                            // confirm popup with the created PK model attached.
                            if (source.equals("random")) {
                                hide();

                                ConnectingModel connectingModel = new ConnectingModel();
                                connectingModel.bUserId = selectedUser.userId;
                                connectingModel.bRoomId = selectedUser.liveId;
                                connectingModel.bAvatar = selectedUser.avatar;
                                connectingModel.bNick = selectedUser.userNick;
                                connectingModel.bizCode = "link";
                                connectingModel.from = source;
                                connectingModel.linkId = selectedUser.linkId;
                                // The game extension is attached only when the reply has a game
                                // DTO with a config. Times arrive in seconds and are stored in
                                // milliseconds: prepareTime 5 becomes 5000, and pkRemainingTime
                                // starts at that same 5000.
                                if (responseData.model != null && responseData.model.bbLinkPkGameDTO != null && responseData.model.bbLinkPkGameDTO.gameConfig != null) {
                                    connectingModel.extend = new PKGameStatusModel();
                                    connectingModel.extend.pkId = responseData.model.bbLinkPkGameDTO.pkId;
                                    connectingModel.extend.pkType = responseData.model.bbLinkPkGameDTO.gameType;
                                    connectingModel.extend.pkTheme = responseData.model.bbLinkPkGameDTO.name;
                                    connectingModel.extend.pkStatus = "1";
                                    connectingModel.extend.prepareTime = responseData.model.bbLinkPkGameDTO.gameConfig.prepareTime * 1000;
                                    connectingModel.extend.timeOut = responseData.model.bbLinkPkGameDTO.gameConfig.timeOut * 1000;
                                    connectingModel.extend.pkRemainingTime = connectingModel.extend.prepareTime;
                                    connectingModel.extend.matching = true;
                                }
                                EventCenter.getInstance().postEvent("gardelix_anchor_bb_link_start", connectingModel);
                            } else {
                                hide();

                                ConfirmLinkPopupWindow popupWindow = new ConfirmLinkPopupWindow(mContext, linkMode, pkType, false, selectedUser);
                                popupWindow.setFrom(source);
                                popupWindow.setPKInfo(responseData.model);
                                popupWindow.show();
                            }

                            // checkingLink stays set for 500 ms after success, so a quick second
                            // pick cannot start another check during the hand-off.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkingLink = false;
                                }
                            }, 500);
                        } else {
                            // A success without a model is handled as a failure: the server
                            // message or a fallback is shown, and checkingLink is cleared so a new
                            // check may start.
                            ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                            checkingLink = false;
                        }
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                        trackLinkStatus("failed", "pkcreate_failed_" + (netResponse != null ? netResponse.getRetCode() : "unknown"));
                        checkingLink = false;
                    }
                });
            }
            // The request is rebuilt on every launch from the current live room, pkType and
            // source.
            LinkLiveCreatePKRequest request = new LinkLiveCreatePKRequest();
            request.setLiveId(LiveDataHolder.getVideoInfo().liveId);
            request.setPkType(pkType);
            request.setPkSource(source);
            createPkClient.createPk(request);
        }
    }

    @Override
    public void show() {
        super.show();

        // Only linkModes 1, 3 and 5 update the views; for any other value show does nothing beyond
        // super.show.
        if (1 == linkMode || 3 == linkMode || 5 == linkMode) {
            String switchTitle = 1 == linkMode ? "发起连线" : "发起PK";
            String searchTitle = 1 == linkMode ? "连线广场" : "PK广场";
            // Modes 1 and 3 load a square, the link square for 1 and the PK square for 3. Mode 5
            // only sets the PK titles and loads nothing.
            if (1 == linkMode || 3 == linkMode) {
                titleView.setText(switchTitle);
                squareTitleView.setText(searchTitle);

                UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On", "zblmsearchbox_EXP", null);

                setSquareViewsVisibility(View.VISIBLE);

                // The previous list is dropped before the reload so old entries are not shown
                // while the request runs.
                if (squareAdapter != null) {
                    squareAdapter.setUsers(null);
                    squareAdapter.notifyDataSetChanged();
                }

                if (linkMode == 1) {
                    loadLinkSquare();
                } else {
                    loadPkSquare();
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holderLayout.getLayoutParams();
                // Mode 3, which also shows the random match row, gets 652 dp, and mode 1 gets 560
                // dp.
                params.height = (int) dpToPx(linkMode == 3 ? 652 : 560);
                holderLayout.setLayoutParams(params);

                randomPkLayout.setVisibility(linkMode == 3 ? View.VISIBLE : View.GONE);

            } else {
                titleView.setText("发起PK");
                squareTitleView.setText("PK广场");
            }


            // Clearing the field runs the text watcher's empty branch, which resets the square
            // views and empties old search results. The search list is then hidden explicitly.
            searchEdit.setText("");
            searchRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts using the display density: 560 dp at density 3.0 gives 1680 px, which the caller
     * truncates to an int.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Called from the handler 500 ms after the last keystroke. The client and its listener are
     * built on the first search and reused.
     */
    private void searchLinkUser(String userNick) {
        if (multiLiveSearchClient == null) {
            multiLiveSearchClient = new LiveMultiLinkageSpecificuserGetBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int code, NetResponse netResponse, Object o) {
                    onError(code, netResponse, o);
                }

                @Override
                public void onSuccess(int code, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    // Any exception while reading the reply or updating views is swallowed, and
                    // the views stay as they were.
                    try {
                        LiveMultiLinkageSpecificuserGetResponseData responseData = ((LiveMultiLinkageSpecificuserGetResponse) netBaseOutDo).getData();
                        // A non-empty result replaces the list. An empty or missing result only
                        // empties an existing adapter, so the search list stays visible but blank.
                        if (responseData != null && responseData.result != null && !responseData.result.isEmpty()) {
                            searchResultNone.setVisibility(View.GONE);
                            searchRecyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            squareEmptyView.setVisibility(View.GONE);

                            if (searchAdapter == null) {
                                // The adapter's listener is bound once, at creation, to this
                                // listener's selectLink.
                                searchAdapter = new LinkSquareAdapter(mContext, linkMode != 1);
                                searchAdapter.setListener(this::selectLink);
                                searchAdapter.setUsers(responseData.result);
                                searchRecyclerView.setAdapter(searchAdapter);
                            } else {
                                searchAdapter.setPkMode(linkMode != 1);
                                searchAdapter.setUsers(responseData.result);
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (searchAdapter != null) {
                                searchAdapter.setPkMode(linkMode != 1);
                                searchAdapter.setUsers(new LinkedList<>());
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }

                // Search picks go through the same check as square picks, with source "search".
                private void selectLink(LiveLinkageSpecificuserInfo user) {
                    selectedUser = user;
                    source = "search";
                    checkAndStartLink();
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "gcask_CLK");
                }

                @Override
                public void onError(int code, NetResponse netResponse, Object o) {
                    // On failure the single-result views are hidden, and the no-result label shows
                    // the server message or a fallback when there is no response.
                    searchingUser = false;
                    setSearchResultVisibility(View.GONE);
                    searchResultNone.setVisibility(View.VISIBLE);
                    searchResultNone.setText(netResponse != null ? netResponse.getRetMsg() : "查询异常");
                }
            });
        }
        LiveMultiLinkageSpecificuserGetRequest request = new LiveMultiLinkageSpecificuserGetRequest();
        request.userNick = userNick;
        multiLiveSearchClient.getSpecificUser(request);
    }

    private void loadLinkSquare() {
        // Shares loadingSquare with loadPkSquare, so a call made while either load is in flight
        // sends nothing.
        if (!loadingSquare) {
            loadingSquare = true;

            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.square.get";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> params = new HashMap<>();
            params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            request.paramMap = params;

            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    loadingSquare = false;
                    if (response != null && response.data != null) {
                        // The data is mapped to LinkSquareModel. A non-empty result fills the
                        // square list and reveals the change controls, and an empty one shows the
                        // empty label. A reply with no data changes nothing except clearing
                        // loadingSquare.
                        LinkSquareModel model = response.data.toJavaObject(LinkSquareModel.class);
                        if (model != null && model.result != null && !model.result.isEmpty()) {
                            if (squareAdapter == null) {
                                squareAdapter = new LinkSquareAdapter(mContext, linkMode != 1);
                                squareAdapter.setListener(new LinkSquareAdapter.SquareLinkListener() {
                                    @Override
                                    public void onSquareLinkClick(LiveLinkageSpecificuserInfo userInfo) {
                                        selectedUser = userInfo;
                                        source = "square";
                                        checkAndStartLink();
                                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "gcask_CLK");
                                    }
                                });
                                squareAdapter.setUsers(model.result);
                                recyclerView.setAdapter(squareAdapter);
                            } else {
                                squareAdapter.setPkMode(linkMode != 1);
                                squareAdapter.setUsers(model.result);
                                squareAdapter.notifyDataSetChanged();
                            }

                            setChangeViewsVisibility(View.VISIBLE);
                        } else {
                            squareEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    loadingSquare = false;
                    // The fallback text is used only when no response object is passed.
                    ToastUtils2.showToast(mContext, response != null ? response.errorMsg : "获取连线广场信息失败");
                }
            }, request);
        }
    }

    /**
     * Same flow as loadLinkSquare against the PK square API, with pkType fixed to "4" in the
     * request.
     */
    private void loadPkSquare() {
        if (!loadingSquare) {
            loadingSquare = true;

            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.live.link.square.get";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> params = new HashMap<>();
            params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            params.put("pkType", "4");
            request.paramMap = params;

            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    loadingSquare = false;
                    if (response != null && response.data != null) {
                        LinkSquareModel model = response.data.toJavaObject(LinkSquareModel.class);
                        if (model != null && model.result != null && !model.result.isEmpty()) {
                            if (squareAdapter == null) {
                                squareAdapter = new LinkSquareAdapter(mContext, linkMode != 1);
                                squareAdapter.setListener(new LinkSquareAdapter.SquareLinkListener() {
                                    @Override
                                    public void onSquareLinkClick(LiveLinkageSpecificuserInfo userInfo) {
                                        selectedUser = userInfo;
                                        source = "square";
                                        checkAndStartLink();
                                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "gcask_CLK");
                                    }
                                });
                                squareAdapter.setUsers(model.result);
                                recyclerView.setAdapter(squareAdapter);
                            } else {
                                squareAdapter.setPkMode(linkMode != 1);
                                squareAdapter.setUsers(model.result);
                                squareAdapter.notifyDataSetChanged();
                            }

                            setChangeViewsVisibility(View.VISIBLE);
                        } else {
                            squareEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    loadingSquare = false;
                    ToastUtils2.showToast(mContext, response != null ? response.errorMsg : "获取连线广场信息失败");
                }
            }, request);
        }
    }

    /**
     * Called with VISIBLE only after a non-empty square load.
     */
    private void setChangeViewsVisibility(int visibility) {
        mContainer.findViewById(R.id.tv_change).setVisibility(visibility);
        mContainer.findViewById(R.id.icon_change).setVisibility(visibility);
    }

    private void setSquareViewsVisibility(int visibility) {
        mContainer.findViewById(R.id.tv_link_square).setVisibility(visibility);
        mContainer.findViewById(R.id.recycler_view).setVisibility(visibility);
    }

    /**
     * Looks the views up by id on each call; used to hide the single-result views when a search
     * fails.
     */
    private void setSearchResultVisibility(int visibility) {
        mContainer.findViewById(R.id.search_result_avatar).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_name).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_label).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_roomnum).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_link).setVisibility(visibility);
    }

    /**
     * Entry point for every pick. Nothing happens while a check is running or when no user is
     * selected. Picking the pushing user or the logged-in user shows a toast and sends nothing.
     */
    private void checkAndStartLink() {
        if (!checkingLink && selectedUser != null) {
            if (!PushControllerManager.getPushUserId().equals(selectedUser.userId)
                    && !Login.getUserId().equals(selectedUser.userId)) {
                // Set before the request, so repeated taps and random replies are ignored until a
                // callback or launchLink clears it.
                checkingLink = true;
                if (linkCheckClient == null) {
                    linkCheckClient = new LiveLinkageCheckBusiness(new INetworkListener() {
                        @Override
                        public void onSystemError(int i, NetResponse netResponse, Object o) {
                            onError(i, netResponse, o);
                        }

                        @Override
                        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                            if (netBaseOutDo instanceof LiveLinkageCheckResponse) {
                                LiveLinkageCheckResponseData data = ((LiveLinkageCheckResponse) netBaseOutDo).getData();
                                // The check's traceId becomes selectedUser.linkId, which the
                                // random path later copies into ConnectingModel. Any other
                                // response type skips this step and still launches.
                                selectedUser.linkId = data.traceId;
                            }

                            launchLink();
                        }

                        @Override
                        public void onError(int i, NetResponse netResponse, Object o) {
                            checkingLink = false;
                            ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                            trackLinkStatus("failed", "check_failed_" + (netResponse != null ? netResponse.getRetCode() : "unknown"));
                        }
                    });
                }

                LiveLinkageCheckRequest request = new LiveLinkageCheckRequest();
                // The real ids are used when non-empty, otherwise liveId and userId; a user with
                // an empty realLiveId and liveId "L1" is checked with "L1".
                request.liveId = TextUtils.isEmpty(selectedUser.realLiveId) ? selectedUser.liveId : selectedUser.realLiveId;
                request.linkUId = TextUtils.isEmpty(selectedUser.realUserId) ? selectedUser.userId : selectedUser.realUserId;
                request.pkType = pkType;
                linkCheckClient.checkLiveLinkage(request);

                // Click tracking: linkMode 1 logs a link start, and PK modes log by pkType 1, 2 or
                // 3, with other pkTypes logging nothing here. The start status is logged in every
                // case.
                if (linkMode == 1) {
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "startlianmai_CLK");
                } else if (linkMode == 3 || linkMode == 5) {
                    if (pkType == 1) {
                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "pkjgstart_CLK");
                    } else if (pkType == 2) {
                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "pkdzstart_CLK");
                    } else if (pkType == 3) {
                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "pklwstart_CLK");
                    }
                }
                trackLinkStatus("start", null);
            } else {
                ToastUtils2.showToast(mContext, "你不能和自己连线哟～");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending search and poll messages are dropped and the handler is nulled; callbacks that
        // test handler for null then ignore late replies.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Pairs with the registration in onCreateView.
        EventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String event, Object data) {
        // A link mic request hides the popup.
        if ("gardelix_anchor_link_mic_requested".equals(event)) {
            hide();
        } else if ("gardelix_anchor_link_start".equals(event)) {
            // Another link starting ends the match, if one is running.
            if (randomMatching) {
                cancelRandomMatch();
                LinkTrackUtils.trackMatchCancel("startLink");
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_link_mic_requested", "gardelix_anchor_link_start"};
    }

    /**
     * isRetry is always "0". type is "bb" for linkMode 1, "bb_pk_gift" for 3 and 5, and empty
     * otherwise. pkSource maps "random" to "matching", keeps other sources as they are, and is
     * empty when source is null or empty; source "square" logs "square".
     */
    private void trackLinkStatus(String status, String error) {
        Map<String, String> map = new HashMap<>();
        map.put("isRetry", "0");
        String type = "";
        if (linkMode == 1) {
            type = "bb";
        } else if (linkMode == 3 || linkMode == 5) {
            type = "bb_pk_gift";
        }
        String pkSource = !TextUtils.isEmpty(source) ? source.equals("random") ? "matching" : source : "";
        MultiLinkLogUtils.logLinkRequest(type, pkSource, "caller", status, error, map);
    }
}
