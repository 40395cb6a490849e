/*
 * Runs an anchor-side panel with three product lists switched by tabs ("normal", "topAsk",
 * "topCart"), plus a subscription-check panel and an error text, all in one inflated layout.
 * onCreateView builds the views and adapters, and onResume reselects the current tab. Each
 * selection sends a network request for that type; on success the matching adapter or the
 * subscription panel is filled, otherwise a fallback message is shown. When a response asks for
 * polling, a main-thread Handler repeats the request for mCurrentType, and tab switches, pause and
 * destroy clear pending messages. onResume and onPause also report exposure and stay time through
 * UT.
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
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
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

public class AssistantGoodsFrameAnchor extends AnchorBaseFrame implements View.OnClickListener {
    private RecyclerView mOrderRecyclerView;
    private RecyclerView mTopCartRecyclerView;
    private RecyclerView mTopAskRecyclerView;
    private RecyclerView mSubscribeInfoRecyclerView;
    private View mSubscribeInfoContainer;
    private FrameLayout mGoodsContainer;
    private TextView mDescMsgTxt;
    private TextView mTextOrder;
    private TextView mTopAsk;
    private TextView mTopCart;
    private String mLiveId;
    /**
     * Null until the first onResume, which then picks "normal"; afterwards one of the three type
     * strings, compared against each response's type to skip view updates for a tab no longer
     * shown.
     */
    private String mCurrentType;
    private String mPageName;
    private String mSpm;
    /**
     * Set by setData; read in onCreateView for background and container height and passed to every
     * adapter, so setData must run before onCreateView to take effect.
     */
    boolean mAssistantAlone;

    /**
     * Milliseconds, from the last polling response. Once above zero it stays set, and later
     * request errors reschedule a poll instead of showing error text.
     */
    private int mPollInterval;
    
    private AssistantManagerListAdapter mManagerListOrderAdapter;
    private AssistantManagerListAdapter mManagerListTopCartAdapter;
    private AssistantManagerListAdapter mManagerListTopAskAdapter;
    private AssistantSubscribeInfoListAdapter mSubscribeInfoAdapter;
    
    private TextView mErrorMsgTxt;
    private TextView mSubscribeInfoDescTxt;
    private TextView mTipsView;
    private View mContentView;

    /**
     * Seconds since the epoch, taken in onResume; zero means there is no stay time to report on
     * pause.
     */
    private long mStartTime;
    /**
     * True between onResume and onPause; guards both against repeated calls and decides whether
     * responses may schedule another poll.
     */
    boolean mResume;

    /**
     * Created lazily by initHandler on the first onResume, so code that can run earlier checks it
     * for null.
     */
    private Handler mHandler;

    public AssistantGoodsFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Inflated without a parent; getView hands this view to the base frame.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_assistant_manager_layout, null);
        this.mOrderRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_order_recyclerview);
        this.mTopAskRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_topask_recyclerview);
        this.mTopCartRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_topcart_recyclerview);
        this.mSubscribeInfoRecyclerView = (RecyclerView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_recyclerview);
        this.mSubscribeInfoContainer = mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_container);
        mTipsView = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_tips);
        mTextOrder = (TextView) mContentView.findViewById(R.id.assistant_goods_order);
        mDescMsgTxt=mContentView.findViewById(R.id.kb_assistant_goods_hot_desc);
        mTextOrder.setOnClickListener(this);
        mTopAsk = (TextView) mContentView.findViewById(R.id.assistant_goods_topask);
        mTopAsk.setOnClickListener(this);
        mTopCart = (TextView) mContentView.findViewById(R.id.assistant_goods_topcart);
        mTopCart.setOnClickListener(this);
        // The topCart tab starts hidden, but its list and adapter are still built below, and
        // onResume reselects it if mCurrentType is already "topCart".
        mTopCart.setVisibility(View.GONE);
        this.mErrorMsgTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_empty_msg);
        mSubscribeInfoDescTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_goods_subscibecheckinfo_desc);
        mGoodsContainer=mContentView.findViewById(R.id.kb_assistant_goods_hot);

        if(mAssistantAlone){
            mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_bottom_bg2));
        }else {
            // Embedded mode tints only the filter bar and description row; standalone mode gives
            // the whole panel a drawable background instead.
            mContentView.findViewById(R.id.assistant_goods_filter_container).setBackgroundColor(0x24ffffff);
            mContentView.findViewById(R.id.assistant_goods_desc).setBackgroundColor(0x24ffffff);
        }

        // One decoration instance is shared by the three product lists; the subscription list gets
        // none.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(mContext.getDrawable(R.drawable.kb_assistant_goods_divider));

        this.mManagerListOrderAdapter = new AssistantManagerListAdapter(mContext);
        // The last argument tags each adapter with the same type string that is sent as the
        // request's "type" parameter.
        this.mManagerListOrderAdapter.setExposureParams(mLiveId, mPageName,mSpm,mAssistantAlone,"normal");
        this.mSubscribeInfoAdapter = new AssistantSubscribeInfoListAdapter(mContext);
        this.mSubscribeInfoAdapter.setExposureParams(mLiveId, mPageName,mSpm,mAssistantAlone);
        this.mSubscribeInfoRecyclerView.setAdapter(this.mSubscribeInfoAdapter);
        this.mSubscribeInfoRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        this.mOrderRecyclerView.setAdapter(this.mManagerListOrderAdapter);
        this.mOrderRecyclerView.addItemDecoration(dividerItemDecoration);
        this.mOrderRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        this.mManagerListTopAskAdapter = new AssistantManagerListAdapter(mContext);
        this.mManagerListTopAskAdapter.setExposureParams(mLiveId, mPageName,mSpm,mAssistantAlone,"topAsk");
        this.mTopAskRecyclerView.setAdapter(this.mManagerListTopAskAdapter);
        this.mTopAskRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        this.mTopAskRecyclerView.addItemDecoration(dividerItemDecoration);

        this.mManagerListTopCartAdapter = new AssistantManagerListAdapter(mContext);
        this.mManagerListTopCartAdapter.setExposureParams(mLiveId, mPageName,mSpm,mAssistantAlone,"topCart");
        this.mTopCartRecyclerView.setAdapter(this.mManagerListTopCartAdapter);
        this.mTopCartRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        this.mTopCartRecyclerView.addItemDecoration(dividerItemDecoration);
        // When embedded, the goods container fills its parent; the cast requires that parent to be
        // a LinearLayout.
        if(!mAssistantAlone){
            ((LinearLayout.LayoutParams)(mGoodsContainer.getLayoutParams())).height=ViewGroup.LayoutParams.MATCH_PARENT;
            mGoodsContainer.requestLayout();
        }
    }

    @Override
    public View getView() {
        return mContentView;
    }

    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        // Bound to the main looper so the re-request and the view updates it leads to run on the
        // UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 256 is the only message posted; it re-requests mCurrentType, not necessarily the
                // type of the response that scheduled it.
                if (msg.what == 256) {
                    requestAssistantInfo(mCurrentType);
                }
            }
        };
    }

    /**
     * Sends one request with liveId and type; the final type is captured so each callback can tell
     * whether the response still matches the selected tab.
     */
    private void requestAssistantInfo(final String type) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.item.list";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMaps = new HashMap<>();
        paramMaps.put("liveId", mLiveId);
        paramMaps.put("type", type);
        request.paramMap = paramMaps;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    final AssistantManagerData data = JSON.parseObject(response.data.toJSONString(), AssistantManagerData.class);
                    // A non-empty downgrade message replaces the content with that text and
                    // returns before any poll is scheduled.
                    if(data != null && !TextUtils.isEmpty(data.downgradeMessage)){
                        showErrorMsg(data.downgradeMessage,type);
                        return;
                    }
                    // Nothing to show: no items and no subscription requireList. For example,
                    // empty items with a null subscibeCheckInfo on "topAsk" shows the topAsk
                    // default text, if topAsk is still current.
                    if((data == null || data.items == null || data.items.size() == 0) && (data.subscibeCheckInfo == null || data.subscibeCheckInfo.requireList == null)){
                        showErrorMsg(null,type);
                        return;
                    }
                    initDataAndUpdateView(data, type);
                    // Polls only while resumed. Pending messages are removed first so at most one
                    // poll is queued; a pollInterval of 5000 repeats the current tab's request
                    // five seconds later.
                    if (mResume && data != null && data.poll && data.pollInterval > 0) {
                        mPollInterval = data.pollInterval;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(256, data.pollInterval);

                    }

                } else {
                    showErrorMsg(null, type);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Once a poll interval is known, failures stay silent and retry after that
                // interval while resumed; otherwise the fixed text plus the server's errorMsg is
                // shown, or the text alone when the response is null.
                if (mPollInterval > 0) {
                    if (mResume) {
                        mHandler.sendEmptyMessageDelayed(256, mPollInterval);
                    }
                } else {
                    showErrorMsg("请求出错，请稍后重试" + (response != null ? response.errorMsg : ""), type);
                }

            }
        }, request);
    }

    /**
     * 更新视图
     *
     * @param data
     * @param type
     */
    private void initDataAndUpdateView(AssistantManagerData data, String type) {
        // Drops responses for a tab the user has since left, so they cannot overwrite the visible
        // list.
        if (data == null || !TextUtils.equals(type, mCurrentType)) {
            return;
        }
        // The subscription panel is used only when items is null and requireList has entries; it
        // hides all three lists. Otherwise only the list for this type is filled and shown, and
        // the other lists keep the visibility set by tab selection.
        if(data.items == null && data.subscibeCheckInfo != null && data.subscibeCheckInfo.requireList != null && data.subscibeCheckInfo.requireList.size() > 0){
            mOrderRecyclerView.setVisibility(View.GONE);
            mTopAskRecyclerView.setVisibility(View.GONE);
            mTopCartRecyclerView.setVisibility(View.GONE);
            mSubscribeInfoContainer.setVisibility(View.VISIBLE);
            mSubscribeInfoAdapter.setItems(data.subscibeCheckInfo.requireList);
            mSubscribeInfoAdapter.notifyDataSetChanged();
            mErrorMsgTxt.setVisibility(View.GONE);
            mSubscribeInfoDescTxt.setText(data.subscibeCheckInfo.desc);
            mTipsView.setText(data.subscibeCheckInfo.tips);
        }else{
            mSubscribeInfoContainer.setVisibility(View.GONE);
            mErrorMsgTxt.setVisibility(View.GONE);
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
    }

    /**
     * An explicit message wins. An empty one is replaced by the type's default only when the type
     * is current, and only then is that type's adapter cleared.
     */
    private void showErrorMsg(String errorMsg, String type) {
        // 如果errorMsg为空，则获取默认的展示字段，如果为空，则不展示错误信息
        if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                errorMsg = "当前宝贝口袋内暂无商品，快快上架吧";
            } else if (type.equals("topAsk")) {
                errorMsg = "暂无商品热度，快给宝宝们推荐好货吧";
            } else if (type.equals("topCart")) {
                errorMsg = "暂无宝贝热度，快给宝宝们推荐好货吧";
            }
        }
        // 清空当前类型对应列表的数据
        AssistantManagerListAdapter currentAdapter = null;
        if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                currentAdapter = mManagerListOrderAdapter;
            } else if (type.equals("topAsk")) {
                currentAdapter = mManagerListTopAskAdapter;
            } else if (type.equals("topCart")) {
                currentAdapter = mManagerListTopCartAdapter;
            }
        }
        if (currentAdapter != null) {
            currentAdapter.setItems(null);
        }

        // A stale type with no explicit text ends here, so the views are left untouched.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        // A shown message takes over the content area: every list and the subscription container
        // are hidden.
        mErrorMsgTxt.setText(errorMsg);
        mErrorMsgTxt.setVisibility(View.VISIBLE);
        mTopCartRecyclerView.setVisibility(View.GONE);
        mTopAskRecyclerView.setVisibility(View.GONE);
        mOrderRecyclerView.setVisibility(View.GONE);
        mSubscribeInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Runs right after a tab click and uses the adapter's items from earlier loads. If the chosen
     * tab already has items the error text is hidden; if it has none its default text shows until
     * the new response arrives. For example, 0 cached topAsk items shows the default, while 3
     * hides the error.
     */
    private void handleErrorMsg(String type) {
        String errorMsg = "";
        AssistantManagerListAdapter currentAdapter = null;
        if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(type)) {
            if (type.equals("normal")) {
                errorMsg = "当前宝贝口袋内暂无商品，快快上架吧";
                currentAdapter = mManagerListOrderAdapter;
            } else if (type.equals("topAsk")) {
                errorMsg = "暂无宝贝热度，快给宝宝们推荐好货吧";
                currentAdapter = mManagerListTopAskAdapter;
            } else if (type.equals("topCart")) {
                errorMsg = "暂无宝贝热度，快给宝宝们推荐好货吧";
                currentAdapter = mManagerListTopCartAdapter;
            }
        }
        if (TextUtils.isEmpty(errorMsg) || (currentAdapter != null && currentAdapter.getItemCount() > 0)) {
            mErrorMsgTxt.setVisibility(View.GONE);
            return;
        }
        showErrorMsg(errorMsg, type);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Clearing pending messages stops further polls; resetting mResume keeps an in-flight
        // response from scheduling a new one.
        super.onDestroy();
        mResume = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onPause() {
        // Pause work runs once per resume, so stay time is not reported twice.
        if(!mResume){
            return;
        }
        mResume = false;
        super.onPause();
        if (mHandler != null) {
            // Cancels the queued poll so no request fires while paused; onResume restarts it
            // through tab reselection.
            mHandler.removeCallbacksAndMessages(null);
        }
        Map<String, String> exposeArgs = new HashMap<>();
        exposeArgs.put("account_id", Login.getUserId());
        if(mStartTime>0){
            // Whole seconds: resumed at 1000 s and paused at 1075 s gives "75". Skipped when
            // mStartTime is zero.
            exposeArgs.put("stay_time", String.valueOf(((System.currentTimeMillis() / 1000) - mStartTime)));
        }
        exposeArgs.put("live_id", mLiveId);
        exposeArgs.put("spm-cnt", mSpm);
        exposeArgs.put("user_id", Login.getUserId());
        // Reset so the next stay time starts from the next onResume.
        mStartTime=0L;
        UT.utCustom(mPageName, 2201, "hotitem_EXP", "", mLiveId, exposeArgs);
    }

    @Override
    public void onResume() {
        // Ignores a second resume without a pause, which would reset the start time and send
        // exposures again.
        if(mResume){
            return;
        }
        mStartTime=(System.currentTimeMillis() / 1000);
        mResume = true;
        super.onResume();
        // Drops any poll left from before, because reselecting the tab below sends a fresh
        // request.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // All three tab labels are reported on each resume, including the hidden topCart tab.
        userTrackShow("normal");
        userTrackShow("topAsk");
        userTrackShow("topCart");

        // Must precede tab selection: the request it sends may schedule polls through mHandler in
        // its success callback.
        initHandler();
        // A null or empty type falls back to "normal"; otherwise the previous tab is restored and
        // re-requested.
        if (TextUtils.isEmpty(mCurrentType) || mCurrentType.equals("normal")) {
            onOrderSelected();
        } else if (mCurrentType.equals("topAsk")) {
            onTopAskSelected();
        } else if (mCurrentType.equals("topCart")) {
            onTopCartSelected();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch first selects the tab, which sets mCurrentType, so handleErrorMsg then
        // checks the new tab.
        if (view.getId() == R.id.assistant_goods_order) {
            onOrderSelected();
            handleErrorMsg(mCurrentType);
        } else if (view.getId() == R.id.assistant_goods_topask) {
            onTopAskSelected();
            handleErrorMsg(mCurrentType);
        } else if (view.getId() == R.id.assistant_goods_topcart) {
            onTopCartSelected();
            handleErrorMsg(mCurrentType);
        }
    }

    /**
     * mCurrentType is set before the request so the response's type matches it, and the old tab's
     * pending poll is removed. The list shows at once and the response may hide it again.
     * userTrack also runs when onResume calls this.
     */
    private void onOrderSelected() {
        mTextOrder.setSelected(true);
        mTopAsk.setSelected(false);
        mTopCart.setSelected(false);
        mCurrentType = "normal";
        if (null != mHandler) {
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
        userTrack();
    }

    /**
     * Exposure event for one tab label; onResume calls it once per type.
     */
    private void userTrackShow(String labelType){
        Map<String, String> exposeArgs = new HashMap<>();
        /*埋点：labelType，曝光*/
        exposeArgs.put("account_id", Login.getUserId());
        exposeArgs.put("live_id", mLiveId);
        exposeArgs.put("spm-cnt", mSpm);
        exposeArgs.put("user_id", Login.getUserId());
        exposeArgs.put("label_type", labelType);
        UT.utCustom(mPageName, 2201, "hotitemlabel_EXP", "", mLiveId, exposeArgs);
    }

    /**
     * Click event tagged with mCurrentType, so it must run after the selection has updated that
     * field.
     */
    private void userTrack(){
        Map<String, String> exposeArgs = new HashMap<>();
        /*埋点：labelType，点击，播主版*/
        exposeArgs.put("account_id", Login.getUserId());
        exposeArgs.put("live_id", mLiveId);
        exposeArgs.put("user_id", Login.getUserId());
        exposeArgs.put("spm-cnt", mSpm);
        exposeArgs.put("label_type", mCurrentType);
        UT.utCustom(mPageName, 2101, "hotitemlabel_CLK", "", mLiveId, exposeArgs);
    }

    /**
     * Same sequence as onOrderSelected for "topAsk": set the type, cancel the poll, request, then
     * show only the topAsk list.
     */
    private void onTopAskSelected() {
        mTextOrder.setSelected(false);
        mTopAsk.setSelected(true);
        mTopCart.setSelected(false);
        mCurrentType = "topAsk";
        if (null != mHandler) {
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
     * Same sequence for "topCart"; reachable from onResume even though its tab button is hidden.
     */
    private void onTopCartSelected() {
        mTextOrder.setSelected(false);
        mTopAsk.setSelected(false);
        mTopCart.setSelected(true);
        mCurrentType = "topCart";
        if (null != mHandler) {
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
     * Must be called before onCreateView, which passes these values to the adapters; requests and
     * tracking read the fields each time they run.
     */
    public void setData(String liveId,String pageName,String spm,boolean alone){
        mLiveId=liveId;
        mPageName=pageName;
        mSpm=spm;
        mAssistantAlone=alone;
    }

}
