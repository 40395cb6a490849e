/*
 * Runs a screen where a user picks goods from server-defined tabs and either sends them to a live
 * session one by one or returns the picks to the calling screen as a JSON result. Startup is a
 * chain of calls: the tab list loads first, then one list request is built per tab, then a goods
 * check runs, and only then is the list page created and attached. Single or multi mode decides
 * what happens on a pick: single mode finishes at once with the chosen card, while multi mode
 * collects picks in the send control. Sending walks the selected map with one iterator, and each
 * network callback triggers the next request, so counters and the failure map are shared across
 * the whole batch. Event-center messages from a web view can add or remove items and ask whether
 * multi mode is on.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.base.event.EventCenter;
import com.valtebex.common.base.event.EventObserver;
import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.business.AnchorAddItemNewRequest;
import com.taobao.pelrerix_opensdk.business.AnchorItemBusiness;
import com.taobao.pelrerix_opensdk.business.MtopTaobaoDreamwebLiveWaitPushItemAddRequest;
import com.taobao.pelrerix_opensdk.util.JsonUtils2;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.ContentIcRuleQueryBusiness;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.ContentIcRuleQueryRequest;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.ContentIcRuleQueryResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.ContentIcRuleQueryResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.PublishTabListBusiness;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.PublishTabListResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.PublishTabListResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.ContentPublishItemListRequest;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListRequest;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsBusiness;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ExtendVal;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareCheckDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.ListChangeDetectorListener;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.MsgCenterSharePage;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.MsgCenterShareSendControl;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.SendLayoutChangeDetectorListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the event observer for web-view item events and as the select-all and layout-change
 * listener for the send control, so the control and the list page talk to each other only through
 * this activity.
 */
public class MsgCenterShareGoodsActivity extends PelreRixBaseActivity implements android.os.Handler.Callback, EventObserver, MsgCenterShareSendControl.ISelectAllListener, SendLayoutChangeDetectorListener {
    private static final String TAG = "MsgCenterShareGoodsActivity";
    private CoordinatorLayout mRootView;
    public static final String TOKEN = "token";
    public static final String LIVE_ID = "live_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String COLUMN_ID = "column_id";
    public static final String PRESEND = "pre_send";
    public static final String SHOW_RECORD_VIDEO = "show_record_video";
    /**
     * One request object per tab, in tab order, filled by getGoodList and handed to the list page,
     * which runs them; entries are of two request types chosen by each tab's source.
     */
    private List<Object> requests = new ArrayList<>();
    /**
     * Tab descriptions from the tab-list call; getCurrentTab() of the page is used as an index
     * into this list to read a tab's type.
     */
    private ArrayList<PublishTabListResponseData.Result> mRequestDatas;
    private String mToken = "";
    private String mLiveId;
    private String mChannelId;
    private String mColumnId;
    private String mRoomTypeId;
    private MsgCenterSharePage mDarenPage;
    private ProgressBar mSendProgress;
    private TextView mTvSendProgress;
    private View mSendProgressLayout;
    private View mMaskView;
    private boolean mShowRecordVideoBtn;
    private boolean mPreSend;
    private boolean mIsNewItemLive;
    /**
     * When true, onItemSend and onPreItemSend send the selection from this screen; when false they
     * return it to the caller. It starts false and is changed only by toggleSingleMode.
     */
    private boolean mSendInCurPage;
    /**
     * Batch send counters: mCurSendIndex is the 1-based position of the request in flight,
     * mSendSuccessCount counts successful callbacks, and mSendTotalCount is the size of the
     * selected map; all three are reset before each batch.
     */
    private int mCurSendIndex;
    private int mSendSuccessCount;
    private int mSendTotalCount;
    private String mDisPlayName;

    private MsgCenterShareSendControl mShareSendController;
    private List<MsgCenterShareCheckDataObject> shareItems;
    /**
     * Selection limit from the start intent; 1 means single mode, larger values are passed to the
     * send control as the cap, and 0 or less leaves the control's own limit in place.
     */
    private int maxNum = 1;
    public static final String DISABLE_MULTI_MODE = "disable_multi_mode";
    private boolean disableMultiMode = false;

    public static final String NEW_ITEM_LIVE = "new_item_live";
    public static final String IS_LANDSCAPE = "isLandScape";
    public static final String ROOM_TYPE_ID = "room_type_id";
    /**
     * Cap used in multi mode, read from remote config with 50 as the default; a value of 1 or less
     * hides the switch to multi mode.
     */
    private int liveMultiNum = 50;
    /**
     * Tail size of a batch whose add requests send closePM as false; read from remote config,
     * default 2.
     */
    private int itemAddRequestPMCount = 2;
    /**
     * True when a tap on an item or a web-view add finishes the screen with that item instead of
     * adding it to the selection.
     */
    private boolean isSingle = false;
    private View mTvSingleMode;
    private View mTvMultiMode;
    /**
     * JSON array of goods cards preselected by the caller, parsed in getGoodList into the send
     * control's initial selection.
     */
    private String selectString;
    /**
     * Item id to error message for adds that failed in the current batch; cleared before each
     * batch and shown on the page when the batch ends with failures.
     */
    private HashMap<String, String> mFailedReasonMap = new HashMap<>();
    /**
     * Notice bar above the item list
     */
    private View mNoticeLayout;
    private TextView mNoticeTextView;
    private View mNoticeCloseView;
    private View mRuleLayout;

