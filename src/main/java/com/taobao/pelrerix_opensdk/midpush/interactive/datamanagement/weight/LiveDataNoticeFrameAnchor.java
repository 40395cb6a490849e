/*
 * Shows a rotating panel of notices for a live session, fetched by polling a remote notice-board
 * endpoint. setData stores the ids and creates a main-looper Handler that runs
 * requestNoticeDataInfo. Each response saves the etag, replaces the notice list when it is
 * non-empty, and schedules message 1001 after pollInterval milliseconds. On 1001 the handler
 * requests again, flips the ViewSwitcher to its other child and fills that child through
 * updateView, using the mCount cursor. Action buttons open the notice's URL and log a click, and
 * an observed success event greys out matching actions both on screen and in the list. onPause
 * sets mStop and clears queued messages so that late responses are dropped, and onResume starts
 * polling again.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDataNoticeFrameAnchor extends AnchorBaseFrame implements IEventObserver {

    /**
     * One holder per ViewSwitcher child, indexed by child position so updateView can find the
     * views of the displayed child.
     */
    private NoticeHolder[] mNoticeHolder;
    private int mHolderCount = 0;
    private View mContentView;
    private Handler mHandler;
    private String mLiveId;
    private String mPageName;
    /**
     * Set once a remote header background has been applied, so later responses do not load it
     * again.
     */
    boolean mBGChanged;
    /**
     * Etag from the last parsed response, sent back with the next request.
     */
    private String mEtag;
    private String mSpm;
    /**
     * Delay in milliseconds between polls, taken from the last parsed response; zero or less stops
     * scheduling.
     */
    private int mPollInterval;
    private ViewSwitcher mSwitcherNoticeView;
    private List<LiveActualInteractiveData.LiveActualInteractiveMessage> mNotices;
    /**
     * Index of the notice to render next; reset to 0 when a new list arrives and wrapped back to 0
     * in updateView.
     */
    private int mCount;
    private boolean mAssistantAlone;
    /**
     * Set by onPause and checked first by both network callbacks, so responses that arrive while
     * paused change nothing.
     */
    boolean mStop;

    public LiveDataNoticeFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void onCreateView(ViewStub root) {
        if (root != null) {
            root.setLayoutResource(R.layout.kb_live_actual_notice_layout);
            mContentView = root.inflate();
            mContentView.setVisibility(View.GONE);
            // mAssistantAlone is only set by setData, so setData must run before this for the
            // alternate backgrounds to apply.
            if (mAssistantAlone) {
                mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bg2));
                mContentView.findViewById(R.id.notice_contianer_bf).setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bfg2));
            }
            mNoticeHolder = new NoticeHolder[2];
            mSwitcherNoticeView = mContentView.findViewById(R.id.notice_switcher);
            mSwitcherNoticeView.setInAnimation(mContext, R.anim.notice_anim_enter_from_bottom);
            mSwitcherNoticeView.setOutAnimation(mContext, R.anim.notice_anim_out_from_bottom);
            // setFactory builds both children at once, so makeView runs twice here and fills
            // mNoticeHolder[0] and [1] in the same order as the child indices returned by
            // getDisplayedChild.
            mSwitcherNoticeView.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.kb_live_notice_item, null);
                    NoticeHolder holder = new NoticeHolder();
                    holder.mNoticeGoodsImg = view.findViewById(R.id.tb_live_notice_goods_img);
                    holder.mNoticeTxt = view.findViewById(R.id.live_notice_txt);
                    holder.mNoticeAction = view.findViewById(R.id.kb_notice_ad_txt);
                    holder.mNoticeAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // updateView sets the tag to the message being shown, or to null when
                            // the action is hidden.
                            if (holder.mNoticeAction.getTag() != null && holder.mNoticeAction.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage) {
                                LiveActualInteractiveData.LiveActualInteractiveMessage message = (LiveActualInteractiveData
                                    .LiveActualInteractiveMessage) holder.mNoticeAction.getTag();
                                // A disabled action, for example one marked by onEvent after
                                // success, stays visible but ignores taps.
                                if (message != null && message.action != null && !message.action.disabled && !TextUtils.isEmpty
                                    (message.action
                                    .text)) {
                                    ActionUtils.actionClick(message.action.url, (Activity) mContext);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("account_id", Login.getUserId());
                                    params.put("live_id", mLiveId);
                                    params.put("code", message.code);
                                    params.put("item_id", message.itemId);
                                    params.put("spm-cnt", mSpm);
                                    params.put("type", message.type);
                                    UT.utButtonClick(mPageName, "action_CLK", params);
                                }
                            }
                        }
                    });
                    // mHolderCount reaches 2 after the two factory calls, matching the array size.
                    mNoticeHolder[mHolderCount++] = holder;
                    return view;
                }
            });
            PelreRixEventCenter.getInstance().registerObserver(this);
        }
    }
    /**
     * The handler is created once, so later setData calls only update the fields and do not send
     * another request.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Example: a response with 3 notices sets mCount to 0; each tick shows the next
                // child and renders notices 0, 1 and 2, then updateView wraps mCount from 3 back
                // to 0.
                if (msg.what == 1001) {
                    // The request is asynchronous, so this flip renders the current list; the
                    // reply schedules the next tick, which keeps the cycle going while
                    // pollInterval is above 0.
                    requestNoticeDataInfo();
                    // With a single notice, once it has been shown (mCount is 1) the switcher
                    // stops flipping so the same item does not animate in again; a new list resets
                    // mCount to 0.
                    if (mCount == 1 && mNotices.size() == 1) {
                        return;
                    }
                    if (mNotices != null && mNotices.size() > 0) {
                        mSwitcherNoticeView.showNext();
                        updateView();
                        mCount++;
                    }
                }
            }
        };
        requestNoticeDataInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        // Polling restarts directly from here; mHandler is created by setData, so setData must
        // have run first.
        requestNoticeDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        // Drops the pending 1001 tick, which stops both rotation and polling until onResume.
        mHandler.removeCallbacksAndMessages(null);
    }
    public void setData(String liveId, String pageName, String spm, boolean assistantAlone) {
        this.mLiveId = liveId;
        this.mPageName = pageName;
        this.mSpm = spm;
        this.mAssistantAlone = assistantAlone;
        initHandler();
    }


    /**
     * 请求公告数据
     */
    private void requestNoticeDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.noticeboard.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>(2);
        map.put("liveId", mLiveId);
        map.put("etag", mEtag);
        request.paramMap = map;
        // Clearing pending ticks before each request keeps at most one tick queued, because every
        // reply schedules exactly one.
        mHandler.removeCallbacksAndMessages(null);
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (mStop) {
                    return;
                }
                // The frame stays hidden from creation until the first reply that is not dropped,
                // even one with no data.
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (response != null && response.data != null) {
                    // The loosely typed response data is written back to JSON text and parsed into
                    // the typed model with fastjson.
                    LiveActualInteractiveData data = JSON.parseObject(response.data.toJSONString(), LiveActualInteractiveData.class);
                    if (data == null) {
                        if (mPollInterval > 0) {
                            mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                        }
                        return;
                    }
                    // The listener returns true only when a drawable arrived, and only then is the
                    // background marked as changed.
                    if (!mBGChanged && !TextUtils.isEmpty(data.headBgUrl)) {
                        Phenix.instance().load(data.headBgUrl).succListener((SuccPhenixEvent event) -> {
                            BitmapDrawable drawable = event.getDrawable();
                            if (drawable != null) {
                                mContentView.setBackground(drawable);
                                mBGChanged = true;
                                return true;
                            }
                            return false;
                        }).fetch();
                    }
                    mEtag = data.etag;
                    // A missing or empty list keeps the previous list and cursor, so rotation
                    // continues over the old items.
                    if (data.notices != null && data.notices.size() > 0) {
                        mNotices = data.notices;
                        mCount = 0;
                    }

                    // Each reply can change the interval; a value of 0 ends polling until the next
                    // onResume.
                    mPollInterval = data.pollInterval;
                    if (mPollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                    }

                }
            }

            @Override
            public void onError(TBResponse response) {
                if (mStop) {
                    return;
                }
                // The retry uses the last known interval; if no reply has set one yet, polling
                // stops here until onResume.
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                }
            }
        }, request);
    }

    /**
     * Renders notice mCount into the holder of the displayed child, which showNext has just
     * brought in.
     */
    private void updateView() {
        if (mNotices == null || mNotices.size() == 0) {
            return;
        }
        // The cursor can pass the end when the list shrinks or after the last item, so it wraps to
        // 0.
        if (mCount >= mNotices.size()) {
            mCount = 0;
        }
        // 开始设置notice
        if (!TextUtils.isEmpty(mNotices.get(mCount).image)) {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg.asyncSetImageUrl(mNotices.get(mCount).image);
        }
        if (!TextUtils.isEmpty(mNotices.get(mCount).text)) {
            String pre = "";
            if (!TextUtils.isEmpty(mNotices.get(mCount).time)) {
                // Example: time "10:00" and text "Hi" give "<font color=#C1C1C1>10:00 |
                // </font>Hi", which Html.fromHtml renders with a grey time prefix.
                pre = "<font color=#C1C1C1>" + mNotices.get(mCount).time + " | </font>";
            }
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeTxt.setText(Html.fromHtml((pre +
                mNotices.get(mCount).text)));
        }
        if (mNotices.get(mCount).action != null && !TextUtils.isEmpty(mNotices.get(mCount).action.url)
            && !TextUtils.isEmpty(mNotices.get(mCount).action.text)) {
            if (mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.getVisibility() != View.VISIBLE) {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.VISIBLE);
            }
            // The greyed background is used only when the action is both disabled and of the
            // disable-after-success kind.
            if (mNotices.get(mCount).action.disabled && mNotices.get(mCount).action.disabledAfterSuccess) {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext
                    .getDrawable(R.drawable
                    .kb_online_assistant_share_disable_bg));
            } else {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext
                    .getDrawable(R.drawable
                    .kb_online_assistant_share_bg));
            }
            // The tag links the button to its message for the click handler and for onEvent.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(mNotices.get(mCount));
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setText(mNotices.get(mCount).action.text);
            Map<String, String> params = new HashMap<>();
            params.put("account_id", Login.getUserId());
            params.put("live_id", mLiveId);
            params.put("code", mNotices.get(mCount).code);
            params.put("item_id", mNotices.get(mCount).itemId);
            params.put("spm-cnt", mSpm);
            params.put("type", mNotices.get(mCount).type);
            // An exposure is logged every time an actionable notice is rendered, so a notice in
            // rotation is logged on each showing.
            UT.utShow2(mPageName, "action_EXP", params);
        } else {
            // Hiding the button and clearing its tag makes both the click handler and onEvent skip
            // this child.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.GONE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(null);
        }
    }

    public class NoticeHolder {
        private TUrlImageView mNoticeGoodsImg;
        private TextView mNoticeTxt;
        private TextView mNoticeAction;
    }

    @Override
    public void onEvent(String eventName, Object eventData) {
        // The event data is the URL of the action that succeeded; any other payload is ignored.
        if (!(eventData instanceof String)) {
            return;
        }
        // Both children are scanned, including the hidden one, so a matching button is already
        // greyed when it flips back in.
        for (int i = 0; i < mSwitcherNoticeView.getChildCount(); i++) {
            View child = mSwitcherNoticeView.getChildAt(i);
            if (child != null) {
                TextView actionTV = child.findViewById(R.id.kb_notice_ad_txt);
                if (actionTV != null && actionTV.getTag() != null && actionTV.getTag() instanceof LiveActualInteractiveData
                    .LiveActualInteractiveMessage) {
                    LiveActualInteractiveData.LiveActualInteractiveMessage message = (LiveActualInteractiveData
                        .LiveActualInteractiveMessage) actionTV
                        .getTag();
                    if (message.action.disabledAfterSuccess && message.action != null
                        && !TextUtils.isEmpty(message.action.url)
                        && message.action.url.equals(eventData)) {
                        actionTV.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
                        message.action.disabled = true;
                    }
                }
            }
        }
        // Marks the matching entries in the list too, so later updateView calls render them as
        // disabled. Nothing is marked while no list has been loaded.
        if (mNotices == null) {
            return;
        }
        for (LiveActualInteractiveData.LiveActualInteractiveMessage mNotice : mNotices) {
            if (mNotice != null && mNotice.action != null && mNotice.action.disabledAfterSuccess && !TextUtils.isEmpty
                (mNotice.action.url) && mNotice.action.url.equals(eventData)) {
                mNotice.action.disabled = true;
            }
        }

    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_notice_actcion_success"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerObserver call in onCreateView.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }
}
