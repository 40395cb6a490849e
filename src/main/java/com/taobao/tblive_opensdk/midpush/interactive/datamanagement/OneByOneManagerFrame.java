/*
 * Drives a panel that lists a live room's active viewers and the event history of one chosen
 * viewer. onResume requests the viewer list; each successful reply replaces mOnlineData, redraws
 * the list and reschedules itself on a main-looper Handler. The chosen viewer's newest events come
 * in one of two ways, depending on the switch mNewPMEnable: through the same Handler by polling,
 * or pushed through a message listener plus a receiver whose request params are read from the
 * current selection. Scrolling to the end loads older events. onPause cancels every queued poll,
 * unsubscribes and clears the selection, and mResume keeps both onResume and onPause from running
 * twice.
 */
package com.taobao.tblive_opensdk.midpush.interactive.datamanagement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.tblive_common.message_sdk.cdn.CDNMessage;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.LiveMsgAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.OnlineListAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewLinearLayoutManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.UserEventAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.TopMessageFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.AssistantMTOPMessageReceiver;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUser;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvent;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvents;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.UserEventsResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.EasyRecylerView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OneByOneManagerFrame extends BaseFrame implements OnlineListAdapter.UserSelectListener, View.OnClickListener {
    private EasyRecylerView mOnlineList;
    private View mOnlineParent;
    private View mContentView;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    private Handler mHandler;
    private OnlineData mOnlineData;
    private OnlineListAdapter mOnlineListAdapter;
    private View mUnreadContainer;
    private TextView mUnreadTxt;
    /**
     * True between onResume and onPause. Network callbacks check it before queuing the next poll,
     * so nothing new is queued after a pause.
     */
    boolean mResume;
    private LoadMoreRecylerView mUserEventList;
    private UserEventAdapter mUserEventAdapter;
    /**
     * The selected viewer, read by every event request, by the push listener and by the receiver's
     * params. onPause sets it to null, so after a resume the selection is taken again from the
     * server's checkedUserId or the first listed user.
     */
    private OnlineUser choosedUser;
    private TextView mOnlineTxt;
    private TextView mUserNameTxt;
    private TUrlImageView mUserHeaderImg;
    private TUrlImageView mUserLevelImg;
    private View mUserHeader;
    private TextView mOnlineNum;
    private TextView mOnlineMaxNum;
    private View mOnlineTopView;
    private View mNoOnlineShare;
    private TextView mNoOnlineError;
    private View mNoOnlineAd;
    private TextView mNoOnlineAdDesc;
    private TUrlImageView mNoOnlineAdImg;
    private TextView mNoOnlineAdTxt;
    private View mNoOnlineParent;
    private View mNoOnlineActionView;
    /**
     * Resume time in whole seconds, used for stay_time in onPause. 0 means no time is recorded,
     * and onPause resets it to 0 after reporting.
     */
    private long mStartTime;
    /**
     * Sent as the receiver's needFresh param. onUserSelected sets it from its flag, and it goes
     * back to false as soon as a pushed event for the chosen viewer arrives.
     */
    boolean mNeedFresh = false;
    /**
     * Forwarded to TopMessageFrame in onCreateView, so setData has to run before the view is
     * created.
     */
    private boolean mAssistantAlone;
    private TopMessageFrame mTopMessageFrame;

    private AssistantMTOPMessageReceiver mAssistantMtopMessageReceive;
    /**
     * Assigned only in onCreateView. When true, newest events come from push and older pages from
     * the message-list API; when false, both come from the polling requests.
     */
    private boolean mNewPMEnable;

    public OneByOneManagerFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        mContentView =
                LayoutInflater.from(mContext).inflate(R.layout.kb_online_list_layout, null);
        mOnlineList = (EasyRecylerView) mContentView.findViewById(R.id.kb_online_listview);
        mOnlineNum = (TextView) mContentView.findViewById(R.id.kb_online_person_num);
        mOnlineMaxNum = (TextView) mContentView.findViewById(R.id.kb_online_person_max_num);
        mUserEventList = (LoadMoreRecylerView) mContentView.findViewById(R.id.kb_online_user_detail_listview);
        mUnreadContainer = mContentView.findViewById(R.id.kb_online_unread_container);
        mUnreadTxt = (TextView) mContentView.findViewById(R.id.kb_online_unread_text);
        mOnlineListAdapter = new OnlineListAdapter(mContext);
        mOnlineList.setAdapter(mOnlineListAdapter);
        // The params are captured now, so values given to setData later do not reach this adapter.
        mOnlineListAdapter.setExposureParams(mLiveId, mPageName, mSpm);
        mNoOnlineError = (TextView) mContentView.findViewById(R.id.kb_assistant_error);
        mNoOnlineError.setOnClickListener(this);
        mOnlineTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_txt);
        mOnlineList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mOnlineParent = mContentView.findViewById(R.id.kb_assistant_view);
        mOnlineTopView = mContentView.findViewById(R.id.kb_online_top);
        mNoOnlineActionView = mContentView.findViewById(R.id.kb_assistant_action_view);
        mNoOnlineParent = mContentView.findViewById(R.id.kb_assistant_action_parent);
        mNoOnlineShare = mContentView.findViewById(R.id.kb_assistant_share);
        mNoOnlineShare.setOnClickListener(this);
        mNoOnlineAd = mContentView.findViewById(R.id.kb_assistant_ad);
        mNoOnlineAdDesc = (TextView) mContentView.findViewById(R.id.kb_assistant_ad_desc);
        mNoOnlineAdImg = (TUrlImageView) mContentView.findViewById(R.id.kb_assistant_ad_img);
        mNoOnlineAdTxt = (TextView) mContentView.findViewById(R.id.kb_assistant_ad_txt);

        mUserEventList = (LoadMoreRecylerView)mContentView.findViewById(R.id.kb_online_user_detail_listview);
        mUserEventList.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext));
        mUserEventAdapter = new UserEventAdapter(mContext);
        mUserHeader = View.inflate(mContext, R.layout.kb_online_item_header, null);
        mUserNameTxt = (TextView)mUserHeader.findViewById(R.id.kb_online_user_username_txt);
        mUserLevelImg = (TUrlImageView)mUserHeader.findViewById(R.id.kb_online_user_level_icon);
        mUserHeaderImg = (TUrlImageView)mUserHeader.findViewById(R.id.kb_online_user_header_img);
        mUserHeaderImg.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        // The header shows the chosen viewer's nickname, level icon and avatar above the events;
        // updateUserInfoTxt fills it.
        mUserEventList.addHeaderView(mUserHeader);
        mUserEventList.setAdapter(mUserEventAdapter);

        mTopMessageFrame = new TopMessageFrame(mContext, mContentView, mContentView.findViewById(R.id.kb_online_default_top_message), mAssistantAlone, true);

        mNewPMEnable = OrangeUtils.enbaleAssistantNewPM();
        // Runs after the switch is read, because initPMMsg builds nothing when the switch is off.
        initPMMsg();
    }

    /**
     * Taken from the engine's message service when the switch is on; it stays null otherwise, and
     * startUserEventSubscribe then returns at once.
     */
    private LiveMsgAdapter mLiveMsgAdapter;
    private MessageCenter.MessageListener mMessageListener;

    /**
     * Builds the push listener and the receiver. It has to run before startUserEventSubscribe,
     * which skips everything while these are null.
     */
    private void initPMMsg(){
        if(!mNewPMEnable) return;
        mLiveMsgAdapter= (LiveMsgAdapter) PelreRixVideoEngine.getInstance().getMessageProvider().getMsgService();
        mMessageListener = (msgType,msg)->{
            // Only messages of type 61001 are handled; the filter registered in
            // startUserEventSubscribe also accepts only that type.
            if(msgType == 61001){
                // Events belong to a viewer, so they are dropped while no viewer with an id is
                // chosen.
                if(choosedUser == null || TextUtils.isEmpty(choosedUser.id)) return;
                TLiveMsg tLiveMsg = (TLiveMsg)msg;
                OnlineUserEvent event = JSON.parseObject(tLiveMsg.data, OnlineUserEvent.class);
                event.messageId = tLiveMsg.messageId;
                if(tLiveMsg.needDeduplication && OrangeUtils.enbaleAssistantUserEventUT()) {
                    Map<String,String> args = new HashMap<>();
                    args.put("id",tLiveMsg.messageId);
                    // When the device clock is 2000 ms or more off the synchronized server time,
                    // delay is measured from server time; otherwise from the local clock. Example:
                    // server 10000, local 13000, a gap of 3000, so the server is used, and
                    // startTime 8500 reports "1.5" seconds.
                    if(Math.abs(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() - System.currentTimeMillis()) >= 2000){//可能是手机时间不正确
                        args.put("delay",String.valueOf((TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() - event.startTime) / 1000f));

                    }else {
                        args.put("delay",String.valueOf((System.currentTimeMillis() - event.startTime) / 1000f ));
                    }

                    UT.utCustom(mPageName,2201,"daMessageDelay","",mLiveId, args);
                }
                // Only events for the chosen viewer go to the top of the list. Clearing mNeedFresh
                // makes the receiver's next params ask without a fresh reload.
                if(choosedUser.id.equals(event.userId)) {
                    mNeedFresh = false;
                    mUserEventAdapter.insertFirstListData2( event);
                    mUserEventList.notifyDataSetChanged();
                }
                // Runs for every handled message, including events for other viewers, so a pending
                // load indicator always ends.
                mUserEventList.onLoadComplete();
            }


        };

        mAssistantMtopMessageReceive = new AssistantMTOPMessageReceiver();
        // Called by the receiver whenever it needs request params. It returns null while no viewer
        // is chosen, and "time" carries the first (newest) event's time from the adapter.
        mAssistantMtopMessageReceive.setParamsListener(()->{
            if(choosedUser == null) return null;
            Map<String, String> params = new HashMap<>();
            params.put("apiName", "mtop.taobao.iliad.live.user.event.new.message.list");
            params.put("apiVersion", "1.0");
            params.put("liveId", mLiveId);
            params.put("choosedUserId", choosedUser.id);
            params.put("needFresh", String.valueOf(mNeedFresh));
            OnlineUserEvent lastUserEvent = mUserEventAdapter.getFirstEvent();
            if (lastUserEvent != null && !TextUtils.isEmpty(lastUserEvent.time)) {
                params.put("time", lastUserEvent.time);
            }
            params.put("needLogin", "true");
            return params;
        });

    }

    /**
     * Draws mOnlineData and does nothing before the first successful reply. updateChooseUser runs
     * before setUsers, so a chosen viewer missing from the new page is already inserted when the
     * adapter gets the list.
     */
    public void initDataAndUpdateView() {
        if (mOnlineData == null) {
            return;
        }
        mNoOnlineError.setVisibility(View.GONE);
        mOnlineNum.setText(mOnlineData.onlineUserCount + "人实时活跃");
        mOnlineTopView.setVisibility(View.VISIBLE);
        // When poll is false the paused label shows, and every scheduling branch checks poll, so
        // no further refresh is queued.
        if (!mOnlineData.poll) {
            mOnlineMaxNum.setText("人气爆满 暂停更新");
            mOnlineMaxNum.setVisibility(View.VISIBLE);
        }else{
            mOnlineMaxNum.setVisibility(View.GONE);
        }
        // A null user list becomes empty, so the size and get calls in updateChooseUser and below
        // never meet null.
        if (mOnlineData.users == null) {
            mOnlineData.users = new ArrayList<OnlineUser>();
        }
        updateUnreadTxt();
        mOnlineListAdapter.setListener(this);
        updateChooseUser();
        if (mOnlineData.users != null && mOnlineData.users.size() > 0) {
            mOnlineParent.setVisibility(View.VISIBLE);
            mNoOnlineActionView.setVisibility(View.GONE);
            mNoOnlineParent.setVisibility(View.GONE);
            mOnlineListAdapter.setUsers(mOnlineData.users);
            updateUserInfoTxt(choosedUser);
            mOnlineList.notifyDataSetChanged();
            // Replaced on every refresh. Only the load-more hook does anything; reload is left
            // empty.
            mUserEventList.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onReload() {

                }

                @Override
                public void onLoadMore() {
                    // The last event in the adapter is the oldest and serves as the cursor for the
                    // older page. With no events, loading simply ends.
                    OnlineUserEvent lastUserEvent = mUserEventAdapter.getLastEvent();
                    if(lastUserEvent != null){
                        if(mNewPMEnable) {
                            requestMoreUserEvents2(lastUserEvent);
                        }else{
                            requestMoreUserEvents(lastUserEvent);
                        }
                    } else {
                        mUserEventList.onLoadComplete();
                    }
                }
            });
        } else {
            // With no viewers, a share prompt shows. A promo card also shows when the server
            // action has an image, and its exposure is logged on each refresh that draws it.
            mNoOnlineShare.setVisibility(View.VISIBLE);
            mOnlineTxt.setVisibility(View.VISIBLE);
            mOnlineTxt.setText("还没有观众哦，去分享或推广你的直播吧");
            mOnlineParent.setVisibility(View.GONE);
            mNoOnlineActionView.setVisibility(View.VISIBLE);
            mNoOnlineParent.setVisibility(View.VISIBLE);
            if (mOnlineData.action != null && !TextUtils.isEmpty(mOnlineData.action.image)) {
                mNoOnlineAd.setVisibility(View.VISIBLE);
                mNoOnlineAd.setOnClickListener(this);
                if (!TextUtils.isEmpty(mOnlineData.action.desc)) {
                    mNoOnlineAdDesc.setText(mOnlineData.action.desc);
                }

                mNoOnlineAdImg.setImageUrl(mOnlineData.action.image);
                if (!TextUtils.isEmpty(mOnlineData.action.text)) {
                    mNoOnlineAdTxt.setText(mOnlineData.action.text);
                }
                Map<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(mLiveId)) {
                    args.put("live_id", mLiveId);
                }
                args.put("spm-cnt", mSpm);
                UT.utShow2(mPageName, "assistant_popularize_EXP", args);
            }
        }
    }

    /**
     * Keeps the selection across refreshes. checkedUserId falls back to the current choice, or to
     * the first user. The loop sets level icons, finds the checked id, and records the first index
     * whose orderFactor is below the chosen viewer's as the insertion point.
     */
    private void updateChooseUser() {
        if (mOnlineData == null) {
            return;
        }
        boolean haveUser = false;
        int insertPosition = -1;
        if (TextUtils.isEmpty(mOnlineData.checkedUserId)) {
            mOnlineData.checkedUserId = (choosedUser != null && !TextUtils.isEmpty(choosedUser.id)) ? choosedUser.id : (mOnlineData.users.size() > 0 ? mOnlineData.users.get(0).id : null);
        }
        for (int i = 0; i < mOnlineData.users.size(); i++) {
            OnlineUser onlineUser = mOnlineData.users.get(i);
            setUserLevelAssets(onlineUser);
            haveUser = findChooserbyData(haveUser, i, onlineUser);
            // Only counted before a match, since haveUser never turns false again once set.
            // Example: factors [9,7,3] with an absent choice of factor 5 give index 2, making
            // [9,7,5,3].
            if (!haveUser && choosedUser != null && choosedUser.orderFactor > onlineUser.orderFactor && insertPosition < 0) {
                insertPosition = i;
            }
        }

        // No lower-ranked entry, or an empty list, means the chosen viewer is appended at the end.
        if (!haveUser && insertPosition < 0) {
            insertPosition = mOnlineData.users.size();
        }

        // With no earlier choice and no match, nothing is inserted and the list stays as the
        // server sent it.
        if (!haveUser && insertPosition >= 0 && choosedUser != null) {
            mOnlineData.users.add(insertPosition, choosedUser);
            mOnlineListAdapter.selectUser(choosedUser, insertPosition, false, false);
        }
    }

    /**
     * Returns the haveUser value carried through the loop. On a match it swaps choosedUser for the
     * fresh server object: the first selection passes true for both flags to selectUser, and a
     * re-match of an existing choice passes false for both.
     */
    private boolean findChooserbyData(boolean haveUser, int i, OnlineUser onlineUser) {
        if (!TextUtils.isEmpty(onlineUser.id) && onlineUser.id.equals(mOnlineData.checkedUserId)) {
            if (choosedUser == null) {
                choosedUser = onlineUser;
                mOnlineListAdapter.selectUser(choosedUser, i, true, true);
            } else {
                choosedUser = onlineUser;
                mOnlineListAdapter.selectUser(choosedUser, i, false, false);
            }
            haveUser = true;

        }
        return haveUser;
    }


    /**
     * Fills an empty tag from the server's icon table; an existing tag is kept. fansLevel counts
     * from 1: level 3 with five icons takes fansLevelIcons[2], while level 0, a level past the
     * table, or an empty entry leaves the tag empty.
     */
    private void setUserLevelAssets(OnlineUser user) {
        if (mOnlineData != null
                && mOnlineData.assets != null
                && user != null
                && TextUtils.isEmpty(user.tag)) {
            String[] fansLevelIcons = mOnlineData.assets.fansLevelIcons;
            if (fansLevelIcons != null
                    && fansLevelIcons.length >= user.fansLevel
                    && user.fansLevel > 0
                    && !TextUtils.isEmpty(fansLevelIcons[user.fansLevel - 1])) {
                user.tag = mOnlineData.assets.fansLevelIcons[user.fansLevel - 1];
            }
        }
    }

    /**
     * Empty fields leave the header's previous text or image in place rather than blanking them.
     */
    private void updateUserInfoTxt(OnlineUser onlineUser) {
        if (onlineUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(onlineUser.nickname)) {
            mUserNameTxt.setText(onlineUser.nickname);
        }
        if (!TextUtils.isEmpty(onlineUser.tag)) {
            mUserLevelImg.setImageUrl(onlineUser.tag);
        }
        if (!TextUtils.isEmpty(onlineUser.avatar)) {
            mUserHeaderImg.setImageUrl(onlineUser.avatar);
        }
    }

    /**
     * Counts users flagged unread and shows the count, or hides the badge when there is none or no
     * data.
     */
    public void updateUnreadTxt() {
        if (mOnlineData == null || mOnlineData.users == null || mOnlineData.users.size() == 0) {
            mUnreadContainer.setVisibility(View.GONE);
            return;
        }
        int unreadNum = 0;
        for (OnlineUser onlineUser : mOnlineData.users) {
            if (onlineUser.unread) {
                unreadNum++;
            }
        }
        if (unreadNum > 0) {
            mUnreadContainer.setVisibility(View.VISIBLE);
            mUnreadTxt.setText(unreadNum + "人需响应");
        } else {
            mUnreadContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The guard keeps a second resume from stacking another poll chain and another
        // subscription.
        if(mResume){
            return;
        }
        mStartTime = System.currentTimeMillis() / 1000;
        mResume = true;
        super.onResume();
        // The Handler must exist before requestOnlineInfo, whose callbacks post polls to it.
        initHandler();
        requestOnlineInfo();
        startUserEventSubscribe();
        if(mTopMessageFrame != null){
            mTopMessageFrame.start();
        }
    }

    /**
     * Loads an older page through the message-list API when the switch is on. Each payload's data
     * is parsed into an event and tagged with its message id, then the list is sorted by time.
     * Once hasMore is false the list is marked ended, and that return skips onLoadComplete.
     */
    private void requestMoreUserEvents2(OnlineUserEvent lastUserEvent) {
        if(choosedUser == null){
            mUserEventList.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.message.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> args = new HashMap<>();
        args.put("liveId",mLiveId);
        args.put("userId",choosedUser.id);
        args.put("time",lastUserEvent.time);
        request.paramMap = args;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse obj) {
                if(obj != null && obj.data != null){
                    UserEventsResponse userEventsResponse = obj.data.toJavaObject(UserEventsResponse.class);
                    // A selection cleared while the request was in flight, for example by onPause,
                    // just ends the loading state.
                    if(choosedUser == null || TextUtils.isEmpty(choosedUser.id) || userEventsResponse == null){
                        mUserEventList.onLoadComplete();
                        return;
                    }
                    if(userEventsResponse.payloads != null && !userEventsResponse.payloads.isEmpty()){
                        for( CDNMessage msg:userEventsResponse.payloads){
                            OnlineUserEvent onlineUserEvent = JSON.parseObject(msg.getData(), OnlineUserEvent.class);
                            onlineUserEvent.messageId = msg.getMsgId();
                            mUserEventAdapter.insertMoreListData2(onlineUserEvent);
                        }
                        mUserEventAdapter.sortByTime();
                    }

                    if(!userEventsResponse.hasMore){
                        mUserEventList.setDataEnd();
                        return;
                    }
                    mUserEventList.onLoadComplete();
                }else{
                    mUserEventList.onLoadComplete();
                }
            }

            @Override
            public void onError(TBResponse obj) {
                mUserEventList.onLoadComplete();
            }
        }, request);
    }

    /**
     * Loads an older page with the polling setup. A reply for a different viewer than the current
     * choice is dropped, but loading still ends.
     */
    private void requestMoreUserEvents(OnlineUserEvent lastUserEvent) {
        if(choosedUser == null){
            mUserEventList.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> args = new HashMap<>();
        args.put("liveId",mLiveId);
        args.put("userId",choosedUser.id);
        args.put("time",lastUserEvent.time);
        request.paramMap = args;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse obj) {
                if(obj != null && obj.data != null){
                    if(choosedUser == null || TextUtils.isEmpty(choosedUser.id)){
                        mUserEventList.onLoadComplete();
                        return;
                    }
                    OnlineUserEvents userEvents = JSON.parseObject(obj.data.toJSONString(), OnlineUserEvents.class);
                    if(choosedUser.id.equals(userEvents.userId)){
                        if(userEvents.events != null && userEvents.events.size() > 0){
                            mUserEventAdapter.addAllLast(userEvents.events);
                        }
                        // Marking the end returns before onLoadComplete, the same as the push
                        // path.
                        if(!userEvents.hasMore){
                            mUserEventList.setDataEnd();
                            return;
                        }
                    }
                    mUserEventList.onLoadComplete();
                }else{
                    mUserEventList.onLoadComplete();
                }
            }

            @Override
            public void onError(TBResponse obj) {
                mUserEventList.onLoadComplete();
            }
        }, request);
    }

    /**
     * Polling path for the newest events. needFresh clears the list and omits "time", so a full
     * latest page is requested; otherwise the first event's time is sent. Success queues message
     * 2; failure queues 3 when needFresh, so the full reload is retried, or 2 otherwise, in both
     * cases only while resumed and polling.
     */
    private void requestLastUserEventsInfo( final  boolean needFresh) {
        if(choosedUser == null){
            return;
        }
        // Cleared right away, so the previous viewer's events are not shown while the request is
        // pending.
        if(needFresh){
            mUserEventAdapter.clearEvents();
            mUserEventList.notifyDataSetChanged();
        }
        Log.d("UserEventsInfo", "requestLastUserEventsInfo");
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.new.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> args = new HashMap<>();
        args.put("liveId",mLiveId);
        if(choosedUser != null) {
            args.put("userId", choosedUser.id);
            if(!needFresh) {
                OnlineUserEvent lastUserEvent = mUserEventAdapter.getFirstEvent();
                if (lastUserEvent != null && !TextUtils.isEmpty(lastUserEvent.time)) {
                    args.put("time", lastUserEvent.time);
                }
            }
        }
        request.paramMap = args;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse obj) {
                if(obj != null && obj.data != null){
                    // Returning here skips rescheduling, so the poll chain stops once the
                    // selection has been cleared.
                    if(choosedUser == null || TextUtils.isEmpty(choosedUser.id)){
                        return;
                    }
                    OnlineUserEvents userEvents = JSON.parseObject(obj.data.toJSONString(), OnlineUserEvents.class);
                    // A reply for a viewer other than the current choice is dropped, but it still
                    // reschedules below.
                    if(choosedUser.id.equals(userEvents.userId)){
                        if(needFresh) {
                            mUserEventAdapter.clearEvents();
                            mUserEventAdapter.setEvents(userEvents.events);
                            mUserEventList.notifyDataSetChanged();
                        }else{
                            mUserEventAdapter.addAllFirst(userEvents.events);
                            mUserEventList.notifyDataSetChanged();
                        }
                        if(!userEvents.hasMore){
                            mUserEventList.setDataEnd();
                        }
                    }
                    mUserEventList.onLoadComplete();
                    if (mResume && mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(2, mOnlineData.pollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse obj) {
                if(needFresh){
                    mUserEventAdapter.clearEvents();
                    mUserEventList.notifyDataSetChanged();
                }
                if (mResume && mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(needFresh?3:2, mOnlineData.pollInterval);
                }
            }
        }, request);
    }

    /**
     * Runs only when the switch is on and initPMMsg built its objects. It registers the listener
     * for type 61001, adds the receiver to the message service and subscribes; onPause undoes
     * these steps.
     */
    private void startUserEventSubscribe() {
        if(mLiveMsgAdapter == null || mAssistantMtopMessageReceive == null || !mNewPMEnable) return;
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener,new MessageFilter2(){
            @Override
            public boolean accept(int msgType) {
                return msgType == 61001;
            }
        });
        mLiveMsgAdapter.addMessageReceive(mAssistantMtopMessageReceive);
        mAssistantMtopMessageReceive.subscribe(null);
    }


    /**
     * Fetches the viewer list. The current choice is sent with its orderFactor and algorithmScore
     * as BigDecimal plain strings, so the values carry no exponent notation.
     */
    private void requestOnlineInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.list";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> args = new HashMap<>();
        args.put("liveId", mLiveId);
        args.put("showType", "2");
        if(choosedUser != null) {
            args.put("checkedUserId", choosedUser.id);
            args.put("checkedUserOrderFactor", new BigDecimal(choosedUser.orderFactor).toPlainString());
            args.put("algorithmScore", new BigDecimal( choosedUser.algorithmScore).toPlainString());
        }
        request.paramMap = args;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse obj) {
                // An empty reply shows the error only when nothing has been drawn yet; earlier
                // data stays, and no further poll is queued on this branch.
                if (obj == null || obj.data == null) {
                    if(mOnlineData == null) {
                        showErrorMsg(null);
                    }
                } else {
                    mOnlineData = JSON.parseObject(obj.data.toJSONString(), OnlineData.class);
                    // A downgrade message replaces the view and returns before scheduling, so
                    // polling stops.
                    if (!TextUtils.isEmpty(mOnlineData.downgradeMessage)) {
                        showErrorMsg(mOnlineData.downgradeMessage);
                        return;
                    }
                    initDataAndUpdateView();
                    if (mResume && mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(1, mOnlineData.pollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse obj) {
                // On failure polling continues if earlier data asked for it; otherwise the error
                // state with its retry control is shown.
                if (mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                    if (mResume) {
                        mHandler.sendEmptyMessageDelayed(1, mOnlineData.pollInterval);
                    }
                } else {
                    showErrorMsg(null);
                }
            }
        }, request);
    }

    /**
     * An empty message shows default text plus the retry view, whose click calls
     * requestOnlineInfo. A server message is shown without retry.
     */
    private void showErrorMsg(String errorMsg) {
        mOnlineTopView.setVisibility(View.INVISIBLE);
        mNoOnlineActionView.setVisibility(View.GONE);
        mOnlineTxt.setVisibility(View.VISIBLE);
        mOnlineTxt.setText(TextUtils.isEmpty(errorMsg) ? "活跃用户信息走丢了，请点击刷新重新获取" : errorMsg);
        mNoOnlineError.setVisibility(TextUtils.isEmpty(errorMsg) ? View.VISIBLE : View.GONE);
    }

    /**
     * Created once on the main looper, so network-triggered requests and view updates run on the
     * UI thread. Pauses clear its messages but keep the Handler.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        // 1: poll online users, 2: poll newest events, 3: reload events from scratch
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        requestOnlineInfo();
                        break;
                    case 2:
                        requestLastUserEventsInfo(false);
                        break;
                    case 3:
                        requestLastUserEventsInfo(true);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    @Override
    public void onPause() {
        // Paired with the check in onResume, so cleanup and the stay-time log happen once per
        // resume.
        if(!mResume){
            return;
        }
        mResume = false;
        super.onPause();
        if (mHandler != null) {
            // Removing every message stops all three poll chains at once.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mLiveMsgAdapter != null && mAssistantMtopMessageReceive != null && mNewPMEnable){
            mAssistantMtopMessageReceive.unSubscribe(null);
            mLiveMsgAdapter.removeMessageReceive(mAssistantMtopMessageReceive);
        }
        if(mMessageListener != null){
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        }
        // Clearing the selection makes in-flight callbacks end without touching the list or
        // rescheduling.
        choosedUser = null;
        Map<String, String> args = new HashMap<>();
        args.put("account_id", Login.getUserId());
        if (mStartTime > 0) {
            // Whole seconds since resume. Example: resumed at 1000 and paused at 1090 gives
            // stay_time "90".
            long time = System.currentTimeMillis() / 1000 - mStartTime;
            args.put("stay_time", String.valueOf(time));
        }
        args.put("live_id", mLiveId);
        args.put("spm-cnt", mSpm);
        mStartTime = 0;
        UT.utShow2(mPageName, "assistant_EXP", args);

    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void onUserSelected(OnlineUser user, int position, boolean needFresh , boolean init) {
        if(user != null) {
            if(init || user == null || TextUtils.isEmpty(user.id) ||  choosedUser == null || !user.id.equals(choosedUser.id)){
                choosedUser = user;
                if(mOnlineData != null){
                    mOnlineData.checkedUserId = choosedUser.id;
                }
                mNeedFresh = needFresh;
                // Push path: asks the receiver to fetch right away and clears the old viewer's
                // events.
                if(needFresh && mNewPMEnable){
                    if(mAssistantMtopMessageReceive != null) {
                        mAssistantMtopMessageReceive.fetchImmMtopData();
                        mUserEventAdapter.clearEvents();
                        mUserEventList.notifyDataSetChanged();
                    }
                }else if(needFresh) {
                    // Polling path: dropping a queued incremental poll keeps it from running
                    // alongside the full reload for the new viewer.
                    mHandler.removeMessages(2);
                    requestLastUserEventsInfo(needFresh);
                }

                updateUnreadTxt();
                updateUserInfoTxt(user);
                Map<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(mLiveId)) {
                    args.put("live_id", mLiveId);
                }
                args.put("user_id", user.id);
                args.put("type", init ? "default" : "click");
                args.put("spm-cnt", mSpm);
                UT.utButtonClick(mPageName, "userheader_CLK", args);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kb_assistant_ad) {
            if (mOnlineData != null && mOnlineData.action != null && !TextUtils.isEmpty(mOnlineData.action.url)) {
                ActionUtils.actionClick(mOnlineData.action.url);
                Map<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(mLiveId)) {
                    args.put("live_id", mLiveId);
                }
                args.put("spm-cnt", mSpm);
                UT.utButtonClick(mPageName, "assistant_popularize_CLK", args);
            }
        } else if (v.getId() == R.id.kb_assistant_share) {
            onAssistantShare();
        } else if (v.getId() == R.id.kb_assistant_error) {
            requestOnlineInfo();
        }
    }

    private void onAssistantShare() {
        // mContext is cast to Activity, so the frame must be built with an Activity context.
        ActionUtils.actionClick("tblivehost://share", (Activity)mContext);
    }

    /**
     * Must run before onCreateView, since the values are read while the views are built.
     */
    public void setData(String liveId, String pageName, String spm, boolean alone) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = alone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTopMessageFrame != null){
            mTopMessageFrame.destory();
            mTopMessageFrame = null;
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mAssistantMtopMessageReceive != null){
            mAssistantMtopMessageReceive.unSubscribe(null);
        }
    }
}