    /**
     * Bound to the main looper with this activity as callback; handleMessage consumes nothing, and
     * the field is dropped in onDestroy.
     */
    private Handler mHandler;
    private String sysTag = "";
    /**
     * Page name used for the tracker and click events; switched to a record-goods page name when
     * the record-video button is requested.
     */
    private String mUTPageName = "Page_FriendDialog_ShareItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All launch options come from query parameters of the intent's data URI; the layout is
        // set only inside this branch, so the view lookups below depend on an intent being
        // present.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            mChannelId = data.getQueryParameter(CHANNEL_ID);
            mColumnId = data.getQueryParameter(COLUMN_ID);
            mLiveId = data.getQueryParameter(LIVE_ID);
            mRoomTypeId = data.getQueryParameter(ROOM_TYPE_ID);
            mToken = data.getQueryParameter(TOKEN);
            mPreSend = data.getBooleanQueryParameter(PRESEND, false);
            mShowRecordVideoBtn = data.getBooleanQueryParameter(SHOW_RECORD_VIDEO, false);
            mIsNewItemLive = data.getBooleanQueryParameter(NEW_ITEM_LIVE, false);
            mDisPlayName = data.getQueryParameter("msg_share_displayname");
            disableMultiMode = data.getBooleanQueryParameter(DISABLE_MULTI_MODE, false);
            // Both limits come from remote config rather than the URI, so they apply the same for
            // every caller.
            liveMultiNum = TaoLiveOrangeConfig.getIntConfig("maxSendItemNum", 50);
            itemAddRequestPMCount = TaoLiveOrangeConfig.getIntConfig("itemAddRequestPMCount", 2);


            if (mShowRecordVideoBtn) {
                mUTPageName = "Page_RecordGoods";
            }

            // The URI value wins when it is all digits; otherwise the int extra of the same key is
            // used, which reads as 0 when the key is absent, and 0 leaves the send control's limit
            // unchanged.
            String maxNumStr = data.getQueryParameter("msg_share_max_num");
            if (!TextUtils.isEmpty(maxNumStr) && TextUtils.isDigitsOnly(maxNumStr)) {
                maxNum = Integer.parseInt(maxNumStr);
            } else {
                if (getIntent().getExtras() != null) {
                    maxNum = getIntent().getExtras().getInt("msg_share_max_num");
                }
            }
            selectString = data.getQueryParameter("msg_share_selected_good_cards");


