/*
 * Shows a rotating strip of notice messages for the anchor of a live session, fetched from a
 * network API. setData must run first: it stores the session values and starts a main-thread
 * Handler. That Handler runs two timed loops: message 1001 re-fetches the data every mPollInterval
 * ms, and message 2001 moves the ViewSwitcher to its next child every 5 seconds. Each fetch is
 * merged into the list being shown, so items already shown stay in place, and the raw fetched list
 * takes over once the rotation wraps. Each notice shows either a link button or a like/unlike
 * choice, and each shown notice, click and merge is sent to the UT analytics log.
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
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveDataConvert;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveActualInteractiveDataNew;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes its layout from onCreateView(ViewGroup) and receives the action-success event through
 * IEventObserver; it registers in onCreateView and unregisters in onDestroy.
 */
public class LiveDataNoticeFrame2Anchor extends AnchorBaseFrame implements IEventObserver {

    private View mContentView;
    /**
     * Has exactly two children, both built by the factory, and each child has the NoticeHolder at
     * the same index.
     */
    private ViewSwitcher mSwitcherNoticeView;
    /**
     * Items in rotation; mShowIndex points into this list, and it is replaced by mNextDataList
     * when the rotation wraps.
     */
    private List<LiveActualInteractiveDataConvert> mCurDataList;
    /**
     * List from the most recent successful fetch that returned data.
     */
    private List<LiveActualInteractiveDataConvert> mNextDataList;
    /**
     * Index in mCurDataList of the notice in the displayed child; updateView sets it back to 0 if
     * it is out of range.
     */
    private int mShowIndex;

    /**
     * Caches the views of one switcher child so updateView can fill them without looking them up
     * again.
     */
    public class NoticeHolder {
        private TUrlImageView mNoticeGoodsImg;
        private TextView mNoticeTxt;
        private TextView mNoticeAction;
        private View mNoticeNpsActionLayout;
        private View mNoticeNpsActionLike;
        private View mNoticeNpsActionUnLike;
        private View mNoticeNpsStateLikeLayout;
        private View mNoticeNpsStateUnlikeLayout;
    }

    /**
     * Indexed by the switcher's displayed child index, which works because the factory fills the
     * array in the same order the switcher adds its children.
     */
    private NoticeHolder[] mNoticeHolder;
    private Handler mHandler;
    /**
     * Polling delay in ms; a value of 0 or less stops any further fetches from being scheduled.
     */
    private int mPollInterval = 10000;
    /**
     * Next free slot in mNoticeHolder; the factory increments it once per child view it makes.
     */
    private int mHolderCount = 0;
    /**
     * Set in onPause; while true no rotation is scheduled and fetch callbacks return without
     * scheduling another poll.
     */
    boolean mStop;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    private boolean mAssistantAlone;

    private Map<String, String> mNpsStateMap = new HashMap<>();//NPS结果缓存，无页面生命周期，无缓存淘汰机制


    public LiveDataNoticeFrame2Anchor(Context context) {
        super(context);
    }

