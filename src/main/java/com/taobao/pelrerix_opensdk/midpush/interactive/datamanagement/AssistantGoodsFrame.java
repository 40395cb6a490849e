/*
 * Shows a live room's goods in three tabs ("normal", "topAsk", "topCart"), each with its own list
 * and adapter, plus a subscription-check panel and an error/empty text that can replace the lists.
 * Selecting a tab sets mCurrentType, cancels any pending poll and requests that type's item list;
 * a successful response fills the matching adapter only if its type is still current. When the
 * response asks for polling and the frame is resumed, a main-looper handler re-requests the
 * current type after the given delay. setData must run before onCreateView, because the adapters
 * and backgrounds are configured from its values at view creation.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantManagerData;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class AssistantGoodsFrame extends BaseFrame implements View.OnClickListener {
    /**
     * Chooses the styling in onCreateView: true puts a drawable behind the whole view; false gives
     * the filter and description rows a translucent background and stretches the goods container
     * to full height.
     */
    boolean mAssistantAlone;
    private TextView mTopAsk;

    /**
     * Last positive pollInterval from a successful response, in milliseconds. Nothing in this
     * class resets it, so once polling has started, request errors are retried quietly instead of
     * being shown.
     */
    private int mPollInterval;

    /**
     * The only message code the handler reacts to; every pending copy is cleared with
     * removeCallbacksAndMessages before a new one is queued.
     */
    private static final int MSG_POLL_RESOURCE = 0x100;

    private View mContentView;
    private AssistantSubscribeInfoListAdapter mSubscribeInfoAdapter;
    private String mLiveId;
    private String mPageName;
    private String mSpm;

    private RecyclerView mOrderRecyclerView;
    private RecyclerView mTopAskRecyclerView;
    private RecyclerView mTopCartRecyclerView;

    private View mSubscribeInfoContainer;
    private RecyclerView mSubscribeInfoRecyclerView;

    private TextView mTipsView;
    /**
     * "normal", "topAsk" or "topCart", or null before the first selection; responses for any other
     * type are treated as stale.
     */
    private String mCurrentType;

    private AssistantManagerListAdapter mManagerListOrderAdapter;
    private AssistantManagerListAdapter mManagerListTopAskAdapter;
    private AssistantManagerListAdapter mManagerListTopCartAdapter;

    /**
     * Created lazily by initHandler on the first onResume, so it is null before then and every
     * cancel call checks for null.
     */
    private Handler mHandler;
    private TextView mTextOrder;
    private TextView mTopCart;

    private TextView mDescMsgTxt;
    private TextView mErrorMsgTxt;
    private TextView mSubscribeInfoDescTxt;
    private FrameLayout mGoodsContainer;

    public AssistantGoodsFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // The ViewStub argument is not used; the inflated view is handed out through getView.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_assistant_manager_layout, null);
        mOrderRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_order_recyclerview);
        mTopAskRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_topask_recyclerview);
        mTopCartRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_topcart_recyclerview);
        mSubscribeInfoRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_recyclerview);
        mSubscribeInfoContainer = mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_container);
        mTipsView = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_tips);

        mTextOrder = (TextView) mContentView.findViewById(R.id.assistant_goods_order);
        mDescMsgTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_hot_desc);
        mTextOrder.setOnClickListener(this);

        mTopAsk = (TextView) mContentView.findViewById(R.id.assistant_goods_topask);
        mTopAsk.setOnClickListener(this);
        mTopCart = (TextView) mContentView.findViewById(R.id.assistant_goods_topcart);
        mTopCart.setOnClickListener(this);
        mErrorMsgTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_empty_msg);
        mSubscribeInfoDescTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_desc);
        mGoodsContainer = (FrameLayout) mContentView.findViewById(R.id.kb_assistant_goods_hot);
        if (mAssistantAlone) {
            mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_bottom_bg2));
        } else {
            mContentView.findViewById(R.id.assistant_goods_filter_container).setBackgroundColor(0x24ffffff);
            mContentView.findViewById(R.id.assistant_goods_desc).setBackgroundColor(0x24ffffff);
        }

        // One divider instance is shared by the three goods lists; the subscription list gets
        // none.
        DividerItemDecoration divider = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(mContext.getDrawable(R.drawable.kb_assistant_goods_divider));

        mManagerListOrderAdapter = new AssistantManagerListAdapter(mContext);
        // The last argument matches the type string that is sent with requests for this list.
        mManagerListOrderAdapter.setExposureParams(mLiveId, mPageName, mSpm, mAssistantAlone, "normal");

        mSubscribeInfoAdapter = new AssistantSubscribeInfoListAdapter(mContext);
        mSubscribeInfoAdapter.setExposureParams(mLiveId, mPageName, mSpm, mAssistantAlone);

        mSubscribeInfoRecyclerView.setAdapter(mSubscribeInfoAdapter);
        mSubscribeInfoRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));

        mOrderRecyclerView.setAdapter(mManagerListOrderAdapter);
        mOrderRecyclerView.addItemDecoration(divider);
        mOrderRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));

        mManagerListTopAskAdapter = new AssistantManagerListAdapter(mContext);
        mManagerListTopAskAdapter.setExposureParams(mLiveId, mPageName, mSpm, mAssistantAlone, "topAsk");
        mTopAskRecyclerView.setAdapter(mManagerListTopAskAdapter);
        mTopAskRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mTopAskRecyclerView.addItemDecoration(divider);

        mManagerListTopCartAdapter = new AssistantManagerListAdapter(mContext);
        mManagerListTopCartAdapter.setExposureParams(mLiveId, mPageName, mSpm, mAssistantAlone, "topCart");
        mTopCartRecyclerView.setAdapter(mManagerListTopCartAdapter);
        mTopCartRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mTopCartRecyclerView.addItemDecoration(divider);

        // The cast requires the goods container's parent to be a LinearLayout.
        if (!mAssistantAlone){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mGoodsContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mGoodsContainer.requestLayout();
        }
    }

    @Override
    public View getView() {
        return mContentView;
    }

    /**
     * Idempotent, so repeated onResume calls keep a single handler. Because it runs on the main
     * looper, a poll re-requests whatever mCurrentType is when the message fires, not the type
     * that scheduled it.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_POLL_RESOURCE) {
                    requestAssistantInfo(mCurrentType);
                }
            }
        };
    }

    /**
     * Each call sends one item-list request for the given type. The callbacks capture that type so
     * the view code can tell whether the response still belongs to the visible tab.
     */
    private void requestAssistantInfo(final String type) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.item.list";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("liveId", mLiveId);
        requestParams.put("type", type);
        request.paramMap = requestParams;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Passing a null message means the default empty text appears only if this type is
                // still the current tab.
                if (response == null || response.data == null) {
                    showErrorMsg(null, type);
                    return;
                }

                // The generic response data is serialized back to JSON and parsed into the typed
                // model.
                AssistantManagerData data = JSON.parseObject(response.data.toJSONString(),
                        AssistantManagerData.class);
                // A non-empty downgrade message takes precedence even when items are present. It
                // is shown whether or not this type is still current.
                if (data != null && !TextUtils.isEmpty(data.downgradeMessage)) {
                    showErrorMsg(data.downgradeMessage, type);
                    return;
                }

                // With no items, processing continues only if a require list exists, even an empty
                // one. For example, items [] with requireList [] goes on to initDataAndUpdateView,
                // which shows an empty list for this tab.
                if (data == null || data.items == null || data.items.size() == 0) {
                    if (data.subscibeCheckInfo == null || data.subscibeCheckInfo.requireList == null) {
                        showErrorMsg(null, type);
                        return;
                    }
                }

                initDataAndUpdateView(data, type);

                // Polling is scheduled only while resumed and only when the response asks for it,
                // so it stops as soon as a response omits poll. Clearing first keeps at most one
                // poll queued; with pollInterval 5000, the next request goes out about 5 seconds
                // later.
                if (mResume && data != null && data.poll && data.pollInterval > 0) {
                    mPollInterval = data.pollInterval;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_POLL_RESOURCE, data.pollInterval);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Once polling has begun, errors reschedule silently at the last interval, but
                // only while resumed. Before that, the server's error text is appended to the
                // generic message and shown, whatever the current tab is.
                if (mPollInterval > 0) {
                    if (mResume) {
                        mHandler.sendEmptyMessageDelayed(MSG_POLL_RESOURCE, mPollInterval);
                    }
                } else {
                    showErrorMsg("请求出错，请稍后重试" + (response != null ? response.errorMsg : ""), type);
                }
            }
        }, request);
    }

    /**
     * Drops responses whose type is no longer current. For example, if the user taps topAsk while
     * a normal request is in flight, the normal response is ignored. When items are null and the
     * require list is non-empty, the subscription panel replaces all three lists.
     */
    private void initDataAndUpdateView(AssistantManagerData data, String type) {
        if (data == null || !TextUtils.equals(type, mCurrentType)) {
            return;
        }
        if (data.items == null) {
            if (data.subscibeCheckInfo != null && data.subscibeCheckInfo.requireList != null && data.subscibeCheckInfo.requireList.size() > 0) {
                mOrderRecyclerView.setVisibility(View.GONE);
                mTopAskRecyclerView.setVisibility(View.GONE);
                mTopCartRecyclerView.setVisibility(View.GONE);
                mSubscribeInfoContainer.setVisibility(View.VISIBLE);
                mSubscribeInfoAdapter.setItems(data.subscibeCheckInfo.requireList);
                mSubscribeInfoAdapter.notifyDataSetChanged();

                mErrorMsgTxt.setVisibility(View.GONE);
                mSubscribeInfoDescTxt.setText(data.subscibeCheckInfo.desc);
                mTipsView.setText(data.subscibeCheckInfo.tips);
                return;
            }
        }
        // Reached both for normal item data and for null items with an empty or missing require
        // list; in the latter case the adapter is given null items.
        mSubscribeInfoContainer.setVisibility(View.GONE);
        mErrorMsgTxt.setVisibility(View.GONE);

        // Only the matching list is updated and shown. Hiding the other lists is left to the
        // tab-selection methods.
        if ("normal".equals(type)) {
            mManagerListOrderAdapter.setItems(data.items);
            mManagerListOrderAdapter.notifyDataSetChanged();
            mOrderRecyclerView.setVisibility(View.VISIBLE);
        } else if ("topAsk".equals(type)) {
            mManagerListTopAskAdapter.setItems(data.items);
            mManagerListTopAskAdapter.notifyDataSetChanged();
            mTopAskRecyclerView.setVisibility(View.VISIBLE);
        } else if ("topCart".equals(type)) {
            mManagerListTopCartAdapter.setItems(data.items);
            mManagerListTopCartAdapter.notifyDataSetChanged();
            mTopCartRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty msg is replaced by the tab's default empty-state text only when type is the current
     * tab. Likewise, only the current tab's adapter is cleared, and only through setItems
     * without a notify. For a stale type with no message, nothing visible changes.
     */
    private void showErrorMsg(String msg, String type) {
        // The default text is picked only for the current tab, so a stale response with no message
        // leaves msg empty and returns early below.
        if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                msg = "当前宝贝口袋内暂无商品，快快上架吧";
            } else if (type.equals("topAsk")) {
                msg = "暂无商品热度，快给宝宝们推荐好货吧";
            } else if (type.equals("topCart")) {
                msg = "暂无宝贝热度，快给宝宝们推荐好货吧";
            }
        }

        AssistantManagerListAdapter adapter = null;

        if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                adapter = mManagerListOrderAdapter;
            } else if (type.equals("topAsk")) {
                adapter = mManagerListTopAskAdapter;
            } else if (type.equals("topCart")) {
                adapter = mManagerListTopCartAdapter;
            }
        }

        if (adapter != null) {
            adapter.setItems(null);
        }

        // Past this point the message is shown even for a type that is no longer current.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // An error replaces all content: the three lists and the subscription panel are hidden.
        mErrorMsgTxt.setText(msg);
        mErrorMsgTxt.setVisibility(View.VISIBLE);
        mTopCartRecyclerView.setVisibility(View.GONE);
        mTopAskRecyclerView.setVisibility(View.GONE);
        mOrderRecyclerView.setVisibility(View.GONE);
        mSubscribeInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Runs right after a tab click, while that tab's request is still in flight. It shows the
     * tab's default empty text immediately if the adapter reports no items (for example, on the
     * first visit or after showErrorMsg cleared it); otherwise it hides any earlier error text.
     */
    private void handleErrorMsg(String type) {
        String msg = "";
        AssistantManagerListAdapter adapter = null;
        if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                msg = "当前宝贝口袋内暂无商品，快快上架吧";
                adapter = mManagerListOrderAdapter;
            } else if (type.equals("topAsk")) {
                msg = "暂无宝贝热度，快给宝宝们推荐好货吧";
                adapter = mManagerListTopAskAdapter;
            } else if (type.equals("topCart")) {
                msg = "暂无宝贝热度，快给宝宝们推荐好货吧";
                adapter = mManagerListTopCartAdapter;
            }
        }

        // msg is non-empty only when type is current, and then adapter is always set as well.
        if (!TextUtils.isEmpty(msg) && (adapter == null || adapter.getItemCount() <= 0)) {
            showErrorMsg(msg, type);
            return;
        }

        mErrorMsgTxt.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued polls so no request is sent after the frame is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Makes onResume and onPause run once per transition, and gates poll scheduling in the request
     * callbacks.
     */
    boolean mResume;
    /**
     * Epoch seconds recorded on resume; 0 means no stay time is reported.
     */
    private long mStartTime;

    @Override
    public void onPause() {
        if (!mResume) {
            return;
        }
        mResume = false;
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        Map<String, String> userTrackProp = new HashMap<String, String>();
        userTrackProp.put("account_id", Login.getUserId());
        if (mStartTime > 0) {
            // Stay time in whole seconds: resuming at 1000 and pausing at 1045 reports "45".
            long stayTime = System.currentTimeMillis() / 1000 - mStartTime;
            userTrackProp.put("stay_time", String.valueOf(stayTime));
        }
        userTrackProp.put("live_id", mLiveId);
        userTrackProp.put("spm-cnt", mSpm);
        userTrackProp.put("user_id", Login.getUserId());
        // Reset so a later pause without a resume reports no stay time.
        mStartTime = 0;

        // Page exposure event carrying the stay time, sent once per pause.
        UT.utCustom(mPageName, 2201, "hotitem_EXP", "", mLiveId, userTrackProp);
    }

    @Override
    public void onResume() {
        if (mResume) {
            return;
        }
        // Start time is taken before the duplicate guard is armed, so only the first of repeated
        // resumes is timed.
        mStartTime = System.currentTimeMillis() / 1000;
        mResume = true;
        super.onResume();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Each resume reports one label exposure for each of the three tabs.
        userTrackShow("normal");
        userTrackShow("topAsk");
        userTrackShow("topCart");

        // Must come before the tab selection below, because a successful response dereferences
        // mHandler when scheduling a poll.
        initHandler();
        // Defaults to the order tab when no tab was chosen. Otherwise it re-requests the tab that
        // was shown before the pause, which restarts polling.
        if (TextUtils.isEmpty(mCurrentType) || mCurrentType.equals("normal")) {
            onOrderSelected();
        } else if (mCurrentType.equals("topAsk")) {
            onTopAskSelected();
        } else if (mCurrentType.equals("topCart")) {
            onTopCartSelected();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click first selects the tab, which sets mCurrentType, and then checks the empty
        // state for the new type.
        if (v.getId() == R.id.assistant_goods_order) {
            onOrderSelected();
            handleErrorMsg(mCurrentType);
        } else if (v.getId() == R.id.assistant_goods_topask) {
            onTopAskSelected();
            handleErrorMsg(mCurrentType);
        } else if (v.getId() == R.id.assistant_goods_topcart) {
            onTopCartSelected();
            handleErrorMsg(mCurrentType);
        }
    }

    /**
     * mCurrentType is set before the request so its response passes the staleness check, and the
     * pending poll is cancelled so the old tab stops polling. The request is asynchronous, so the
     * list is shown now and filled later.
     */
    private void onOrderSelected() {
        mTextOrder.setSelected(true);
        mTopAsk.setSelected(false);
        mTopCart.setSelected(false);
        mCurrentType = "normal";

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        requestAssistantInfo(mCurrentType);

        mOrderRecyclerView.setVisibility(View.VISIBLE);
        mTopCartRecyclerView.setVisibility(View.GONE);
        mTopAskRecyclerView.setVisibility(View.GONE);
        mTextOrder.setTextColor(0xffffffff);
        mTopAsk.setTextColor(0xffc1c1c1);
        mTopCart.setTextColor(0xffc1c1c1);

        mDescMsgTxt.setText("直播间最新上架商品，快快讲解吧");
        // A click event is logged on every selection, including the one onResume triggers.
        userTrack();
    }

    /**
     * Label exposure event; onResume sends one for each tab.
     */
    private void userTrackShow(String labelType) {
        Map<String, String> userTrackProp = new HashMap<String, String>();
        userTrackProp.put("account_id", Login.getUserId());
        userTrackProp.put("live_id", mLiveId);
        userTrackProp.put("spm-cnt", mSpm);
        userTrackProp.put("user_id", Login.getUserId());
        userTrackProp.put("label_type", labelType);

        UT.utCustom(mPageName, 2201, "hotitemlabel_EXP", "", mLiveId, userTrackProp);
    }

    /**
     * Click event tagged with the tab that has just been selected.
     */
    private void userTrack() {
        Map<String, String> userTrackProp = new HashMap<String, String>();
        userTrackProp.put("account_id", Login.getUserId());
        userTrackProp.put("live_id", mLiveId);
        userTrackProp.put("user_id", Login.getUserId());
        userTrackProp.put("spm-cnt", mSpm);
        userTrackProp.put("label_type", mCurrentType);

        UT.utCustom(mPageName, 2101, "hotitemlabel_CLK", "", mLiveId, userTrackProp);
    }

    /**
     * Same sequence as onOrderSelected, for the topAsk list.
     */
    private void onTopAskSelected() {
        mTextOrder.setSelected(false);
        mTopAsk.setSelected(true);
        mTopCart.setSelected(false);
        mCurrentType = "topAsk";

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        requestAssistantInfo(mCurrentType);
        mOrderRecyclerView.setVisibility(View.GONE);
        mTopCartRecyclerView.setVisibility(View.GONE);
        mTopAskRecyclerView.setVisibility(View.VISIBLE);

        mTopAsk.setTextColor(0xffffffff);
        mTextOrder.setTextColor(0xffc1c1c1);
        mTopCart.setTextColor(0xffc1c1c1);

        mDescMsgTxt.setText("用户主动预约开讲提醒商品，请务必标记讲解哦！");
        userTrack();
    }

    /**
     * Same sequence as onOrderSelected, for the topCart list.
     */
    private void onTopCartSelected() {
        mTextOrder.setSelected(false);
        mTopAsk.setSelected(false);
        mTopCart.setSelected(true);
        mCurrentType = "topCart";

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        requestAssistantInfo(mCurrentType);
        mOrderRecyclerView.setVisibility(View.GONE);
        mTopCartRecyclerView.setVisibility(View.VISIBLE);
        mTopAskRecyclerView.setVisibility(View.GONE);

        mTextOrder.setTextColor(0xffc1c1c1);
        mTopAsk.setTextColor(0xffc1c1c1);
        mTopCart.setTextColor(0xffffffff);

        mDescMsgTxt.setText("近3分钟商品实时点击，讲讲商品卖点优惠吧？");
        userTrack();
    }

    /**
     * Must be called before onCreateView, because the adapters and backgrounds take these values
     * at that moment; the live id is also read by every later request and tracking event.
     */
    public void setData(String liveId, String pageName, String spm, boolean alone) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = alone;
    }
}