            setContentView(R.layout.msgcenter_share_activity);

        }

        // Handler is created on the main looper so any message it got would reach handleMessage on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mRootView = findViewById(R.id.msgcenter_share_root);
        mRuleLayout = findViewById(R.id.rule_layout);
        mNoticeLayout = findViewById(R.id.item_notice_container);
        mNoticeTextView = findViewById(R.id.item_notice_view);
        mNoticeCloseView = findViewById(R.id.item_notice_close);
        mMaskView = findViewById(R.id.msgcenter_share_progressLayout);
        mSendProgressLayout = findViewById(R.id.msgcenter_send_progress_layout);
        mTvSendProgress = findViewById(R.id.tv_msgcenter_send_progress);
        mSendProgress = findViewById(R.id.msgcenter_send_progress);
        mTvMultiMode = findViewById(R.id.tv_multi_mode);
        mTvMultiMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSingleMode();
            }
        });
        mTvSingleMode = findViewById(R.id.tv_single_mode);
        mTvSingleMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSingleMode();
            }
        });

        // Registration must pair with the unregister in onDestroy so the event center stops
        // calling back into a destroyed activity.
        EventCenter.getInstance().registerObserver(this);
        // Only this call starts the chain that ends in the list page; rules and notice are
        // independent requests that only fill header views.
        getTabList();
        getRules();
        getNotice();
        disableFinishAnimation();

    }


    /**
     * Flips between single and multi mode, swapping which of the two mode buttons is visible and
     * pushing the new mode and cap to both the page and the send control.
     */
    private void toggleSingleMode() {
        if (isSingle) {
            mTvMultiMode.setVisibility(View.GONE);
            mTvSingleMode.setVisibility(View.VISIBLE);
            isSingle = false;
        } else {// switch to single-item mode
            // Going to single mode drops any failure marks and the whole multi selection, since
            // single mode returns one tapped item and keeps no selection.
            mTvSingleMode.setVisibility(View.GONE);
            mTvMultiMode.setVisibility(View.VISIBLE);
            if (mDarenPage != null) {
                mDarenPage.clearFailedReason();
            }
            if (mShareSendController != null) {
                mShareSendController.unselectAll();
            }
            isSingle = true;
        }
        if (mDarenPage != null) {
            mDarenPage.setSingleMode(isSingle);
        }
        if (mShareSendController != null) {
            mShareSendController.setSingle(isSingle);
            // Cap is 1 in single mode and the configured multi count otherwise, for example 50
            // with the default config.
            mShareSendController.setMaxItems(isSingle?1:liveMultiNum);

        }

        // in single-item mode the picked items go back to the caller instead of being sent here
        mSendInCurPage = !isSingle;
    }

    /**
     * Requests the selection rules for the current channel, column and room type; the live id is
     * sent only when one was passed in.
     */
    private void getRules() {
        ContentIcRuleQueryRequest request = new ContentIcRuleQueryRequest();
        request.channelId = mChannelId;
        request.columnId = mColumnId;
        request.roomTypeId = mRoomTypeId;
        if (!TextUtils.isEmpty(mLiveId)) {
            request.liveId = mLiveId;
        }
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                try {
                    final ContentIcRuleQueryResponseData data = ((ContentIcRuleQueryResponse) netBaseOutDo).getData();
                    // The rule bar appears only when the response carries a toast text; its button
                    // opens a dialog listing the rules from the same response.
                    if (!TextUtils.isEmpty(data.toast)) {
                        mRuleLayout.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.rule_title)).setText(data.toast);
                        ((TextView) findViewById(R.id.rule_button)).setText(data.buttonTitle);
                        ((TextView) findViewById(R.id.rule_button)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRules(data.rules);
                            }
                        });
                    }

                    // Quality-control text is hidden when the info object or its description is
                    // missing, and shown verbatim otherwise; any exception while reading the
                    // response is printed and leaves the views as they were.
                    if (data.qualityControlInfo == null || TextUtils.isEmpty(data.qualityControlInfo.qualityControlDesc)) {
                        mRootView.findViewById(R.id.msgcenter_pinkong_rules).setVisibility(View.GONE);
                    } else {
                        TextView qualityControlInfo = mRootView.findViewById(R.id.msgcenter_pinkong_rules);
                        qualityControlInfo.setVisibility(View.VISIBLE);
                        qualityControlInfo.setText(data.qualityControlInfo.qualityControlDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {

            }
        };

        ContentIcRuleQueryBusiness business = new ContentIcRuleQueryBusiness(listener);
        business.request(request);
    }

    /**
     * Fetches a notice text and optional link with a login-required request; the notice bar is
     * hidden when the call fails or returns no data.
     */
    private void getNotice() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.item.notice.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if(response == null || response.data == null){
                    mNoticeLayout.setVisibility(View.GONE);
                    return;
                }
                // An empty text leaves the bar in its layout state; a non-empty link makes the
                // whole bar open that link through navigation.
                if (!TextUtils.isEmpty(response.data.getString("text"))) {
                    mNoticeLayout.setVisibility(View.VISIBLE);
                    mNoticeTextView.setText(response.data.getString("text"));
                    if(!TextUtils.isEmpty(response.data.getString("link"))){
                        mNoticeLayout.setOnClickListener(v -> {
                            Nav.a(MsgCenterShareGoodsActivity.this).b(response.data.getString("link"));
                        });
                    }
                    // Closing only hides the bar for this screen; nothing is stored.
                    mNoticeCloseView.setOnClickListener(v -> {
                        mNoticeLayout.setVisibility(View.GONE);
                    });
                }
            }

            @Override
            public void onError(TBResponse response) {
                mNoticeLayout.setVisibility(View.GONE);
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }

    /**
     * Shows the rule strings in a dialog, one rule per line, with a single dismiss button.
     */
    private void showRules(ArrayList<String> rules) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选品规则");
        StringBuilder sb = new StringBuilder();
        for (String str : rules) {
            sb.append(str + "\n");
        }
        builder.setMessage(sb.toString());
        builder.setPositiveButton("我知道了", null);
        builder.show();
    }

    /**
     * Runs once the tab list has arrived; it returns early for an empty tab list, so neither the
     * send control nor the page is set up in that case.
     */
    private void getGoodList() {
        if (mRequestDatas == null || mRequestDatas.size() == 0) {
            return;
        }
        for (PublishTabListResponseData.Result result : mRequestDatas) {
            // Source 0 tabs use the share-item list request with entry type 2 always; source 1
            // tabs use the content-publish request and set entry type 2 only when a live id is
            // present. Tabs with any other source get no request.
            if (result.source == 0) {
                MtopIliadShareItemListRequest request = new MtopIliadShareItemListRequest();
                request.type = result.tabType;
                request.channelId = mChannelId;
                request.catId = mColumnId;
                request.roomTypeId = mRoomTypeId;
                request.entryType = 2;
                if (!TextUtils.isEmpty(mLiveId)) {
                    request.liveId = mLiveId;
                }
                requests.add(request);
            } else if (result.source == 1) {
                ContentPublishItemListRequest request = new ContentPublishItemListRequest();
                request.type = result.tabType;
                request.channelId = mChannelId;
                request.catId = mColumnId;
                request.roomTypeId = mRoomTypeId;
                if (!TextUtils.isEmpty(mLiveId)) {
                    request.entryType = 2;
                    request.liveId = mLiveId;
                }
                requests.add(request);
            }
        }

        // Each preselected card is wrapped in a data object so the send control starts with the
        // caller's earlier picks checked.
        if (!TextUtils.isEmpty(selectString)) {
            shareItems = new ArrayList<>();
            List<GoodCard> goodCards = JSON.parseArray(selectString, GoodCard.class);
            for (GoodCard card : goodCards) {
                MsgCenterShareGoodsDataObject object = new MsgCenterShareGoodsDataObject(mIsNewItemLive);
                object.setGoods(card);
                shareItems.add(object);
            }
        }

        // The send control is wired here, after the tabs are known, so this activity receives its
        // layout and select-all callbacks before any item can be picked.
        mShareSendController = (MsgCenterShareSendControl) findViewById(R.id.msgcenter_sharesend_control);
        mShareSendController.setSendType(2);
        mShareSendController.setLayoutChangeListener(this);
        mShareSendController.setSelectAllListener(this);
        if (mPreSend) {
            mShareSendController.initPreSend();
        }

        if (shareItems != null && shareItems.size() > 0) {
            mShareSendController.setSelectedItem(shareItems);
        }

        // Records in preferences that the new-item-live mode has been used at least once.
        if (mIsNewItemLive && !PreferenceUtils.getBoolean2(this, NEW_ITEM_LIVE)) {
            PreferenceUtils.putBoolean(this, NEW_ITEM_LIVE, true);
        }
        if (maxNum > 0) {
            // A limit of exactly 1 starts in single mode; the multi-mode button is offered only
            // when the caller allows multi mode and the configured cap is above 1.
            if (maxNum == 1) {
                isSingle = true;
                mShareSendController.setSingle(isSingle);
                mShareSendController.setIsNewItemLive(mIsNewItemLive);
                if (!disableMultiMode && liveMultiNum > 1) {
                    mTvMultiMode.setVisibility(View.VISIBLE);
                }
            }
            mShareSendController.setMaxItems(maxNum);
        }

        // The goods check runs last, and its callback creates the page, so the page always sees
        // the finished request list.
        getGoodsInfo();
    }

    /**
     * Loads the tab definitions; on success they are stored and getGoodList continues the setup,
     * and any failure shows a toast and leaves the screen without a list.
     */
    private void getTabList() {
        PublishTabListBusiness business = new PublishTabListBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                try {
                    PublishTabListResponseData data = ((PublishTabListResponse) netBaseOutDo).getData();
                    // A null data or null result throws inside the try, which is caught and shown
                    // as a toast instead of crashing.
                    mRequestDatas = data.result;
                    getGoodList();

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "获取TAB空异常");
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "获取TAB异常");
            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "获取TAB异常");
            }
        });

        business.request();
    }

    /**
     * Builds the list page once, attaches it to the root and triggers its first load; result may
     * be null when the goods check failed.
     */
    private void setupTabView(CheckGoodsResponseData result) {
        if (mDarenPage == null) {
            // The page gets the request list, the tabs, the current mode and the check result,
            // plus a listener that routes item taps back to this activity.
            mDarenPage = new MsgCenterSharePage(this, new swipeDetector(), requests, mRequestDatas, isSingle, mShowRecordVideoBtn, sysTag, mRequestDatas.size(), result, mIsNewItemLive);
            View rootView = mDarenPage.getContentView();
            // The tag lets setTabContentView find and replace this view later.
            rootView.setTag("content");
        }

        setTabContentView(mDarenPage.getContentView());

        // refresh loads the page only once, guarded by the page's refreshed flag.
        refresh();
    }

    /**
     * Replaces any earlier content view, found by its tag, with the given view sized to fill the
     * root.
     */
    private void setTabContentView(View contentView) {
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View v = mRootView.findViewWithTag("content");
        if (v != null) {
            mRootView.removeView(v);
        }
        // Index 0 puts the list under the root's other children, such as the send control and
        // progress layouts declared in the layout.
        mRootView.addView(contentView, 0, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDarenPage != null) {
            mDarenPage.onPageResume();
        }
    }

    @Override
    protected void onPause() {
        // Page name is set before the base pause so the tracker records this screen under the
        // chosen name.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, mUTPageName);
        super.onPause();
        if (mDarenPage != null) {
            mDarenPage.onPagePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDarenPage != null) {
            mDarenPage.onPageStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops web-view events from reaching a page that is being torn down.
        EventCenter.getInstance().unregisterObserver(this);
        if (mDarenPage != null) {
            mDarenPage.onPageDestory();
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * Triggers the page's first load only if it has not been loaded, then marks it so later calls
     * do nothing.
     */
    public void refresh() {
        if (mDarenPage != null && !mDarenPage.isRefreshed()) {
            mDarenPage.refreshPage();
            mDarenPage.setRefreshed(true);
        }
    }

    /**
     * Select-all comes from the send control and is applied by the page to the tab and source it
     * names.
     */
    @Override
    public void onSelectAll(int tabType, int sourceType) {
        if (mDarenPage != null) {
            mDarenPage.selectAll(tabType, sourceType);
        }
    }

    @Override
    public void onUnselectAll() {
        if (mDarenPage != null) {
            mDarenPage.unselectAll();
        }
    }

    /**
     * Returns false until the page exists, so the control shows the not-all-selected state while
     * loading.
     */
    @Override
    public boolean isCurTabAllSelected() {
        if (mDarenPage != null) {
            return mDarenPage.isCurTabAllSelected();
        }
        return false;
    }


    /**
     * Converts a web-view JSON payload with an items array into goods cards; any parse error is
     * swallowed and the cards built so far are returned.
     */
    private List<GoodCard> parseWVItems(String wvJson) {
        List<GoodCard> goodCards = new ArrayList<>();
        try {
            Map<String, Object> wvData = JsonUtils2.parseJsonMap(wvJson);
            JSONArray shareItems = (JSONArray) wvData.get("items");
            if (shareItems != null) {
                for (int i = 0; i < shareItems.size(); i++) {
                    JSONObject itemIt = (JSONObject) shareItems.get(i);

                    GoodCard goodCard = new GoodCard();
                    goodCard.itemId = itemIt.getString("itemId");
                    String imgUrl = itemIt.getString("itemImgUrl");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        goodCard.itemPic = imgUrl;
                    }

                    String itemExtendVal = itemIt.getString("itemExtendVal");
                    String sign = itemIt.getString("sign");
                    long submissionId = itemIt.getLongValue("submissionId");
                    // An extend value is attached only when at least one of the three fields is
                    // set; for example an item with only a sign gets an extend value holding that
                    // sign and a submission id of 0.
                    if (!TextUtils.isEmpty(itemExtendVal) || !TextUtils.isEmpty(sign) || submissionId != 0) {
                        goodCard.extendVal = new ExtendVal();
                        if (!TextUtils.isEmpty(itemExtendVal)) {
                            goodCard.extendVal.itemExtendVal = itemExtendVal;
                        }
                        if (!TextUtils.isEmpty(sign)) {
                            goodCard.extendVal.sign = sign;
                        }
                        if (submissionId != 0) {
                            goodCard.extendVal.submissionId = submissionId;
                        }
                    }
                    // Web-view items carry no tab, so they take the type of the tab open on the
                    // page; without a page the card keeps its default tab type.
                    if (mDarenPage != null) {
                        goodCard.tabType = mRequestDatas.get(mDarenPage.getCurrentTab()).tabType;
                    }
                    goodCards.add(goodCard);
                }
            }
        } catch (Exception e) {

        }
        return goodCards;
    }

    /**
     * Handles the three web-view events listed in observeEvents; each add or query posts a
     * matching result event back through the event center.
     */
    @Override
    public void onEvent(String event, Object o) {
        if ("gardelix_anchor_wv_add_items".equals(event)) {
            String wvJson = (String) o;
            List<GoodCard> items = parseWVItems(wvJson);


            // In multi mode each card is added to the send control, and the posted result is the
            // return value of the last add call, or false when no card was added.
            if (!isSingle) {
                boolean result = false;
                if (mShareSendController != null) {
                    for (GoodCard item : items) {
                        MsgCenterShareGoodsDataObject object = new MsgCenterShareGoodsDataObject(mIsNewItemLive);
                        object.setGoods(item);
                        result = mShareSendController.addShareCard(object);
                    }
                }
                EventCenter.getInstance().postEvent("gardelix_anchor_wv_add_items_result", result);
            } else {
                // In single mode the web-view gets a success reply and the screen finishes with
                // all parsed cards as the result, without checking their state.
                EventCenter.getInstance().postEvent("gardelix_anchor_wv_add_items_result", true);
                Intent intent = new Intent();

                intent.putExtra("msg_return_share_good_card", JSON.toJSONString(items));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else if ("gardelix_anchor_wv_remove_items".equals(event)) {
            String wvJson = (String) o;
            List<GoodCard> items = parseWVItems(wvJson);

            if (mShareSendController != null) {
                for (GoodCard item : items) {
                    MsgCenterShareGoodsDataObject object = new MsgCenterShareGoodsDataObject(mIsNewItemLive);
                    object.setGoods(item);
                    mShareSendController.removeShareCard(object);
                }
            }


        } else if ("gardelix_anchor_wv_is_multi_mode".equals(event)) {
            // Replies true when multi mode is active.
            EventCenter.getInstance().postEvent("gardelix_anchor_wv_is_multi_mode_result", !isSingle);
        }
    }

    /**
     * Event names must match the strings tested in onEvent; an event not listed here is never
     * delivered.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_wv_add_items", "gardelix_anchor_wv_remove_items", "gardelix_anchor_wv_is_multi_mode"};
    }

    /**
     * Keeps the page's check marks in step with the send control when an item is checked or
     * unchecked there; the data object is assumed to be a goods object.
     */
    @Override
    public void onItemCheckChanged(MsgCenterShareCheckDataObject dataObject) {
        if (mDarenPage != null) {
            mDarenPage.syncItemCheckState(dataObject.isChecked(),  ((MsgCenterShareGoodsDataObject) dataObject).getGoods().getId());
        }
    }


    /**
     * Listener handed to the list page; it turns taps into a result or a selection change and lets
     * the page read the current selection.
     */
    public class swipeDetector implements ListChangeDetectorListener {

        @Override
        public void onListItemClicked(MsgCenterShareCheckDataObject msgCenterSendItem, View view) {
            if (msgCenterSendItem == null) {
                return;
            }
            if (mShareSendController == null) {
                return;
            }
            // In single mode a tap on an enabled item shows the mask, returns that one card and
            // finishes; disabled items are ignored.
            if (isSingle) {
                if (msgCenterSendItem.isEnable()) {
                    mMaskView.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    List<GoodCard> items = new ArrayList<>();
                    if (msgCenterSendItem instanceof MsgCenterShareGoodsDataObject) {
                        items.add(((MsgCenterShareGoodsDataObject) msgCenterSendItem).getGoods());
                    }
                    intent.putExtra("msg_return_share_good_card", JSON.toJSONString(items));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                // In multi mode a tap toggles the item: unchecked items are added to the control
                // and checked ones removed, and the control then reports the change back through
                // onItemCheckChanged.
                if (msgCenterSendItem.isEnable()) {
                    if (!msgCenterSendItem.isChecked()) {
                        mShareSendController.addShareCard(msgCenterSendItem);
                    } else {
                        mShareSendController.removeShareCard(msgCenterSendItem);
                    }
                }
            }
        }

        @Override
        public void onSwipeDetected(int direction) {
        }

        /**
         * The page reads the selection straight from the send control, so the control's map is the
         * single source of selected items.
         */
        @Override
        public Map<String, MsgCenterShareCheckDataObject> getSelectData() {
            return mShareSendController.getSelectedItem();
        }

        @Override
        public void onUpdateSelectAllIcon(int tabType, boolean isSelected) {
            // The icon follows only events for the tab currently open, found by matching the
            // event's tab type to the tab at the page's current index.
            if (mRequestDatas != null && mDarenPage != null && tabType == mRequestDatas.get(mDarenPage.getCurrentTab()).tabType && mShareSendController != null) {
                mShareSendController.updateSelectAllIcon(isSelected);
            }
        }
    }


    /**
     * An empty or null selection cancels and closes the screen. Otherwise it sends from here when
     * mSendInCurPage is set, or returns the cards to the caller.
     */
    @Override
    public void onItemSend(Map<String, MsgCenterShareCheckDataObject> items) {
        if (items == null || items.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        TBS.Adv.ctrlClickedOnPage(mUTPageName, CT.Button, "SendItem", "SendNumbers=" + items.size());
        // Counters and failures are reset before the first request because the chain reads them in
        // every callback until the iterator runs out.
        if (mSendInCurPage) {
            mSendTotalCount = items.size();
            mSendSuccessCount = 0;
            mCurSendIndex = 0;
            mSendProgressLayout.setVisibility(View.VISIBLE);
            mFailedReasonMap.clear();

            if (mDarenPage != null) {
                mDarenPage.clearFailedReason();
            }
            // The iterator is shared by all steps of the chain; each callback advances it, so
            // requests go out one at a time in map order.
            addItemRequest(items.entrySet().iterator());
        } else {
            // The mask covers the list while the screen finishes with the picked cards as JSON.
            mMaskView.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            List<GoodCard> goodCardItems = new ArrayList<>();
            for (MsgCenterShareCheckDataObject item : items.values()) {
                if (item instanceof MsgCenterShareGoodsDataObject) {
                    goodCardItems.add(((MsgCenterShareGoodsDataObject) item).getGoods());
                }
            }
            intent.putExtra("msg_return_share_good_card", JSON.toJSONString(goodCardItems));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Same flow as onItemSend, but the in-screen path adds items to the wait-push list through
     * preAddItemRequest instead of adding them to the live.
     */
    @Override
    public void onPreItemSend(Map<String, MsgCenterShareCheckDataObject> items) {
        if (items == null || items.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        TBS.Adv.ctrlClickedOnPage(mUTPageName, CT.Button, "SendItem", "SendNumbers=" + items.size());
        if (mSendInCurPage) {
            mSendTotalCount = items.size();
            mSendSuccessCount = 0;
            mCurSendIndex = 0;
            mSendProgressLayout.setVisibility(View.VISIBLE);
            mFailedReasonMap.clear();

            if (mDarenPage != null) {
                mDarenPage.clearFailedReason();
            }
            preAddItemRequest(items.entrySet().iterator());
        } else {
            mMaskView.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            List<GoodCard> goodCardItems = new ArrayList<>();
            for (MsgCenterShareCheckDataObject item : items.values()) {
                if (item instanceof MsgCenterShareGoodsDataObject) {
                    goodCardItems.add(((MsgCenterShareGoodsDataObject) item).getGoods());
                }
            }
            intent.putExtra("msg_return_share_good_card", JSON.toJSONString(goodCardItems));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Toolbar up button cancels like back; the result is set before onBackPressed so it is in
     * place when the screen closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back key is tracked as a cancel and marks the result cancelled; the base handler then
     * decides whether the screen closes, which onBackPressed blocks during a send.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Adv.ctrlClickedOnPage(mUTPageName, CT.Button, "CancelSendItem");
            setResult(RESULT_CANCELED);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks goods info for the live topic and column; success, error and system error all build
     * the page, and only success passes real data to the page and send control.
     */
    private void getGoodsInfo() {
        INetworkListener callBack = new INetworkListener() {

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object object) {
                setupTabView(null);
                if (mShareSendController != null) {
                    mShareSendController.updateGoodsInfo(null);
                }
            }

            @Override
            public void onSuccess(int requestId, NetResponse response, NetBaseOutDo baseOutData, Object o) {
                CheckGoodsResponseData result = ((CheckGoodsResponse) baseOutData).getData();
                setupTabView(result);
                if (mShareSendController != null) {
                    mShareSendController.updateGoodsInfo(result);
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                setupTabView(null);
                if (mShareSendController != null) {
                    mShareSendController.updateGoodsInfo(null);
                }
            }
        };

        // Topic is read from the shared live data when any is loaded, else null is sent.
        String topic = null;
        if (LiveDataManager.getInstance().getLiveData() != null) {
            topic = LiveDataManager.getInstance().getLiveData().getString("topic");
        }

        // Prefixing with an empty string turns a null column id into the text null rather than
        // failing.
        new CheckGoodsBusiness(callBack).checkGoodsInfo(topic, "" + mColumnId);
    }

    /**
     * Returning false reports every message as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Sends one add request per selected entry, and each callback calls this again with the same
     * iterator; success and failure both continue, so one failed item does not stop the batch.
     */
    private void addItemRequest(final Iterator iterator) {
        // End of batch: posts the success count, then closes the screen when every item succeeded,
        // or stays open and marks failed items on the page.
        if (!iterator.hasNext()) {
            mSendProgressLayout.setVisibility(View.GONE);
            EventCenter.getInstance().postEvent("gardelix_anchor_send_item_count", mSendSuccessCount);
            if (mSendSuccessCount == mSendTotalCount) {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "成功添加 " + mSendSuccessCount + " 件宝贝");
                finish();
            } else {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "成功添加 " + mSendSuccessCount + " 件宝贝，\n有 " + (mSendTotalCount - mSendSuccessCount) + " 个宝贝添加失败");
                if (mDarenPage != null) {
                    mDarenPage.showFailedReason(mFailedReasonMap);
                }
            }
            return;
        }

        mCurSendIndex++;
        mTvSendProgress.setText("正在发送第 " + mCurSendIndex + " / " + mSendTotalCount + " 个商品");
        // Progress is rounded to the nearest percent; for 3 items the first step gives 33.3 plus
        // 0.5, which is 33, and the second gives 66.7 plus 0.5, which is 67.
        mSendProgress.setProgress((int) (mCurSendIndex * 100F / mSendTotalCount + 0.5F));

        Map.Entry<String, MsgCenterShareCheckDataObject> entry = (Map.Entry) iterator.next();
        MsgCenterShareCheckDataObject item = entry.getValue();
        if (item instanceof MsgCenterShareGoodsDataObject) {
            final GoodCard goodCard = ((MsgCenterShareGoodsDataObject) item).getGoods();
            AnchorAddItemNewRequest request = new AnchorAddItemNewRequest();
            request.itemId = goodCard.itemId;
            request.liveId = mLiveId;
            request.itemTabSource = String.valueOf(goodCard.tabType);

            request.isBatch = String.valueOf(true);// marks a batch add
            // With 5 items and a count of 2, steps 1 to 3 leave 4, 3 and 2 items behind and send
            // true, while steps 4 and 5 leave 1 and 0 and send false.
            boolean closePM = (mSendTotalCount - mCurSendIndex) >= itemAddRequestPMCount;
            request.closePM = String.valueOf(closePM);// false only for the last items of the batch
            if (goodCard.extendVal != null) {
                // A card with an extend value but no submission id sends "0", since the field
                // defaults to 0.
                request.submissionId = String.valueOf(goodCard.extendVal.submissionId);
                if (!TextUtils.isEmpty(goodCard.extendVal.tabType)) {
                    request.originalTabType = goodCard.extendVal.tabType;
                }
                if (!TextUtils.isEmpty(goodCard.extendVal.itemExtendVal)) {
                    request.itemExtendVal = goodCard.extendVal.itemExtendVal;
                }
                if (!TextUtils.isEmpty(goodCard.extendVal.sign)) {
                    request.sign = goodCard.extendVal.sign;
                }

                // benefit info of the item
                if (goodCard.extendVal != null && !TextUtils.isEmpty(goodCard.extendVal.benefitInfos)) {
                    List<ExtendVal.BenefitInfosDTO> benefitInfosDTOS = JSON.parseArray(goodCard.extendVal.benefitInfos, ExtendVal.BenefitInfosDTO.class);
                    ExtendVal.BenefitInfosDTO first = (benefitInfosDTOS == null || benefitInfosDTOS.isEmpty()) ? null : benefitInfosDTOS.get(0);
                    if (first != null && !TextUtils.isEmpty(first.amount)) {
                        List<String> benefitCodes = new LinkedList<>();
                        for (ExtendVal.BenefitInfosDTO it : benefitInfosDTOS) {
                            benefitCodes.add(it.benefitCode);
                        }
                        request.benefitCodes = JSON.toJSONString(benefitCodes);
                        request.benefitDesc = first.benefitDesc;
                    }
                }
            }

            // Success and error both log a trace event before moving on, so each item gets a start
            // trace plus a succeed or failed trace.
            AnchorItemBusiness.addItem(request, new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    mSendSuccessCount++;
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "succeed");
                    if (response.data != null) {
                        map.put("result", response.data.toJSONString());
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", mToken, mLiveId, map);
                    addItemRequest(iterator);
                }

                @Override
                public void onError(TBResponse response) {
                    // A null response records a fixed system-error text as the reason, so the page
                    // still has a message to show for that item.
                    mFailedReasonMap.put(goodCard.itemId, response != null ? response.errorMsg : "系统异常");
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "failed");
                    if (response != null) {
                        map.put("errorCode", response.errorCode);
                        map.put("errorMsg", response.errorMsg);
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", mToken, mLiveId, map);
                    addItemRequest(iterator);
                }
            });
            // The start trace is logged after addItem is called; its parameters mirror the request
            // fields sent.
            Map<String, String> map = new HashMap<>();
            map.put("status", "start");
            JSONObject object = new JSONObject();
            object.put("itemId", request.itemId);
            object.put("liveId", request.liveId);
            object.put("itemTabSource", request.itemTabSource);

            object.put("isBatch", request.isBatch);
            object.put("closePM", request.closePM);
            if (goodCard.extendVal != null) {
                object.put("submissionId", request.submissionId);
            }
            map.put("params", object.toJSONString());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", mToken, mLiveId, map);
        }
    }

    /**
     * Wait-push variant of the batch chain, with the same counters, progress and failure map; at
     * the end it posts no count event.
     */
    private void preAddItemRequest(final Iterator iterator) {
        if (!iterator.hasNext()) {
            mSendProgressLayout.setVisibility(View.GONE);

            if (mSendSuccessCount == mSendTotalCount) {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "成功待推 " + mSendSuccessCount + " 件宝贝");
                finish();
            } else {
                ToastUtils2.showToast(MsgCenterShareGoodsActivity.this, "成功待推 " + mSendSuccessCount + " 件宝贝，\n有 " + (mSendTotalCount - mSendSuccessCount) + " 个宝贝待推失败");
                if (mDarenPage != null) {
                    mDarenPage.showFailedReason(mFailedReasonMap);
                }
            }
            return;
        }

        mCurSendIndex++;
        mTvSendProgress.setText("正在发送第 " + mCurSendIndex + " / " + mSendTotalCount + " 个商品");
        mSendProgress.setProgress((int) (mCurSendIndex * 100F / mSendTotalCount + 0.5F));

        Map.Entry<String, MsgCenterShareCheckDataObject> entry = (Map.Entry) iterator.next();
        MsgCenterShareCheckDataObject item = entry.getValue();
        if (item instanceof MsgCenterShareGoodsDataObject) {
            final GoodCard goodCard = ((MsgCenterShareGoodsDataObject) item).getGoods();
            MtopTaobaoDreamwebLiveWaitPushItemAddRequest request = new MtopTaobaoDreamwebLiveWaitPushItemAddRequest();
            // Item id and live id are parsed as longs, so both must be numeric strings.
            request.setItemId(Long.parseLong(goodCard.itemId));
            request.setLiveId(Long.parseLong(mLiveId));
            // Tab source, benefit data, original tab type and extend value travel as one JSON
            // publish parameter instead of separate request fields.
            Map<String, String> map = new HashMap<>();
            map.put("itemTabSource", String.valueOf(goodCard.tabType));
            // benefit info of the item
            if (goodCard.extendVal != null && !TextUtils.isEmpty(goodCard.extendVal.benefitInfos)) {
                List<ExtendVal.BenefitInfosDTO> benefitInfosDTOS = JSON.parseArray(goodCard.extendVal.benefitInfos, ExtendVal.BenefitInfosDTO.class);
                ExtendVal.BenefitInfosDTO first = (benefitInfosDTOS == null || benefitInfosDTOS.isEmpty()) ? null : benefitInfosDTOS.get(0);
                if (first != null && !TextUtils.isEmpty(first.amount)) {
                    List<String> benefitCodes = new LinkedList<>();
                    for (ExtendVal.BenefitInfosDTO it : benefitInfosDTOS) {
                        benefitCodes.add(it.benefitCode);
                    }
                    map.put("benefitCodes", JSON.toJSONString(benefitCodes));
                    map.put("benefitDesc", first.benefitDesc);
                }
            }
            if (goodCard.extendVal != null && !TextUtils.isEmpty(goodCard.extendVal.tabType)) {
                map.put("originalTabType", goodCard.extendVal.tabType);
            }
            if (goodCard.extendVal != null && !TextUtils.isEmpty(goodCard.extendVal.itemExtendVal)) {
                map.put("itemExtendVal", goodCard.extendVal.itemExtendVal);
            }
            request.setPublishParam(JSON.toJSONString(map));
            // Each callback logs a trace and then calls this method again, so the next item starts
            // only after the current one answers.
            AnchorItemBusiness.addWaitPushItem(request, new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    mSendSuccessCount++;
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "succeed");
                    if (response.data != null) {
                        map.put("result", response.data.toJSONString());
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlPreAddItem", mToken, mLiveId, map);
                    preAddItemRequest(iterator);
                }

                @Override
                public void onError(TBResponse response) {
                    mFailedReasonMap.put(goodCard.itemId, response != null ? response.errorMsg : "系统异常");
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "failed");
                    if (response != null) {
                        map.put("errorCode", response.errorCode);
                        map.put("errorMsg", response.errorMsg);
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlPreAddItem", mToken, mLiveId, map);
                    preAddItemRequest(iterator);
                }
            });
            // Trace holds the ids and the serialized publish parameter exactly as set on the
            // request.
            Map<String, String> traceMap = new HashMap<>();
            traceMap.put("status", "start");
            JSONObject object = new JSONObject();
            object.put("itemId", request.getItemId());
            object.put("liveId", request.getLiveId());
            object.put("publishParam", request.getPublishParam());
            traceMap.put("params", object.toJSONString());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlPreAddItem", mToken, mLiveId, traceMap);
        }
    }

    @Override
    public void onBackPressed() {
        // While a batch is sending, back does nothing, so the screen cannot close mid-chain while
        // callbacks still update its views.
        if (mSendProgressLayout != null && mSendProgressLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }
}