    /**
     * Builds nothing; the view is built by the ViewGroup overload below.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    /**
     * Reads mAssistantAlone, so setData must be called first for the assistant backgrounds to
     * apply.
     */
    public void onCreateView(ViewGroup parent) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_live_actual_notice_layout2, parent,
                false);
        if (mAssistantAlone) {
            mContentView.setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bg2));
            mContentView.findViewById(R.id.notice_contianer_bf).setBackground(mContext.getDrawable(R.drawable.kb_assistant_notice_bfg2));
        }
        // Two slots, one for each child the ViewSwitcher asks the factory to create.
        mNoticeHolder = new NoticeHolder[2];

        mSwitcherNoticeView = mContentView.findViewById(R.id.notice_switcher);
        mSwitcherNoticeView.setInAnimation(mContext, R.anim.notice_anim_enter_from_bottom);
        mSwitcherNoticeView.setOutAnimation(mContext, R.anim.notice_anim_out_from_bottom);

        // ViewSwitcher calls the factory once for each of its two children, so a third call would
        // overflow the two-slot array.
        mSwitcherNoticeView.setFactory(() -> {
            View v = LayoutInflater.from(mContext).inflate(R.layout.kb_live_notice_item, null);
            NoticeHolder holder1 = new NoticeHolder();
            holder1.mNoticeGoodsImg = v.findViewById(R.id.tb_live_notice_goods_img);
            holder1.mNoticeTxt = v.findViewById(R.id.live_notice_txt);
            holder1.mNoticeAction = v.findViewById(R.id.kb_notice_ad_txt);
            holder1.mNoticeNpsActionLayout = v.findViewById(R.id.kb_notice_nps_action_layout);
            holder1.mNoticeNpsActionLike = v.findViewById(R.id.kb_notice_nps_action_like);
            holder1.mNoticeNpsActionUnLike = v.findViewById(R.id.kb_notice_nps_action_unlike);
            holder1.mNoticeNpsStateLikeLayout = v.findViewById(R.id.kb_notice_nps_state_like_layout);
            holder1.mNoticeNpsStateUnlikeLayout = v.findViewById(R.id.kb_notice_nps_state_unlike_layout);
            // Both NPS buttons share one handler; the boolean says which choice was made.
            holder1.mNoticeNpsActionLike.setOnClickListener(v1 -> onClickNpsAction(holder1, true));
            holder1.mNoticeNpsActionUnLike.setOnClickListener(v1 -> onClickNpsAction(holder1, false));
            holder1.mNoticeAction.setOnClickListener(v12 -> {
                // The tag is the notice set by updateView, or null when the notice has no link, in
                // which case the click does nothing.
                if (holder1.mNoticeAction.getTag() != null && holder1.mNoticeAction.getTag() instanceof LiveActualInteractiveDataConvert) {
                    LiveActualInteractiveDataConvert action = ((LiveActualInteractiveDataConvert) holder1.mNoticeAction.getTag());
                    // Only a non-empty appUrl is opened and logged.
                    if (action != null && !TextUtils.isEmpty(action.appUrl)) {
                        // Casts mContext to Activity, so this frame must be built with an Activity
                        // context.
                        ActionUtils.actionClick(action.appUrl, (Activity) mContext);
                        Map<String, String> data = new HashMap<>();
                        data.put("account_id", Login.getUserId());
                        data.put("live_id", mLiveId);
                        data.put("spm-cnt", mSpm);
                        data.put("summary", action.summary);
                        data.put("mainType", action.mainType);
                        data.put("type", action.type);
                        data.put("icon", action.icon);
                        data.put("text", action.text);
                        data.put("url", action.url);
                        data.put("timeMinStr", action.timeMinStr);
                        data.put("time", action.time);
                        data.put("extJson", action.extJson);
                        data.put("image", action.image);
                        data.put("appUrl", action.appUrl);
                        UT.utButtonClick(mPageName, "liveStrategy-button-action_CLK", data);
                    }

                }
            });
            // Post-increment stores the first child's holder in slot 0 and the second's in slot 1.
            mNoticeHolder[mHolderCount++] = holder1;
            return v;
        });
        // Registered here and unregistered in onDestroy.
        PelreRixEventCenter.getInstance().registerObserver(this);

    }

    /**
     * Works only while the NPS choice layout still carries the notice tag that updateView set;
     * otherwise the click changes nothing.
     */
    private void onClickNpsAction(NoticeHolder holder, boolean like) {
        if (holder != null && holder.mNoticeNpsActionLayout != null) {
            //取到本地展示数据
            if (holder.mNoticeNpsActionLayout.getTag() instanceof LiveActualInteractiveDataConvert) {
                // The tag is the notice that was visible when the choice layout was shown.
                LiveActualInteractiveDataConvert convert = (LiveActualInteractiveDataConvert) holder.mNoticeNpsActionLayout.getTag();
                // Hides the choice so it can't be made twice, then shows the matching result view.
                holder.mNoticeNpsActionLayout.setVisibility(View.GONE);
                // The choice is keyed by summary, so each later showing of a notice with that
                // summary shows the stored result instead of asking again.
                mNpsStateMap.put(convert.summary, like ? "like" : "unlike");
                if (like) {
                    holder.mNoticeNpsStateLikeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.mNoticeNpsStateUnlikeLayout.setVisibility(View.VISIBLE);
                }
                Map<String, String> data = new HashMap<>();
                data.put("account_id", Login.getUserId());
                data.put("live_id", mLiveId);
                data.put("spm-cnt", mSpm);
                // The log uses "dislike", while the stored state uses "unlike", which is the value
                // updateView compares against.
                data.put("npsRes", like ? "like" : "dislike");
                data.put("summary", convert.summary);
                data.put("mainType", convert.mainType);
                data.put("type", convert.type);
                data.put("icon", convert.icon);
                data.put("text", convert.text);
                data.put("url", convert.url);
                data.put("timeMinStr", convert.timeMinStr);
                data.put("time", convert.time);
                data.put("extJson", convert.extJson);
                data.put("image", convert.image);
                data.put("appUrl", convert.appUrl);
                UT.utCustom(mPageName, 2101, "liveStrategy_NPS", null, mLiveId, data);
            }
        }
    }

    @Override
    public View getView() {
        return mContentView;
    }

    /**
     * Runs once; later calls to setData keep the existing Handler and don't start a second pair of
     * loops.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        // Bound to the main looper, so both loops run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Each fetch schedules the next 1001 from its own callback, which keeps the
                    // poll running.
                    case 1001:
                        requestNoticeDataInfoNew();
                        break;
                    // Schedules the next 2001 first, so rotation keeps running even while the list
                    // is empty.
                    case 2001:
                        postNextUIUpdate();
                        // Example: with 3 items and mShowIndex 2, the index becomes 3, which is at
                        // least 3, so it wraps to 0 and the latest fetched list takes over.
                        if (mCurDataList != null && mCurDataList.size() > 0) {
                            // showNext swaps the displayed child, so updateView then writes into
                            // the child that is now shown.
                            mSwitcherNoticeView.showNext();
                            mShowIndex++;
                            if (mShowIndex >= mCurDataList.size()) {
                                mShowIndex = 0;
                                mCurDataList = mNextDataList;
                            }
                            updateView();
                        }
                        break;
                }
            }
        };
        // Starts both loops right away: a fetch now and the first rotation 5 seconds later.
        requestNoticeDataInfoNew();
        postNextUIUpdate();
    }


    /**
     * Clears the stop flag and restarts both loops that onPause cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        requestNoticeDataInfoNew();
        postNextUIUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the queue is cleared, so a fetch already in flight won't schedule a new poll
        // when it returns.
        mStop = true;
        // Passing null drops every pending 1001 and 2001 message; this needs mHandler, so setData
        // must have run before the frame is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the session values that every request and log entry uses, then starts the loops.
     */
    public void setData(String mLiveId, String mPageName, String spm, boolean assistantAlone) {
        this.mLiveId = mLiveId;
        this.mPageName = mPageName;
        this.mSpm = spm;
        this.mAssistantAlone = assistantAlone;
        initHandler();
    }

    private void postNextUIUpdate() {
        // No rotation is scheduled while paused.
        if (mStop) {
            return;
        }
        // 5 seconds is the rotation period.
        mHandler.sendEmptyMessageDelayed(2001, 5000);
    }

    /**
     * Asks for the "anchorWarning" type for this live session and hands the result to the rotation
     * through mCurDataList and mNextDataList.
     */
    private void requestNoticeDataInfoNew() {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.assistant.data.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        // mLiveId comes from setData; timeType is sent as the fixed value "1".
        Map<String, String> data = new HashMap<>();
        data.put("liveId", mLiveId);
        data.put("types", "anchorWarning");
        data.put("timeType", "1");
        request.paramMap = data;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Stops the poll loop while paused; onResume starts a new fetch.
                if (mStop) {
                    return;
                }
                // The content view is shown only once a response has arrived.
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (tbResponse != null && tbResponse.data != null) {
                    // Parses by serialising the response data and reading it back into the data
                    // class.
                    LiveActualInteractiveDataNew data = JSON.parseObject(tbResponse.data.toJSONString(),
                            LiveActualInteractiveDataNew.class);
                    // A response that parses to nothing still schedules the next poll.
                    if (data == null) {
                        if (mPollInterval > 0) {
                            mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                        }
                        return;
                    }
                    // Only the first entry of dataList is used; an empty list leaves both lists as
                    // they are.
                    if (data.dataList != null && data.dataList.size() > 0) {
                        List<LiveActualInteractiveDataConvert> newData = convertNoticeData(data.dataList.get(0));
                        // With nothing in rotation yet, the new items are shown as they are.
                        if (mCurDataList == null || mCurDataList.size() == 0) {
                            mCurDataList = newData;
                        } else {
                            // Otherwise the items up to the one on screen are kept and the new
                            // ones are queued after them, so the rotation doesn't jump back.
                            mCurDataList = mergeNewStrategyData(mCurDataList, newData, mShowIndex);
                        }
                        // Raw new list, used as the next round once the merged list has been shown
                        // to its end.
                        mNextDataList = newData;
                        // Tells other observers that fresh notice data has arrived.
                        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_data_new_notice");
                    }
                    if (mPollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // A failed fetch retries after the same interval unless the frame is paused.
                if (mStop) {
                    return;
                }
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1001, mPollInterval);
                }
            }
        }, request);
    }

    /**
     * Turns each detail into one notice: format holds the field names and value holds the encoded
     * values, both joined by the same separator. Example: format "text,summary", value
     * "Hi%20there,abc" and split "," give text "Hi there" and summary "abc".
     */
    private List<LiveActualInteractiveDataConvert> convertNoticeData(LiveActualInteractiveDataNew.LiveActualInteractiveMessageDataNew data) {
        List<LiveActualInteractiveDataConvert> result = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (data == null || data.data == null || data.data.size() == 0) {
            return result;
        }
        // One exception ends the loop, so details after the failing one are dropped, while those
        // already converted are still returned.
        try {
            for (LiveActualInteractiveDataNew.LiveActualInteractiveMessageDataDetail detail : data.data) {
                // Details without a format, value or separator are skipped.
                if (TextUtils.isEmpty(detail.format) || TextUtils.isEmpty(detail.value) || TextUtils.isEmpty(detail.split)) {
                    continue;
                }
                // TextUtils.split treats the separator as a regular expression, so regex
                // metacharacters in split keep their regex meaning.
                String[] strings = TextUtils.split(detail.format, detail.split);
                String[] value = TextUtils.split(detail.value, detail.split);
                // Keys and values are matched by position, so a count mismatch skips the detail.
                if (strings.length != value.length) {
                    continue;
                }
                JSONObject object = new JSONObject();
                for (int i = 0; i < strings.length; i++) {
                    // Each value is URL-decoded as UTF-8; a bad escape throws and ends the loop as
                    // above.
                    object.put(strings[i], URLDecoder.decode(value[i], "utf-8"));
                }
                // Keys that match no field of the target class are not mapped onto it.
                LiveActualInteractiveDataConvert convert = object.toJavaObject(LiveActualInteractiveDataConvert.class);
                result.add(convert);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Items are matched by summary. Example: old [A,B,C,D], currentIndex 1 and new [B,E,C] give
     * [A,B,E,C], because A and B are kept and B is already among them.
     */
    private List<LiveActualInteractiveDataConvert> mergeNewStrategyData(List<LiveActualInteractiveDataConvert> oldData,
                                                                        List<LiveActualInteractiveDataConvert> newData, int currentIndex) {
        List<String> oldIds = new ArrayList<>();
        List<LiveActualInteractiveDataConvert> mergeData = new ArrayList<>();
        // Keeps old items 0 through currentIndex, which have been shown or are on screen now,
        // capped at the old list's size.
        for (int i = 0; i <= currentIndex && i < oldData.size(); i++) {
            mergeData.add(oldData.get(i));
            oldIds.add(oldData.get(i).summary);
        }
        // New items whose summary matches a kept item are left out; duplicates within newData
        // itself are all kept.
        for (LiveActualInteractiveDataConvert convert : newData) {
            if (!oldIds.contains(convert.summary)) {
                mergeData.add(convert);
            }
        }
        // Everything below this point only builds the log entry; the merged list is already
        // complete.
        List<String> oldStrings = new ArrayList<>();
        List<String> newStrings = new ArrayList<>();
        List<String> resultStrings = new ArrayList<>();
        for (LiveActualInteractiveDataConvert o : oldData) {
            oldStrings.add(o.summary);
        }
        for (LiveActualInteractiveDataConvert o : newData) {
            newStrings.add(o.summary);
        }
        for (LiveActualInteractiveDataConvert o : mergeData) {
            resultStrings.add(o.summary);
        }
        // Each list is logged as its summaries joined with ";".
        String oldString = StringUtil.arrayToString(oldStrings, ";");
        String newString = StringUtil.arrayToString(newStrings, ";");
        String resultString = StringUtil.arrayToString(resultStrings, ";");
        Map<String, String> data = new HashMap<>();
        data.put("account_id", Login.getUserId());
        data.put("live_id", mLiveId);
        data.put("spm-cnt", mSpm);
        data.put("prev_strategy", oldString);
        data.put("coming_strategy", newString);
        data.put("merged_strategy", resultString);
        data.put("currentIndex", "" + currentIndex);
        UT.utCustom(mPageName, 2101, "Strategy-merged-action", null, mLiveId,
                data);
        return mergeData;
    }

    /**
     * Fills the displayed child with mCurDataList[mShowIndex] and logs its exposure; with no data
     * it returns and leaves the child unchanged.
     */
    private void updateView() {
        if (mCurDataList == null || mCurDataList.size() == 0) {
            return;
        }
        // Guards against a list that shrank, for example after a merge or the wrap-time swap.
        if (mShowIndex >= mCurDataList.size()) {
            mShowIndex = 0;
        }
        // image takes precedence over icon; if both are empty the child keeps its previous
        // picture.
        if (!TextUtils.isEmpty(mCurDataList.get(mShowIndex).image)) {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg
                    .asyncSetImageUrl(mCurDataList.get(mShowIndex).image);
        } else if (!TextUtils.isEmpty(mCurDataList.get(mShowIndex).icon)) {
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeGoodsImg
                    .asyncSetImageUrl(mCurDataList.get(mShowIndex).icon);
        }
        // An empty text leaves the previous text in place.
        if (!TextUtils.isEmpty(mCurDataList.get(mShowIndex).text)) {
            String timeStr = "";
            // The time label is put in front in grey and split off with " | ", and the whole
            // string is rendered as HTML.
            if (!TextUtils.isEmpty(mCurDataList.get(mShowIndex).timeMinStr)) {
                timeStr = "<font color=#C1C1C1>" + mCurDataList.get(mShowIndex).timeMinStr
                        + " | </font>";
            }
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeTxt.setText(Html.fromHtml(
                    timeStr + mCurDataList.get(mShowIndex).text));
        }
        // All NPS views start hidden; the branches below show only the one that applies.
        mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsActionLayout.setVisibility(View.GONE);
        mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsStateUnlikeLayout.setVisibility(View.GONE);
        mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsStateLikeLayout.setVisibility(View.GONE);
        // data is reused below for the button and NPS logs, so the NPS log also carries every
        // field logged here.
        LiveActualInteractiveDataConvert convert = mCurDataList.get(mShowIndex);

        Map<String, String> data = new HashMap<>();
        data.put("account_id", Login.getUserId());
        data.put("live_id", mLiveId);
        data.put("spm-cnt", mSpm);
        data.put("summary", convert.summary);
        data.put("mainType", convert.mainType);
        data.put("type", convert.type);
        data.put("icon", convert.icon);
        data.put("text", convert.text);
        data.put("url", convert.url);
        data.put("timeMinStr", convert.timeMinStr);
        data.put("time", convert.time);
        data.put("extJson", convert.extJson);
        data.put("image", convert.image);
        data.put("appUrl", convert.appUrl);
        UT.utCustom(mPageName, 2201,
                "liveStrategy_EXP", null, mLiveId,
                data);

        // A notice with a link shows the action button and never the NPS choice.
        if (mCurDataList.get(mShowIndex).appUrl != null) {
            if (mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.getVisibility() != View.VISIBLE) {
                mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.VISIBLE);
            }
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction
                    .setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_bg));
            // The click handler reads this tag to know which notice to open.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(mCurDataList.get(mShowIndex));
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setText("去看看");

            UT.utCustom(mPageName, 2201, "liveStrategy-button-action_EXP", null,
                    mLiveId, data);
        } else {
            // Clears the tag so a click on the hidden button can't open an older notice.
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setVisibility(View.GONE);
            mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeAction.setTag(null);


            // NPS is offered only for notices that have a summary, because results are stored by
            // summary.
            if (!TextUtils.isEmpty(mCurDataList.get(mShowIndex).summary)) {
                String summary = mCurDataList.get(mShowIndex).summary;
                // A stored result is shown in place of asking again.
                if (mNpsStateMap.containsKey(summary)) {
                    if (TextUtils.equals("like", mNpsStateMap.get(summary))) {
                        mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsStateLikeLayout.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("unlike", mNpsStateMap.get(summary))) {
                        mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsStateUnlikeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The tag lets onClickNpsAction find the notice being rated.
                    mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsActionLayout.setVisibility(View.VISIBLE);
                    mNoticeHolder[mSwitcherNoticeView.getDisplayedChild()].mNoticeNpsActionLayout.setTag(mCurDataList.get(mShowIndex));
                }
                // npsState is null when no choice has been made yet.
                data.put("npsState", mNpsStateMap.get(summary));
                UT.utCustom(mPageName, 2201, "liveStrategy-button-nps_EXP", null,
                        mLiveId,
                        data);
            }
        }
    }

    /**
     * When another part reports an action success, greys out each displayed button whose tagged
     * message has that URL and is marked disabledAfterSuccess, and marks it disabled.
     */
    @Override
    public void onEvent(String event, Object data) {
        // The event data must be the action URL as a String; any other data is ignored.
        if (data instanceof String) {
            for (int i = 0; i < mSwitcherNoticeView.getChildCount(); i++) {
                View view = mSwitcherNoticeView.getChildAt(i);
                if (view != null) {
                    TextView textView = view.findViewById(R.id.kb_notice_ad_txt);
                    // Only tags of the LiveActualInteractiveMessage type are checked; a tag of any
                    // other type is skipped.
                    if (textView != null && textView.getTag() != null && textView.getTag() instanceof LiveActualInteractiveData.LiveActualInteractiveMessage) {
                        LiveActualInteractiveData.LiveActualInteractiveMessage action = (LiveActualInteractiveData.LiveActualInteractiveMessage) textView.getTag();
                        if (action.action != null && action.action.disabledAfterSuccess && !TextUtils.isEmpty(action.action.url) && action.action.url.equals(data)) {
                            textView.setBackground(mContext.getDrawable(R.drawable.kb_online_assistant_share_disable_bg));
                            action.action.disabled = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * This single event name is the only one this frame receives.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_notice_actcion_success"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in onCreateView(ViewGroup).
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }
}
