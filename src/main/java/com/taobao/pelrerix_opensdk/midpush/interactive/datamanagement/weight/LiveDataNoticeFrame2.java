/*
 * Shows a rotating noticeboard for a live session in a two-child ViewSwitcher, fed by polling a
 * network API. setData stores the ids and creates a main-thread handler, which sends the first
 * request. Each parsed reply stores the etag, replaces the notice list when it has entries, and
 * schedules message 1001 after the server's poll interval. On 1001 the handler requests again and
 * advances the switcher, filling the newly shown child from the notice at mCount.
 * onCreateView(ViewGroup) must run before any reply arrives, and setData before onResume or
 * onPause, since those paths reach mContentView and mHandler.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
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

/**
 * Also observes the action-success event so that it can grey out action buttons whose URL has just
 * succeeded.
 */
public class LiveDataNoticeFrame2 extends BaseFrame implements IEventObserver {

    private View mContentView;
    private ViewSwitcher mSwitcherNoticeView;
    /**
     * Last non-empty list from the server; its message objects also carry the disabled flag that
     * onEvent sets.
     */
    private List<LiveActualInteractiveData.LiveActualInteractiveMessage> mNotices;
    private Handler mHandler;
    private String mLiveId;
    /**
     * Sent with every request and overwritten from every parsed reply; it is null before the first
     * reply.
     */
    private String mEtag;
    private String mPageName;
    private String mSpm;
    /**
     * Delay in milliseconds taken from the last parsed reply; zero or less stops polling, and it
     * is zero until the first success, so early errors schedule no retry.
     */
    private int mPollInterval;
    /**
     * Set by onPause; replies that arrive while it is set are dropped without scheduling another
     * tick.
     */
    boolean mStop;
    /**
     * Index of the notice to show next; reset to 0 for each new list, advanced after each
     * rotation, and wrapped in updateView.
     */
    private int mCount = 0;
    /**
     * Only read in onCreateView, so it must be set through setData before the view is created to
     * change the backgrounds.
     */
    private boolean mAssistantAlone;
    /**
     * Next free slot in mNoticeHolder; the factory runs once per switcher child, so it ends at 2.
     */
    private int mHolderCount = 0;

    /**
     * Caches the image, text and action views of one switcher child.
     */
    public class NoticeHolder {
        private TUrlImageView mNoticeGoodsImg;
        private TextView mNoticeTxt;
        private TextView mNoticeAction;
    }

    // One holder per switcher child, indexed by the displayed child position
    private NoticeHolder[] mNoticeHolder;

    public LiveDataNoticeFrame2(Context context) {
        super(context);
    }

