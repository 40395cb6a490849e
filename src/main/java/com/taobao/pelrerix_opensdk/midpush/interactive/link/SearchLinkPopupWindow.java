/*
 * Builds a popup from which the host picks another live room to link or PK with, reading the mode
 * from mLinkType and mPKType, which setLinkData sets before show. It offers three sources of a
 * candidate: a square list loaded from the server on each show, a nickname search debounced
 * through mHandle, and a random-match loop that the same Handler re-sends every three seconds.
 * Every source stores its pick in mLinkUserInfo and its origin in mFrom, then calls onCheckLink.
 * onCheckLink sends a link check, and its success path either opens a ConfirmLinkPopupWindow or
 * creates a PK through onLinkCheckSuccess. isLinkRequesting blocks repeat checks while a request
 * is in flight. onCreateView must run first, because it inflates the views that init, show and the
 * network callbacks use.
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
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKBusiness;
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
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business.LiveMultiLinkageSpecificuserGetResponseData;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Inherits mContainer, mContext, show and hide from AnchorBaseFrame, and observes framework events
 * so another flow can close it or stop random matching.
 */
public class SearchLinkPopupWindow extends AnchorBaseFrame implements IEventObserver {

    /**
     * The clear button and split line are visible only while the search box holds text. The text
     * watcher in init switches them.
     */
    private EditText mEditSearch;
    private ImageView mEditClearView;
    private View mEditSplitView;

    private TextView mTvTitle;
    private TextView mTvLinkSquareTitle;
    private TextView mTvSquareEmpty;
    /**
     * mRecyclerView lists the square and mSearchRecyclerView lists search results. The text
     * watcher and the search callback keep at most one of them visible at a time.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView mSearchRecyclerView;

    /**
     * 随机匹配
     */
    private FrameLayout mRandomPkLayout;
    /**
     * Its activated state mirrors isRandomPKOn, and its label and colour swap between the start
     * and cancel states.
     */
    private TextView mRandomPKView;

    /**
     * 搜索语结果
     */
    private TUrlImageView mIvSearchResultAvatar;
    /**
     * Only mTvSearchResultLink gets a click listener. mTvSearchResultNone is where a failed search
     * shows its error text.
     */
    private TextView mTvSearchResultName;
    private TextView mTvSearchResultRoomnum;
    private TextView mTvSearchResultLink;
    private TextView mTvSearchResultNone;

    /**
     * The candidate currently chosen. A square tap, a search tap or a random match replaces it.
     * onCheckLink reads it, and the check response writes linkId into it.
     */
    private LiveLinkageSpecificuserInfo mLinkUserInfo;

    /**
     * mAdapter backs the square list and mAdapter2 backs the search list. Each is created on its
     * first non-empty result and reused afterwards, with setPk refreshed because the link type can
     * change between shows.
     */
    private LinkSquareAdapter mAdapter;
    private LinkSquareAdapter mAdapter2;
    /**
     * Each business object is created on first use together with its listener, then reused for
     * every later request.
     */
    private LiveMultiLinkageSpecificuserGetBusiness mLinkGetBusiness;
    private LiveLinkageCheckBusiness mLinkCheckBusiness;
    private LinkLiveCreatePKBusiness mCreatePKBusiness;
    /**
     * isSquareRequesting is shared by both square queries, so only one square request of either
     * kind runs at a time. isLinkRequesting is set by onCheckLink and cleared on error or once the
     * link or PK step finishes.
     */
    private boolean isSearchRequesting;
    private boolean isSquareRequesting;
    private boolean isLinkRequesting;

    /**
     * 1 selects link mode, and 3 or 5 select PK mode. show only fills the popup for these three
     * values.
     */
    private int mLinkType;
    /**
     * Passed unchanged to the check and create-PK requests. Values 1, 2 and 3 also choose which
     * click event onCheckLink reports.
     */
    private int mPKType;
    /**
     * Its height is set in show for link types 1 and 3.
     */
    private ConstraintLayout mHolderLayout;