    /**
     * Left empty; this frame builds its content through the ViewGroup overload instead.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    public void onCreateView(ViewGroup parent) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_live_actual_notice_layout2, parent, false);
        // Hidden until the first successful reply arrives.
        mContentView.setVisibility(View.GONE);
        if (mAssistantAlone) {
            mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bg2));
            mContentView.findViewById(R.id.notice_contianer_bf).setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bfg2));
        }
        // ViewSwitcher.setFactory creates both children at once, in child order, so slots 0 and 1
        // match getDisplayedChild().
        mNoticeHolder = new NoticeHolder[2];
        mSwitcherNoticeView = mContentView.findViewById(R.id.notice_switcher);
        mSwitcherNoticeView.setInAnimation(mContext, R.anim.notice_anim_enter_from_bottom);
        mSwitcherNoticeView.setOutAnimation(mContext, R.anim.notice_anim_out_from_bottom);
        mSwitcherNoticeView.setFactory(() -> {
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.kb_live_notice_item, null);
            NoticeHolder holder = new NoticeHolder();
            holder.mNoticeGoodsImg = viewItem.findViewById(R.id.tb_live_notice_goods_img);
            holder.mNoticeTxt = viewItem.findViewById(R.id.live_notice_txt);
            holder.mNoticeAction = viewItem.findViewById(R.id.kb_notice_ad_txt);
            // Reads the notice that updateView stored in the tag; a missing tag, missing action,
            // disabled action or empty button text makes the click do nothing.
            holder.mNoticeAction.setOnClickListener(v -> {
                if (holder.mNoticeAction.getTag() == null) {
                    return;
                }
                if (!(holder.mNoticeAction.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage)) {
                    return;
                }
                LiveActualInteractiveData.LiveActualInteractiveMessage notice = (LiveActualInteractiveData.LiveActualInteractiveMessage) holder.mNoticeAction.getTag();
                if (notice == null) {
                    return;
                }
                if (notice.action == null) {
                    return;
                }
                if (notice.action.disabled) {
                    return;
                }
                if (TextUtils.isEmpty(notice.action.text)) {
                    return;
                }
                // The frame's context is cast to Activity here, so it must be one.
                ActionUtils.actionClick(notice.action.url, (Activity) mContext);
                Map<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                args.put("live_id", mLiveId);
                args.put("code", notice.code);
                args.put("item_id", notice.itemId);
                args.put("spm-cnt", mSpm);
                args.put("type", notice.type);
                UT.utButtonClick(mPageName, "action_CLK", args);

            });
            mNoticeHolder[mHolderCount] = holder;
            mHolderCount++;
            return viewItem;
        });
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    private void initHandler() {
        if (mHandler != null) {
            return;
        }

        // Bound to the main looper so that rotation and view updates run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    // The new request first clears pending ticks; its reply schedules the next
                    // tick, so a single timer keeps running.
                    requestNoticeDataInfo();
                    // With one notice, the first tick shows it and sets mCount to 1; later ticks
                    // return here, so the notice stays put without being shown again. With two
                    // notices the order is 0, 1, then 0 after wrapping.
                    if (mCount == 1) {
                        if (mNotices.size() == 1) {
                            return;
                        }
                    }
                    if (mNotices != null && mNotices.size() > 0) {
                        mSwitcherNoticeView.showNext();
                        updateView();
                        mCount++;
                    }
                }
            }
        };
        // The first request goes out as soon as the handler exists; notices first appear on the
        // following tick.
        requestNoticeDataInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        // Requests at once instead of waiting for an interval, since onPause dropped every pending
        // tick.
        requestNoticeDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(String liveId, String pageName, String spm, boolean mAssistantAlone) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        this.mAssistantAlone = mAssistantAlone;
        initHandler();
    }

    private void requestNoticeDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.noticeboard.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId);
        map.put("etag", mEtag);
        request.paramMap = map;
        // Drops pending ticks so that only this request's reply schedules the next one, even when
        // onResume and a tick both request.
        mHandler.removeCallbacksAndMessages(null);
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (mStop) {
                    return;
                }
                // The frame becomes visible on any successful reply, even one without notices.
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (response != null && response.data != null) {
                    LiveActualInteractiveData noticeList = JSON.parseObject(response.data.toJSONString(), LiveActualInteractiveData.class);
                    if (noticeList == null) {
                        // An unparseable reply keeps polling at the previous interval.
                        if (mPollInterval > 0) {
                            mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                        }
                        return;
                    }
                    mEtag = noticeList.etag;
                    // An empty or missing list keeps the current list and mCount, so rotation
                    // continues over the old notices.
                    if (noticeList.notices != null && noticeList.notices.size() > 0) {
                        mNotices = noticeList.notices;
                        mCount = 0;
                        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_data_new_notice");
                    }
                    // Overwritten on each parsed reply; a zero value stops polling until onResume
                    // requests again.
                    mPollInterval = noticeList.pollInterval;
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
                // Retries after the last known interval; before any successful reply that interval
                // is 0, so nothing is retried.
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                }
            }
        }, request);
    }

    /**
     * Fills the child that showNext just made visible with the notice at mCount, first wrapping
     * mCount; for example, with 3 notices and mCount 3 it shows notice 0.
     */
    private void updateView() {
        if (mNotices == null) {
            return;
        }
        if (mNotices.size() == 0) {
            return;
        }
        if (mCount >= mNotices.size()) {
            mCount = 0;
        }
        if (!TextUtils.isEmpty(mNotices.get(mCount).image)) {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg.setVisibility(View.VISIBLE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg.asyncSetImageUrl(mNotices.get(mCount).image);
        } else {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mNotices.get(mCount).text)) {
            String time = "";
            if (!TextUtils.isEmpty(mNotices.get(mCount).time)) {
                // The time is prefixed in grey with a separator, and the whole string is parsed as
                // HTML, so notice text may carry markup.
                time = "<font color=#C1C1C1>" + mNotices.get(mCount).time + " | </font>";
            }
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeTxt.setText(Html.fromHtml(time + mNotices.get(mCount).text));
        }
        if (mNotices.get(mCount).action == null) {
            // Clearing the tag makes both the click listener and onEvent skip this child.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.GONE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(null);
            return;
        }
        // The button is shown only when the action has both a URL and a label.
        if (TextUtils.isEmpty(mNotices.get(mCount).action.url) || TextUtils.isEmpty(mNotices.get(mCount).action.text)) {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.GONE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(null);
        } else {
            if (mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.getVisibility() != View.VISIBLE) {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.VISIBLE);
            }
            // The disabled background needs both flags; a disabled action without
            // disabledAfterSuccess keeps the normal style, but clicks still do nothing.
            if (mNotices.get(mCount).action.disabled && mNotices.get(mCount).action.disabledAfterSuccess) {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
            } else {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_bg));
            }
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(mNotices.get(mCount));
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setText(mNotices.get(mCount).action.text);
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("code", mNotices.get(mCount).code);
            args.put("item_id", mNotices.get(mCount).itemId);
            args.put("spm-cnt", mSpm);
            args.put("type", mNotices.get(mCount).type);
            // An exposure is logged each time a notice with a usable action rotates into view.
            UT.utShow2(mPageName, "action_EXP", args);
        }
    }

    /**
     * data is the URL of the action that succeeded; the first pass restyles matching buttons on
     * screen, and the second marks the loaded list.
     */
    @Override
    public void onEvent(String eventType, Object data) {
        if (!(data instanceof String)) {
            return;
        }
        for (int i = 0; i < mSwitcherNoticeView.getChildCount(); i++) {
            View view = mSwitcherNoticeView.getChildAt(i);
            if (view == null) {
                continue;
            }
            TextView noticeAction = view.findViewById(R.id.kb_notice_ad_txt);
            if (noticeAction == null || noticeAction.getTag() == null) {
                continue;
            }
            if (!(noticeAction.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage)) {
                continue;
            }
            LiveActualInteractiveData.LiveActualInteractiveMessage notice = (LiveActualInteractiveData.LiveActualInteractiveMessage) noticeAction.getTag();
            if (!notice.action.disabledAfterSuccess) {
                continue;
            }
            if (notice.action == null || TextUtils.isEmpty(notice.action.url) || !notice.action.url.equals(data)) {
                continue;
            }
            // Setting disabled also makes later clicks on this button return early.
            noticeAction.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
            notice.action.disabled = true;
        }
        // The shared list is marked too, so the notice keeps its disabled style when it rotates
        // back into view. Nothing is marked while no list has been loaded.
        if (mNotices == null) {
            return;
        }
        for (LiveActualInteractiveData.LiveActualInteractiveMessage notice : mNotices) {
            if (notice == null || notice.action == null) {
                continue;
            }
            if (!notice.action.disabledAfterSuccess) {
                continue;
            }
            if (!TextUtils.isEmpty(notice.action.url) && notice.action.url.equals(data)) {
                notice.action.disabled = true;
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Only this event is delivered to onEvent.
        return new String[]{"gardelix_anchor_notice_actcion_success"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }
}