    /**
     * Call this before show, since show, the square title and the adapters' pk flag all read
     * mLinkType.
     */
    public void setLinkData(int type, int pkType) {
        mLinkType = type;
        mPKType = pkType;
    }

    /**
     * Views are not built here. They exist only after onCreateView inflates the stub.
     */
    public SearchLinkPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated, init is not run and no observer is registered, so
        // mContainer and the view fields stay unset.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_anchor_search_link_popup);
            mContainer = viewStub.inflate();

            // Matched by unregisterObserver in onDestroy.
            PelreRixEventCenter.getInstance().registerObserver(this);

            init();
        }
    }

    /**
     * Message codes for mHandle. They only need to differ from each other.
     */
    private static int WHAT_SEARCH = 17;
    private static int WHAT_RANDOM_PK = 18;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object. It
     * debounces searches and paces the random-match polling.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SEARCH) {
                // The keyword is the text captured when the message was posted, not the box's
                // current text.
                onSearch((String) msg.obj);
            } else if (msg.what == WHAT_RANDOM_PK) {
                // Sends one match request and re-arms itself, so requests go out at 0, 3, 6 and so
                // on seconds. This continues until a match, a timeout error, cancelRandomPK or
                // onDestroy removes the message.
                createRandomPKRequest();
                sendEmptyMessageDelayed(WHAT_RANDOM_PK, 3000);
            }
        }
    };

    public void init() {
        // A tap on the container outside the panel hides the popup.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mHolderLayout = mContainer.findViewById(R.id.holder_layout);
        mRandomPkLayout = mContainer.findViewById(R.id.random_pk_layout);

        mTvTitle = mContainer.findViewById(R.id.tv_title);
        mTvLinkSquareTitle = mContainer.findViewById(R.id.tv_link_square);
        mEditSearch = mContainer.findViewById(R.id.edit_search);
        mTvSquareEmpty = mContainer.findViewById(R.id.tv_square_empty);
        mIvSearchResultAvatar = mContainer.findViewById(R.id.search_result_avatar);
        // Shown when the avatar URL fails to load.
        mIvSearchResultAvatar.setErrorImageResId(R.drawable.tb_anchor_avatar);
        mTvSearchResultName = mContainer.findViewById(R.id.search_result_name);
        mTvSearchResultLink = mContainer.findViewById(R.id.search_result_link);
        mTvSearchResultRoomnum = mContainer.findViewById(R.id.search_result_roomnum);
        mTvSearchResultNone = mContainer.findViewById(R.id.search_result_none);

        mRecyclerView = mContainer.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mSearchRecyclerView = mContainer.findViewById(R.id.search_recycler_view);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mEditClearView = mContainer.findViewById(R.id.edit_search_clear);
        mEditSplitView = mContainer.findViewById(R.id.edit_search_split);

        // Checks whatever mLinkUserInfo currently holds and labels the attempt as a search pick.
        mTvSearchResultLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrom = "search";
                onCheckLink();
            }
        });
        mContainer.findViewById(R.id.cover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        // Setting empty text runs the watcher's empty branch, which brings the square list back.
        mEditClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditSearch.setText("");
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit cancels the pending search and posts a new one 500 ms later,
                // so only a pause ends in a request. For example, typing "abc" with 100 ms gaps
                // sends one search for "abc", 500 ms after the "c".
                if (!TextUtils.isEmpty(mEditSearch.getText().toString())) {
                    mHandle.removeMessages(WHAT_SEARCH);
                    Message message = new Message();
                    message.what = WHAT_SEARCH;
                    message.obj = mEditSearch.getText().toString();
                    mHandle.sendMessageDelayed(message, 500);

                    // The views switch to the search layout right away, before any result arrives.
                    mRecyclerView.setVisibility(View.GONE);
                    mTvSquareEmpty.setVisibility(View.GONE);
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    mTvSearchResultNone.setVisibility(View.GONE);
                    mTvLinkSquareTitle.setText("搜索结果");
                    mEditClearView.setVisibility(View.VISIBLE);
                    mEditSplitView.setVisibility(View.VISIBLE);
                } else {
                    // An empty box restores the square list and its mode title.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvSquareEmpty.setVisibility(View.GONE);
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mTvSearchResultNone.setVisibility(View.GONE);
                    mTvLinkSquareTitle.setText(mLinkType == 1 ? "连线广场" : "PK广场");

                    // Emptying mAdapter2 keeps old results from showing the next time text is
                    // typed.
                    if (mAdapter2 != null) {
                        mAdapter2.setData(new LinkedList<>());
                        mAdapter2.notifyDataSetChanged();
                    }

                    mEditClearView.setVisibility(View.GONE);
                    mEditSplitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The random-match button lives in the same inflated layout, so it is wired here as well.
        initRandomPK();
    }

    /**
     * True while the three-second match polling is active.
     */
    private boolean isRandomPKOn = false;

    private void initRandomPK() {
        mRandomPKView = mContainer.findViewById(R.id.random_pk_status_view);
        mRandomPKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both starts and cancels matching. A manual cancel is reported with
                // the reason "manual".
                if (isRandomPKOn) {
                    cancelRandomPK();
                    LinkUTUtils.linkMatchingCancel("manual");
                } else {
                    createRandomPK();
                }
            }
        });
    }

    private void createRandomPK() {
        // This runs only from the click when the flag is false, so the flip always sets it to
        // true.
        isRandomPKOn = !isRandomPKOn;
        mRandomPKView.setActivated(isRandomPKOn);
        mRandomPKView.setText("取消匹配");
        mRandomPKView.setTextColor(Color.parseColor("#FF3333"));

        // The first request goes out at once, and the handler sends the rest every 3000 ms.
        createRandomPKRequest();
        mHandle.sendEmptyMessageDelayed(WHAT_RANDOM_PK, 3000);

        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_link_pk_random_show_tip");
        LinkUTUtils.linkMatchingStart();
    }

    private void cancelRandomPK() {
        // Forcing false lets onEvent call this when no match is running. In that case a cancel
        // request is still sent and the cancel tip event is still posted.
        isRandomPKOn = false;
        mRandomPKView.setActivated(isRandomPKOn);
        mRandomPKView.setText("发起匹配");
        mRandomPKView.setTextColor(Color.parseColor("#FFFFFF"));

        cancelRandomPKRequest();
        // Stops the polling loop even if a match request is still in flight.
        mHandle.removeMessages(WHAT_RANDOM_PK);

        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_link_pk_random_cancel_tip");
    }

    /**
     * Always sends pkType "4", whatever mPKType holds.
     */
    private void createRandomPKRequest() {
        TBRequest tbRequest = new TBRequest();

        tbRequest.apiName = "mtop.mediaplatform.linklive.random.createPK";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
        params.put("pkType", "4");
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // mHandle is null after onDestroy, so responses arriving after destroy are
                // dropped.
                if (mHandle != null && tbResponse != null && tbResponse.data != null && tbResponse.data.get("result") != null) {
                    JSONArray jsonArray = tbResponse.data.getJSONArray("result");
                    // An empty array means no match yet, and the next poll retries.
                    if (jsonArray.size() > 0) {
                        // Polling stops on a match. isRandomPKOn stays true, so the button keeps
                        // its cancel state.
                        mHandle.removeMessages(WHAT_RANDOM_PK);

                        JSONObject result = jsonArray.getJSONObject(0);
                        // Builds a fresh candidate from the first array element only and ignores
                        // any other elements.
                        mLinkUserInfo = null;
                        mLinkUserInfo = new LiveLinkageSpecificuserInfo();
                        mLinkUserInfo.liveId = result.getString("liveId");
                        mLinkUserInfo.userId = result.getString("userId");
                        mLinkUserInfo.userNick = result.getString("userNick");
                        mLinkUserInfo.avatar = result.getString("avatar");
                        // The "random" origin makes the PK branch of onLinkCheckSuccess post the
                        // start event directly instead of opening a confirm window.
                        mFrom = "random";

                        LinkUTUtils.linkMatchingSuccess();

                        onCheckLink();
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Only the timeout error code ends matching. Any other error leaves the handler
                // loop running, so the next tick retries.
                if (mHandle != null && tbResponse != null && tbResponse.errorCode.equals("USER_BUSINESS_RANDOM_PK_MATCH_TIMEOUT")) {
                    cancelRandomPK();
                    LinkUTUtils.linkMatchingFailed();
                }
            }
        }, tbRequest);
    }

    /**
     * Nothing is done with the reply, since cancelRandomPK has already reset the local state.
     */
    private void cancelRandomPKRequest() {
        TBRequest tbRequest = new TBRequest();

        tbRequest.apiName = "mtop.mediaplatform.linklive.random.cancelPK";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
        params.put("pkType", "4");
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {

            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, tbRequest);
    }

    /**
     * Runs after a successful link check. Link type 1 goes straight to the confirm window. Types 3
     * and 5 first create a PK and then act on the returned model.
     */
    private void onLinkCheckSuccess() {
        if (mLinkType == 1) {
            hide();
            ConfirmLinkPopupWindow w = new ConfirmLinkPopupWindow(mContext, mLinkType, mPKType, false, mLinkUserInfo);
            w.setFrom(mFrom);
            w.show();
            // Type 1 makes no further request, so the guard is released here.
            isLinkRequesting = false;
        } else if (mLinkType == 3 || mLinkType == 5) {
            if (mCreatePKBusiness == null) {
                // The listener reads mFrom and mLinkUserInfo when the response arrives, so it sees
                // the values of the latest attempt, not of the first one.
                mCreatePKBusiness = new LinkLiveCreatePKBusiness(new INetworkListener() {

                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // System errors share the onError path, which shows a toast, records a
                        // failure and clears the guard.
                        onError(i, netResponse, o);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        LinkLiveCreatePKResponseData data = ((LinkLiveCreatePKResponse) netBaseOutDo).getData();
                        if (data != null && data.model != null) {
                            // A random match starts the PK directly. Square and search picks still
                            // go through the confirm window.
                            if (mFrom.equals("random")) {
                                hide();
                                ConnectingModel model = new ConnectingModel();
                                model.bUserId = mLinkUserInfo.userId;
                                model.bRoomId = mLinkUserInfo.liveId;
                                model.bAvatar = mLinkUserInfo.avatar;
                                model.bNick = mLinkUserInfo.userNick;
                                model.bizCode = "link";
                                model.from = mFrom;
                                model.linkId = mLinkUserInfo.linkId;
                                // extend is filled only when the response carries a game with a
                                // config. Otherwise the start event carries no PK game state.
                                if (data.model != null && data.model.bbLinkPkGameDTO != null && data.model.bbLinkPkGameDTO.gameConfig != null) {
                                    model.extend = new PKGameStatusModel();
                                    model.extend.pkId = data.model.bbLinkPkGameDTO.pkId;
                                    model.extend.pkType = data.model.bbLinkPkGameDTO.gameType;
                                    model.extend.pkTheme = data.model.bbLinkPkGameDTO.name;
                                    model.extend.pkStatus = "1";
                                    // The config values are scaled by 1000: a prepareTime of 10
                                    // becomes 10000, and a timeOut of 300 becomes 300000.
                                    model.extend.prepareTime = data.model.bbLinkPkGameDTO.gameConfig.prepareTime * 1000;
                                    model.extend.timeOut = data.model.bbLinkPkGameDTO.gameConfig.timeOut * 1000;
                                    // The countdown starts at the full prepare time.
                                    model.extend.pkRemainingTime = model.extend.prepareTime;
                                    model.extend.matching = true;
                                }

                                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_bb_link_start", model);
                            } else {
                                hide();
                                // The confirm window also receives the created PK model through
                                // setPKInfo.
                                ConfirmLinkPopupWindow w = new ConfirmLinkPopupWindow(mContext, mLinkType, mPKType, false, mLinkUserInfo);
                                w.setFrom(mFrom);
                                w.setPKInfo(data.model);
                                w.show();
                            }

                            // The guard stays set for another 500 ms after the popup hides, so a
                            // quick repeat tap cannot start a second check.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isLinkRequesting = false;
                                }
                            }, 500);
                        } else {
                            // A success with no model is treated as a failure. The server message
                            // is shown when a response exists.
                            ToastUtils.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                            isLinkRequesting = false;
                        }
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        ToastUtils.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                        // The failure reason has the form pkcreate_failed_ plus the return code,
                        // or "unknown" when there is no response.
                        trackLinkRequest("failed", "pkcreate_failed_" + (netResponse != null ? netResponse.getRetCode() : "unknown"));
                        isLinkRequesting = false;
                    }
                });
            }
            // pkSource carries the candidate's origin: search, square or random.
            LinkLiveCreatePKRequest pkRequest = new LinkLiveCreatePKRequest();
            pkRequest.setLiveId(PelreRixGlobals.getVideoInfo().liveId);
            pkRequest.setPkType(mPKType);
            pkRequest.setPkSource(mFrom);
            mCreatePKBusiness.request(pkRequest);
        }
    }

    @Override
    public void show() {
        // Every show rebuilds the content, so data from a previous showing is refreshed.
        super.show();
        // For any other link type only the base show runs and the views keep their last state.
        if (mLinkType == 1 || mLinkType == 3 || mLinkType == 5) {
            // Type 5 only sets the titles. It loads no square, leaves the height unchanged and
            // does not touch the random-match row.
            if (mLinkType != 1 && mLinkType != 3) {
                mTvTitle.setText("发起PK");
                mTvLinkSquareTitle.setText("PK广场");
            } else {
                mTvTitle.setText(mLinkType == 1 ? "发起连线" : "发起PK");
                mTvLinkSquareTitle.setText(mLinkType == 1 ? "连线广场" : "PK广场");
                UT.utShow2("Page_TaobaoLiveWatch_On", "zblmsearchbox_EXP", null);
                setGroupLinkSquareVisibility(View.VISIBLE);

                // Clearing the old square list first means stale rows are not shown while the new
                // query runs.
                if (mAdapter != null) {
                    mAdapter.setData(null);
                    mAdapter.notifyDataSetChanged();
                }

                // Link mode and PK mode read different square endpoints, but both fill the same
                // mAdapter.
                if (mLinkType == 1) {
                    queryLinkSquare();
                } else {
                    queryLinkSquarePK();
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHolderLayout.getLayoutParams();
                // The height is in dp converted to pixels. On a screen with density 3.0, 652 dp
                // becomes 1956 px for type 3 and 560 dp becomes 1680 px for type 1.
                layoutParams.height = (int) dpToPx(mLinkType == 3 ? 652 : 560);
                mHolderLayout.setLayoutParams(layoutParams);

                // The random-match row appears only for link type 3.
                mRandomPkLayout.setVisibility(mLinkType == 3 ? View.VISIBLE : View.GONE);
            }

            // Setting empty text runs the watcher's empty branch, which restores the square list
            // and its title and clears the search list.
            mEditSearch.setText("");
            mSearchRecyclerView.setVisibility(View.GONE);
        }
    }

    private float dpToPx(float dp) {
        // Multiplies by the display density, so 10 dp is 20 px at density 2.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Called from the handler after the debounce delay, with the keyword captured when the message
     * was posted.
     */
    private void onSearch(String keyword) {
        if (mLinkGetBusiness == null) {
            mLinkGetBusiness = new LiveMultiLinkageSpecificuserGetBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    try {
                        LiveMultiLinkageSpecificuserGetResponseData data = ((LiveMultiLinkageSpecificuserGetResponse) netBaseOutDo).getData();
                        // Results replace the square view. The empty-square label is also hidden
                        // in case an earlier square query had shown it.
                        if (data != null && data.result != null && !data.result.isEmpty()) {
                            mTvSearchResultNone.setVisibility(View.GONE);
                            mSearchRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mTvSquareEmpty.setVisibility(View.GONE);
                            if (mAdapter2 == null) {
                                mAdapter2 = new LinkSquareAdapter(mContext, mLinkType != 1);
                                // Tapping a search row stores that row as the candidate and starts
                                // the same check as a square tap.
                                mAdapter2.setLinkSquareListener((info) -> {
                                    mLinkUserInfo = info;
                                    mFrom = "search";
                                    onCheckLink();
                                    UT.utButtonClick("Page_TaobaoLiveWatch_On", "gcask_CLK");
                                });
                                mAdapter2.setData(data.result);
                                mSearchRecyclerView.setAdapter(mAdapter2);
                            } else {
                                // The pk flag is refreshed because mLinkType may have changed
                                // since the adapter was built.
                                mAdapter2.setPk(mLinkType != 1);
                                mAdapter2.setData(data.result);
                                mAdapter2.notifyDataSetChanged();
                            }
                        } else {
                            // An empty result clears the list but does not show
                            // mTvSearchResultNone. That label appears only on error.
                            if (mAdapter2 != null) {
                                mAdapter2.setPk(mLinkType != 1);
                                mAdapter2.setData(new LinkedList<>());
                                mAdapter2.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    isSearchRequesting = false;
                    // The single-result views are hidden and the error text takes their place.
                    setGroupSearchResultVisibility(View.GONE);
                    mTvSearchResultNone.setVisibility(View.VISIBLE);
                    mTvSearchResultNone.setText(netResponse != null ? netResponse.getRetMsg() : "查询异常");
                }
            });
        }

        LiveMultiLinkageSpecificuserGetRequest request = new LiveMultiLinkageSpecificuserGetRequest();
        // The search matches on nickname only.
        request.userNick = keyword;
        mLinkGetBusiness.request(request);
    }

    /**
     * Loads the square for link mode. The guard drops a call while another square request is
     * pending.
     */
    private void queryLinkSquare() {
        if (isSquareRequesting) {
            return;
        }

        isSquareRequesting = true;

        TBRequest tbRequest = new TBRequest();

        tbRequest.apiName = "mtop.taobao.dreamweb.live.linkage.multi.square.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Cleared before the data is checked, so the next show can query again on both the
                // empty and the filled path.
                isSquareRequesting = false;
                if (tbResponse != null && tbResponse.data != null) {
                    // fastjson maps the data object onto LinkSquareModel, whose result list feeds
                    // the adapter.
                    LinkSquareModel model = tbResponse.data.toJavaObject(LinkSquareModel.class);
                    if (model != null && model.result != null && !model.result.isEmpty()) {
                        if (mAdapter == null) {
                            mAdapter = new LinkSquareAdapter(mContext, mLinkType != 1);
                            // A square tap stores the row as the candidate, marks it "square" and
                            // starts the check.
                            mAdapter.setLinkSquareListener(new LinkSquareAdapter.ILinkSquareListener() {
                                @Override
                                public void onSquareLinkClick(LiveLinkageSpecificuserInfo info) {
                                    mLinkUserInfo = info;
                                    mFrom = "square";
                                    onCheckLink();
                                    UT.utButtonClick("Page_TaobaoLiveWatch_On", "gcask_CLK");
                                }
                            });
                            mAdapter.setData(model.result);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setPk(mLinkType != 1);
                            mAdapter.setData(model.result);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The change control appears only once the square has rows.
                        setGroupChangeVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing result list shows the empty label instead of the
                        // list.
                        mTvSquareEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                isSquareRequesting = false;
                // The server error message is shown when a response exists, otherwise a fixed
                // text.
                ToastUtils.showToast(mContext, tbResponse != null ? tbResponse.errorMsg : "获取连线广场信息失败");
            }
        }, tbRequest);
    }

    /**
     * Differs from queryLinkSquare only in its endpoint and the fixed pkType "4" parameter. The
     * result handling is the same.
     */
    private void queryLinkSquarePK() {
        if (isSquareRequesting) {
            return;
        }

        isSquareRequesting = true;

        TBRequest tbRequest = new TBRequest();

        tbRequest.apiName = "mtop.taobao.dreamweb.live.link.square.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
        params.put("pkType", "4");
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                isSquareRequesting = false;
                if (tbResponse != null && tbResponse.data != null) {
                    LinkSquareModel model = tbResponse.data.toJavaObject(LinkSquareModel.class);
                    if (model != null && model.result != null && !model.result.isEmpty()) {
                        if (mAdapter == null) {
                            mAdapter = new LinkSquareAdapter(mContext, mLinkType != 1);
                            mAdapter.setLinkSquareListener(new LinkSquareAdapter.ILinkSquareListener() {
                                @Override
                                public void onSquareLinkClick(LiveLinkageSpecificuserInfo info) {
                                    mLinkUserInfo = info;
                                    mFrom = "square";
                                    onCheckLink();
                                    UT.utButtonClick("Page_TaobaoLiveWatch_On", "gcask_CLK");
                                }
                            });
                            mAdapter.setData(model.result);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setPk(mLinkType != 1);
                            mAdapter.setData(model.result);
                            mAdapter.notifyDataSetChanged();
                        }
                        // As in link mode, the change control appears only when the list is
                        // non-empty.
                        setGroupChangeVisibility(View.VISIBLE);
                    } else {
                        mTvSquareEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                isSquareRequesting = false;
                ToastUtils.showToast(mContext, tbResponse != null ? tbResponse.errorMsg : "获取连线广场信息失败");
            }
        }, tbRequest);
    }


    private void setGroupChangeVisibility(int visibility) {
        // The views are looked up by id on each call instead of being held in fields.
        mContainer.findViewById(R.id.tv_change).setVisibility(visibility);
        mContainer.findViewById(R.id.icon_change).setVisibility(visibility);
    }

    private void setGroupLinkSquareVisibility(int visibility) {
        // Covers the square's title and its list together.
        mContainer.findViewById(R.id.tv_link_square).setVisibility(visibility);
        mContainer.findViewById(R.id.recycler_view).setVisibility(visibility);
    }

    private void setGroupSearchResultVisibility(int visibility) {
        // Switches all five single-result views at once, including the label that has no field.
        mContainer.findViewById(R.id.search_result_avatar).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_name).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_label).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_roomnum).setVisibility(visibility);
        mContainer.findViewById(R.id.search_result_link).setVisibility(visibility);
    }

    /**
     * The candidate's origin, one of "search", "square" or "random". It is sent as pkSource,
     * passed to the confirm window and reported in tracking.
     */
    private String mFrom;

    /**
     * Validates the candidate and sends the link check. Its success leads to onLinkCheckSuccess,
     * and its failure clears the guard.
     */
    private void onCheckLink() {
        if (isLinkRequesting) { // 防重复点击
            return;
        }

        // Nothing happens when no candidate has been chosen yet.
        if (mLinkUserInfo == null) {
            return;
        }

        // A candidate whose userId matches either the virtual user id or the logged-in user id is
        // refused with a toast before any request is sent.
        if (PushControllerManager.getVirtualUserId().equals(mLinkUserInfo.userId) || Login.getUserId().equals(mLinkUserInfo.userId)) {
            ToastUtils.showToast(mContext, "你不能和自己连线哟～");
            return;
        }

        // Set before the request. It is cleared by the check error, by the type 1 success path, or
        // by the outcome of the PK creation.
        isLinkRequesting = true;

        if (mLinkCheckBusiness == null) {
            mLinkCheckBusiness = new LiveLinkageCheckBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    // The check's traceId becomes the candidate's linkId, which the random path
                    // later copies into ConnectingModel.
                    if (netBaseOutDo instanceof LiveLinkageCheckResponse) {
                        LiveLinkageCheckResponseData data = ((LiveLinkageCheckResponse) netBaseOutDo).getData();
                        mLinkUserInfo.linkId = data.traceId;
                    }

                    onLinkCheckSuccess();
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    isLinkRequesting = false;
                    ToastUtils.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                    trackLinkRequest("failed", "check_failed_" + (netResponse != null ? netResponse.getRetCode() : "unknown"));
                }
            });
        }

        final LiveLinkageCheckRequest request = new LiveLinkageCheckRequest();
        // Prefers realLiveId and realUserId when they are non-empty, and falls back to liveId and
        // userId otherwise.
        request.liveId = TextUtils.isEmpty(mLinkUserInfo.realLiveId) ? mLinkUserInfo.liveId : mLinkUserInfo.realLiveId;
        request.linkUId = TextUtils.isEmpty(mLinkUserInfo.realUserId) ? mLinkUserInfo.userId : mLinkUserInfo.realUserId;
        request.pkType = mPKType;
        mLinkCheckBusiness.request(request);

        // The click event name depends on the mode and, in PK mode, on mPKType 1, 2 or 3. Other PK
        // types send no click event.
        if (mLinkType == 1) {
            UT.utButtonClick("Page_TaobaoLiveWatch_On", "startlianmai_CLK");
        } else if (mLinkType == 3 || mLinkType == 5) {
            if (mPKType == 1) {
                UT.utButtonClick("Page_TaobaoLiveWatch_On", "pkjgstart_CLK");
            } else if (mPKType == 2) {
                UT.utButtonClick("Page_TaobaoLiveWatch_On", "pkdzstart_CLK");
            } else if (mPKType == 3) {
                UT.utButtonClick("Page_TaobaoLiveWatch_On", "pklwstart_CLK");
            }
        }

        // Records the start of an attempt right after the check request is sent.
        trackLinkRequest("start", null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Removing every message stops both the pending search and the random polling. Nulling mHandle
     * makes late random-match callbacks return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        // Another link request closes this popup.
        if ("gardelix_anchor_link_mic_requested".equals(event)) {
            hide();
        } else if ("gardelix_anchor_link_start".equals(event)) {
            // A link that starts elsewhere ends random matching and reports the cancel reason
            // "startLink".
            cancelRandomPK();
            LinkUTUtils.linkMatchingCancel("startLink");
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_link_mic_requested",
                "gardelix_anchor_link_start"
        };
    }

    /**
     * Reports an attempt through a LinkUTUtils in another package than the one used above. Type 1
     * maps to "bb" and types 3 or 5 map to "bb_pk_gift". The "random" origin is reported as
     * "matching", and isRetry is always "0". For example, mLinkType 3 with mFrom "random" reports
     * nbtype "bb_pk_gift" and from "matching".
     */
    private void trackLinkRequest(String issucc, String reason) {
        Map<String, String> extParams = new HashMap<>();
        extParams.put("isRetry", "0");

        int type = mLinkType;
        String nbtype = "";
        if (type == 1) {
            nbtype = "bb";
        } else if (type == 3 || type == 5) {
            nbtype = "bb_pk_gift";
        }
        String from = "";
        if (!TextUtils.isEmpty(mFrom)) {
            from = mFrom.equals("random") ? "matching" : mFrom;
        }

        com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.LinkUTUtils.linkRequestWithStatusAndReason(nbtype, from, "caller", issucc, reason, extParams);
    }
}
