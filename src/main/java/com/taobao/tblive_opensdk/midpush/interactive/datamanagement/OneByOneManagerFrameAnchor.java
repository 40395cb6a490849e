/*
 * Drives a live-stream assistant panel that lists currently active viewers and, for the selected
 * viewer, a scrolling list of that viewer's events. onResume fetches the viewer list, and each
 * successful response re-renders the panel, re-selects or re-inserts the chosen viewer and, while
 * the server allows polling, schedules the next fetch on a main-looper Handler whose message codes
 * 1, 2 and 3 run the viewer-list request, an incremental event request and a full event refresh.
 * Events for the chosen viewer come either from those polling requests or, when the switch read in
 * onCreateView is on, from pushed messages plus a receiver that builds its own request parameters
 * from the same shared state. choosedUser, mOnlineData and mNeedFresh are read and written by
 * network callbacks, the push listener and user selection alike. setData is expected before
 * onCreateView and onResume, and onPause stops polling, unsubscribes and clears the selection.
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
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.cdn.CDNMessage;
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

/**
 * Serves as the click handler for the promotion, share and retry views and as the viewer adapter's
 * selection callback, so taps and selection changes all land on this object's shared state.
 */
public class OneByOneManagerFrameAnchor extends AnchorBaseFrame implements View.OnClickListener, OnlineListAdapter.UserSelectListener {
    private TextView mOnlineNum;
    private TextView mOnlineTxt;
    private TextView mNoOnlineError;
    private View mNoOnlineActionView;//邀请区域
    private View mNoOnlineParent;
    private View mNoOnlineShare;//邀请
    private View mNoOnlineAd;
    private TextView mNoOnlineAdDesc;
    private TUrlImageView mNoOnlineAdImg;
    private TextView mNoOnlineAdTxt;
    private View mOnlineParent;
    private TextView mOnlineMaxNum;
    private EasyRecylerView mOnlineList;//用户列表
    private View mOnlineTopView;//在线人数、满气爆、抢停刷新提示
    private OnlineListAdapter mOnlineListAdapter;

    private View mUnreadContainer;//待响应背景
    private TextView mUnreadTxt;

    private LoadMoreRecylerView mUserEventList;//事件详情列表
    private UserEventAdapter mUserEventAdapter;

    private View mUserHeader;
    private TUrlImageView mUserHeaderImg;
    private TUrlImageView mUserLevelImg;
    private TextView mUserNameTxt;


    private View mContentView;
    /**
     * Latest viewer-list response. It is replaced wholesale on each successful fetch, and its
     * users list is changed locally when the chosen viewer is re-inserted. It stays null until the
     * first success, which the error and retry paths test for.
     */
    private OnlineData mOnlineData;
    /**
     * Survives viewer-list refreshes and is sent back on each list request. onPause resets it to
     * null, after which pending event responses and pushed events no longer change the list.
     */
    private OnlineUser choosedUser;//选中的用户
    private Handler mHandler;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    /**
     * Sent as needFresh in the push receiver's parameters. Selection sets it from the update flag,
     * and a pushed event for the chosen viewer clears it.
     */
    boolean mNeedFresh;
    /**
     * Makes onResume and onPause idempotent and stops network callbacks from scheduling new polls
     * once the frame is paused.
     */
    boolean mResume;
    private boolean mAssistantAlone;

    /**
     * Resume time in seconds, used for stay_time on pause; zero means no start is recorded.
     */
    private long mStartTime;
    private TopMessageFrame mTopMessageFrame;

    /**
     * Sampled once in onCreateView; for the frame's whole life it decides between push-based event
     * delivery and the older polling requests.
     */
    private boolean mNewPMEnable;
    private LiveMsgAdapter mLiveMsgAdapter;
    private MessageCenter.MessageListener mMessageListener;
    private AssistantMTOPMessageReceiver mAssistantMtopMessageReceive;

    public OneByOneManagerFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        // Inflated without a parent and without using the ViewStub argument; getView hands this
        // root to the host.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_online_list_layout, null);
        mOnlineList = (EasyRecylerView) mContentView.findViewById(R.id.kb_online_listview);
        mOnlineNum = (TextView) mContentView.findViewById(R.id.kb_online_person_num);
        mOnlineMaxNum = (TextView) mContentView.findViewById(R.id.kb_online_person_max_num);
        mUserEventList = (LoadMoreRecylerView) mContentView.findViewById(R.id.kb_online_user_detail_listview);
        mUnreadContainer = mContentView.findViewById(R.id.kb_online_unread_container);
        mUnreadTxt = (TextView) mContentView.findViewById(R.id.kb_online_unread_text);
        mOnlineListAdapter = new OnlineListAdapter(mContext);
        mOnlineList.setAdapter(mOnlineListAdapter);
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
        mUserEventList = (LoadMoreRecylerView) mContentView.findViewById(R.id.kb_online_user_detail_listview);
        mUserEventList.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext));
        mUserEventAdapter = new UserEventAdapter(mContext);
        // The viewer header (name, level icon, avatar) is added as the event list's header view,
        // so it scrolls with the events and is filled by updateUserInfoTxt.
        mUserHeader = LayoutInflater.from(mContext).inflate(R.layout.kb_online_item_header, null);
        mUserNameTxt = (TextView) mUserHeader.findViewById(R.id.kb_online_user_username_txt);
        mUserLevelImg = (TUrlImageView) mUserHeader.findViewById(R.id.kb_online_user_level_icon);
        mUserHeaderImg = (TUrlImageView) mUserHeader.findViewById(R.id.kb_online_user_header_img);
        mUserHeaderImg.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        mUserEventList.addHeaderView(mUserHeader);
        mUserEventList.setAdapter(mUserEventAdapter);
        // mAssistantAlone is read here, so setData has to run before the view is created for it to
        // take effect.
        mTopMessageFrame = new TopMessageFrame(mContext, mContentView, mContentView.findViewById(R.id.kb_online_default_top_message), mAssistantAlone, true);
        // initPMMsg depends on this value, so the push listener and receiver exist only when the
        // switch is on at creation time.
        mNewPMEnable = OrangeUtils.enbaleAssistantNewPM();
        initPMMsg();
    }

    private void initPMMsg(){
        if(!mNewPMEnable){
            return;
        }
        // The cast relies on the engine's message service being a LiveMsgAdapter whenever the new
        // path is enabled.
        mLiveMsgAdapter = (LiveMsgAdapter) PelreRixVideoEngine.getInstance().getMessageProvider().getMsgService();
        // Invoked for each pushed message that passes the filter registered in
        // startUserEventSubscribe; all messages are ignored while no viewer with an id is
        // selected.
        mMessageListener = (msgType, data) -> {
            // 61001: assistant user event message
            if(msgType == 61001){
                if(choosedUser != null && !TextUtils.isEmpty(choosedUser.id)){
                    TLiveMsg msg = (TLiveMsg) data;
                    // Every pushed event is parsed and, if tracking is on, timed, even when it
                    // belongs to another viewer; only the insert below is filtered by userId.
                    OnlineUserEvent event = JSON.parseObject(msg.data, OnlineUserEvent.class);
                    event.messageId = msg.messageId;
                    if(msg.needDeduplication && OrangeUtils.enbaleAssistantUserEventUT()) {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("id", msg.messageId);
                        // Delay is measured against server time when the local clock differs from
                        // it by 2000 ms or more, otherwise against the local clock. Example:
                        // server 1,000,000 ms, local 1,005,000 ms, startTime 998,500 ms gives a
                        // 5000 ms gap, so the server branch yields (1,000,000 − 998,500) / 1000 =
                        // 1.5 seconds.
                        if (Math.abs(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() - System.currentTimeMillis()) >= 2000) {
                            properties.put("delay", String.valueOf((TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() - event.startTime) / 1000F));
                        } else {
                            properties.put("delay", String.valueOf((System.currentTimeMillis() - event.startTime) / 1000F));
                        }
                        UT.utCustom(mPageName, 2201, "daMessageDelay", "", mLiveId, properties);
                    }
                    if(choosedUser.id.equals(event.userId)){
                        // A live push for the chosen viewer means the receiver's next request no
                        // longer asks for a full refresh.
                        mNeedFresh = false;
                        mUserEventAdapter.insertFirstListData2(event);
                        mUserEventList.notifyDataSetChanged();
                    }
                    // Loading state is released for any accepted message while a viewer is
                    // selected, whether or not the event matched.
                    mUserEventList.onLoadComplete();
                }
            }
        };
        mAssistantMtopMessageReceive = new AssistantMTOPMessageReceiver();
        // Supplies the parameter map the receiver uses to request new events; while no viewer is
        // selected it returns null instead of a map.
        mAssistantMtopMessageReceive.setParamsListener(() -> {
            if(choosedUser == null) {
                return null;
            }
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("apiName", "mtop.taobao.iliad.live.user.event.new.message.list");
            paramMap.put("apiVersion", "1.0");
            paramMap.put("liveId", mLiveId);
            paramMap.put("choosedUserId", choosedUser.id);
            paramMap.put("needFresh", String.valueOf(mNeedFresh));
            // New events are inserted at the front, so the first event is the newest; its time
            // limits the request to events after what is already shown.
            OnlineUserEvent lastData = mUserEventAdapter.getFirstEvent();
            if (lastData != null && !TextUtils.isEmpty(lastData.time)) {
                paramMap.put("time", lastData.time);
            }
            paramMap.put("needLogin", "true");
            return paramMap;
        });
    }

    /**
     * Renders mOnlineData: active count, paused notice, unread badge and chosen viewer, then
     * either the viewer and event lists or the empty-state invite panel with an optional promotion
     * card. Does nothing before the first successful fetch.
     */
    public void initDataAndUpdateView() {
        if (mOnlineData == null) {
            return;
        }
        mNoOnlineError.setVisibility(View.GONE);
        mOnlineNum.setText(mOnlineData.onlineUserCount + "人实时活跃");
        mOnlineTopView.setVisibility(View.VISIBLE);
        // poll false means the server has paused updates, so the notice is shown, and the request
        // callbacks also stop scheduling further polls.
        if (!mOnlineData.poll) {
            mOnlineMaxNum.setText("人气爆满 暂停更新");
            mOnlineMaxNum.setVisibility(View.VISIBLE);
        } else {
            mOnlineMaxNum.setVisibility(View.GONE);
        }
        // Normalised to an empty list so updateChooseUser and the badge logic can iterate without
        // null checks.
        if (mOnlineData.users == null) {
            mOnlineData.users = new ArrayList<>();
        }
        updateUnreadTxt();
        mOnlineListAdapter.setListener(this);
        // Runs before setUsers because it fills level icons and may insert the chosen viewer into
        // users, both of which the adapter then shows.
        updateChooseUser();
        if (mOnlineData.users != null && mOnlineData.users.size() > 0) {
            mOnlineParent.setVisibility(View.VISIBLE);
            mNoOnlineActionView.setVisibility(View.GONE);
            mNoOnlineParent.setVisibility(View.GONE);
            mOnlineListAdapter.setUsers(mOnlineData.users);
            updateUserInfoTxt(choosedUser);
            mOnlineList.notifyDataSetChanged();
            // Re-registered on every render. Load-more pages backward from the oldest shown event,
            // using the push-era API when the switch is on and the older list API otherwise.
            mUserEventList.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onLoadMore() {
                    OnlineUserEvent lastData = mUserEventAdapter.getLastEvent();
                    if (lastData != null) {
                        if(mNewPMEnable){
                            requestMoreUserEvents2(lastData);
                        }else {
                            requestMoreUserEvents(lastData);
                        }
                    } else {
                        // Nothing is shown yet, so there is no anchor time to page from and only
                        // the loading state is released.
                        mUserEventList.onLoadComplete();
                    }
                }

                @Override
                public void onReload() {

                }
            });
        } else {
            mNoOnlineShare.setVisibility(View.VISIBLE);
            mOnlineTxt.setVisibility(View.VISIBLE);
            mOnlineTxt.setText("还没有观众哦，去分享或推广你的直播吧");
            mOnlineParent.setVisibility(View.GONE);
            mNoOnlineActionView.setVisibility(View.VISIBLE);
            mNoOnlineParent.setVisibility(View.VISIBLE);
            // The promotion card appears only when the server supplies an image; empty desc or
            // text leave the layout's own text in place.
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
                // Exposure tracking for the promotion card; live_id is added only when known.
                Map<String, String> properties = new HashMap<>();
                properties.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(mLiveId)) {
                    properties.put("live_id", mLiveId);
                }
                properties.put("spm-cnt", mSpm);
                UT.utShow2(mPageName, "assistant_popularize_EXP", properties);
            }
        }
    }

    /**
     * Settles which viewer is selected after a refresh. With no checkedUserId in the response it
     * falls back to the current choice, else the first user, else null. Each user gets its level
     * icon, and the user whose id matches checkedUserId becomes choosedUser and is selected in the
     * adapter.
     */
    private void updateChooseUser() {
        if (mOnlineData == null) {
            return;
        }
        if (TextUtils.isEmpty(mOnlineData.checkedUserId)) {
            mOnlineData.checkedUserId = (choosedUser != null && !TextUtils.isEmpty(choosedUser.id)) ? choosedUser.id : (mOnlineData.users.size() > 0) ? mOnlineData.users.get(0).id : null;
        }
        int pos = -1;
        boolean chooseByData = false;
        for (int i = 0; i < mOnlineData.users.size(); i++) {
            OnlineUser user = mOnlineData.users.get(i);
            setUserLevelAssets(user);
            chooseByData = findChooserbyData(chooseByData, i, user);
            if (!chooseByData) {
                if (choosedUser != null) {
                    int compare = choosedUser.orderFactor > user.orderFactor ? 1 : choosedUser.orderFactor == user.orderFactor ? 0 : -1;
                }
            }
        }
        // When no user matched, pos becomes the list size, so a previous choice missing from the
        // new page is appended at the end and selected there; for three users with no match it
        // goes to index 3. When a match was found nothing is inserted.
        pos = pos < 0 && !chooseByData ? mOnlineData.users.size() : pos;
        if (pos >= 0 && choosedUser != null) {
            mOnlineData.users.add(pos, choosedUser);
            mOnlineListAdapter.selectUser(choosedUser, pos, false, false);
        }
    }

    /**
     * The found flag is carried through the loop and, once true, stays true for the remaining
     * users. In both branches choosedUser is replaced by the freshly parsed object, so its
     * orderFactor and other fields come from the latest response; only a first selection passes
     * true flags to the adapter.
     */
    private boolean findChooserbyData(boolean hasFound, int pos, OnlineUser onlineUser) {
        if (!TextUtils.isEmpty(onlineUser.id) && onlineUser.id.equals(mOnlineData.checkedUserId)) {
            if (choosedUser == null) {
                choosedUser = onlineUser;
                mOnlineListAdapter.selectUser(choosedUser, pos, true, true);
            } else {
                choosedUser = onlineUser;
                mOnlineListAdapter.selectUser(choosedUser, pos, false, false);
            }
            hasFound = true;
        }
        return hasFound;
    }

    /**
     * Fills an empty tag from the 1-based fansLevel icon table: fansLevel 3 with four icons uses
     * fansLevelIcons[2], while level 0, a level above the table length or an empty icon entry
     * leaves tag unchanged. An existing tag is never overwritten.
     */
    private void setUserLevelAssets(OnlineUser onlineUser) {
        if (mOnlineData == null || mOnlineData.assets == null) {
            return;
        }
        if (onlineUser != null && TextUtils.isEmpty(onlineUser.tag) && mOnlineData.assets.fansLevelIcons != null && mOnlineData.assets.fansLevelIcons.length >= onlineUser.fansLevel && onlineUser.fansLevel > 0 && !TextUtils.isEmpty(mOnlineData.assets.fansLevelIcons[onlineUser.fansLevel - 1])) {
            onlineUser.tag = mOnlineData.assets.fansLevelIcons[onlineUser.fansLevel - 1];
        }
    }

    /**
     * Empty fields keep the header's previous name and images, so a sparse record does not blank
     * out what is shown.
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
     * Counts users flagged unread and shows the count with a "need a response" label when it is
     * positive; the badge is hidden for a null or empty list.
     */
    public void updateUnreadTxt() {
        //待响应处理逻辑
        int count = 0;
        if (mOnlineData == null || mOnlineData.users == null || mOnlineData.users.size() == 0) {
            mUnreadContainer.setVisibility(View.GONE);
            return;
        }
        for (OnlineUser user : mOnlineData.users) {
            if (user.unread) {
                count++;
            }
        }
        if (count > 0) {
            mUnreadContainer.setVisibility(View.VISIBLE);
            mUnreadTxt.setText(count + "人需响应");
        } else {
            mUnreadContainer.setVisibility(View.GONE);
        }


    }

    /**
     * The handler must exist before requestOnlineInfo runs, because its callback posts delayed
     * poll messages to it; the mResume guard keeps a second resume from starting a duplicate poll
     * chain.
     */
    @Override
    public void onResume() {
        if (mResume) {
            return;
        }
        mStartTime = System.currentTimeMillis() / 1000;
        mResume = true;
        super.onResume();
        initHandler();
        requestOnlineInfo();
        startUserEventSubscribe();
        if(mTopMessageFrame != null){
            mTopMessageFrame.start();
        }
    }

    /**
     * Pages older events on the push path: it asks for messages before lastData.time, parses each
     * payload into an event tagged with its message id, inserts them and re-sorts by time. hasMore
     * false marks the list ended, and every other outcome only releases the loading state.
     */
    private void requestMoreUserEvents2(OnlineUserEvent lastData){
        if(choosedUser == null){
            mUserEventList.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.message.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        params.put("userId", choosedUser.id);
        params.put("time", lastData.time);
        request.paramMap = params;
        NetworkRequest mtopRequest = new NetworkRequest();
        mtopRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    UserEventsResponse events = response.data.toJavaObject(UserEventsResponse.class);
                    // The selection may have been cleared, for example by onPause, while the
                    // request was in flight.
                    if (choosedUser == null || TextUtils.isEmpty(choosedUser.id) || events == null) {
                        mUserEventList.onLoadComplete();
                        return;
                    }
                    if (events.payloads != null && !events.payloads.isEmpty()) {
                        for(CDNMessage message: events.payloads){
                            OnlineUserEvent event = JSON.parseObject(message.getData(), OnlineUserEvent.class);
                            event.messageId = message.getMsgId();
                            mUserEventAdapter.insertMoreListData2(event);
                        }
                        mUserEventAdapter.sortByTime();
                    }
                    if (!events.hasMore) {
                        mUserEventList.setDataEnd();
                    } else {
                        mUserEventList.onLoadComplete();
                    }
                } else {
                    mUserEventList.onLoadComplete();
                }
            }

            @Override
            public void onError(TBResponse response) {
                mUserEventList.onLoadComplete();
            }
        },request);
    }

    /**
     * Polling-path paging: response events are appended after the oldest shown one, but only if
     * the response's userId still equals the chosen viewer, so a page that arrives after the
     * selection changed is dropped.
     */
    private void requestMoreUserEvents(OnlineUserEvent onlineUserEvent) {
        if (choosedUser == null) {
            mUserEventList.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        params.put("userId", choosedUser.id);
        params.put("time", onlineUserEvent.time);
        request.paramMap = params;
        NetworkRequest mtopRequest = new NetworkRequest();
        mtopRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    if (choosedUser == null || TextUtils.isEmpty(choosedUser.id)) {
                        mUserEventList.onLoadComplete();
                        return;
                    }
                    OnlineUserEvents events = JSON.parseObject(response.data.toJSONString(), OnlineUserEvents.class);
                    if (!choosedUser.id.equals(events.userId)) {
                        mUserEventList.onLoadComplete();
                        return;
                    }
                    if (events.events != null && events.events.size() > 0) {
                        mUserEventAdapter.addAllLast(events.events);
                    }
                    if (!events.hasMore) {
                        mUserEventList.setDataEnd();
                    } else {
                        mUserEventList.onLoadComplete();
                    }
                } else {
                    mUserEventList.onLoadComplete();
                }
            }

            @Override
            public void onError(TBResponse response) {
                mUserEventList.onLoadComplete();
            }
        }, request);
    }

    /**
     * Fetches the newest events of the chosen viewer. needFresh true clears the list first and
     * replaces it with the response; false sends the newest shown time and prepends the result. A
     * reply re-arms code 2 for the next incremental poll, while a failed refresh re-arms code 3 so
     * the full reload is tried again.
     */
    private void requestLastUserEventsInfo(boolean needFresh) {
        if (choosedUser == null) {
            return;
        }
        if (needFresh) {
            mUserEventAdapter.clearEvents();
            mUserEventList.notifyDataSetChanged();
        }
        Log.d("UserEventsInfo", "requestLastUserEventsInfo");
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.new.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        if (choosedUser != null) {
            params.put("userId", choosedUser.id);
            if (!needFresh) {
                OnlineUserEvent lastData = mUserEventAdapter.getFirstEvent();
                if (lastData != null && !TextUtils.isEmpty(lastData.time)) {
                    params.put("time", lastData.time);
                }
            }
        }
        request.paramMap = params;
        NetworkRequest mtopRequest = new NetworkRequest();
        mtopRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && choosedUser != null && !TextUtils.isEmpty(choosedUser.id)) {
                    OnlineUserEvents events = JSON.parseObject(response.data.toJSONString(), OnlineUserEvents.class);
                    // A reply for a viewer other than the current one leaves the list untouched,
                    // yet loading state is still released and polling continues.
                    if (choosedUser.id.equals(events.userId)) {
                        if (needFresh) {
                            mUserEventAdapter.clearEvents();
                            mUserEventAdapter.setEvents(events.events);
                            mUserEventList.notifyDataSetChanged();
                        } else {
                            mUserEventAdapter.addAllFirst(events.events);
                            mUserEventList.notifyDataSetChanged();
                        }
                        if (!events.hasMore) {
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
            public void onError(TBResponse response) {
                if (needFresh) {
                    mUserEventAdapter.clearEvents();
                    mUserEventList.notifyDataSetChanged();
                }
                if (mResume && mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(needFresh ? 3 : 2, mOnlineData.pollInterval);
                }
            }
        }, request);
    }

    /**
     * Registers the push listener filtered to message type 61001 and attaches the receiver to the
     * engine's message service; onPause undoes both, so every resume subscribes afresh.
     */
    private void startUserEventSubscribe(){
        if (mLiveMsgAdapter != null && mAssistantMtopMessageReceive != null && mNewPMEnable) {
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int messageType) {
                    return messageType == 61001;
                }
            });
            mLiveMsgAdapter.addMessageReceive(mAssistantMtopMessageReceive);
            mAssistantMtopMessageReceive.subscribe(null);
        }

    }

    /**
     * Fetches the active-viewer list. The current choice is sent with its orderFactor and
     * algorithmScore written through BigDecimal.toPlainString, which never uses exponent notation,
     * so the server gets plain decimal text.
     */
    private void requestOnlineInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.list";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        params.put("showType", "2");
        if (choosedUser != null) {
            params.put("checkedUserId", choosedUser.id);
            params.put("checkedUserOrderFactor", new BigDecimal(choosedUser.orderFactor).toPlainString());
            params.put("algorithmScore", new BigDecimal(choosedUser.algorithmScore).toPlainString());
        }
        request.paramMap = params;
        NetworkRequest mtopRequest = new NetworkRequest();
        mtopRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // A downgrade message replaces the panel with that text, and this response
                    // schedules no further poll.
                    mOnlineData = JSON.parseObject(response.data.toJSONString(), OnlineData.class);
                    if (!TextUtils.isEmpty(mOnlineData.downgradeMessage)) {
                        showErrorMsg(mOnlineData.downgradeMessage);
                    } else {
                        initDataAndUpdateView();
                        if (mResume && mOnlineData != null && mOnlineData.poll && mOnlineData.pollInterval > 0) {
                            mHandler.sendEmptyMessageDelayed(1, mOnlineData.pollInterval);
                        }
                    }
                } else if (mOnlineData == null) {
                    showErrorMsg(null);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // After earlier data allowed polling, errors simply retry at the poll interval
                // while resumed; otherwise the retry prompt is shown and polling ends until the
                // user taps it.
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
     * A server message is shown without the retry view; a null or empty message shows the default
     * "lost, tap to refresh" text plus the retry view, whose click calls requestOnlineInfo.
     */
    private void showErrorMsg(String errorMsg) {
        mOnlineTopView.setVisibility(View.INVISIBLE);
        mNoOnlineActionView.setVisibility(View.GONE);
        mOnlineTxt.setVisibility(View.VISIBLE);
        mOnlineTxt.setText(!TextUtils.isEmpty(errorMsg) ? errorMsg : "活跃用户信息走丢了，请点击刷新重新获取");
        mNoOnlineError.setVisibility(TextUtils.isEmpty(errorMsg) ? View.VISIBLE : View.GONE);
    }

    /**
     * Created once and reused across resumes, since onPause only clears its queue. It runs on the
     * main looper, so polled requests and the view updates they cause start on the UI thread.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //联网获取用户列表信息
                        requestOnlineInfo();
                        break;
                    case 2:
                        //联网获取最新用户事件信息
                        requestLastUserEventsInfo(false);
                        break;
                    case 3:
                        //联网获取最新用户事件信息【刷新】
                        requestLastUserEventsInfo(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Pending polls are removed before unsubscribing so no delayed request fires after pause.
     * Clearing choosedUser means the next resume starts from the server's checkedUserId or the
     * first viewer.
     */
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
        if (mLiveMsgAdapter != null && mAssistantMtopMessageReceive != null && mNewPMEnable) {
            mAssistantMtopMessageReceive.unSubscribe(null);
            mLiveMsgAdapter.removeMessageReceive(mAssistantMtopMessageReceive);
        }
        if (mMessageListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        }
        choosedUser = null;
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        // stay_time is reported in seconds only when a start time exists, and mStartTime is reset
        // right after use.
        if(mStartTime > 0){
            properties.put("stay_time", String.valueOf(System.currentTimeMillis() / 1000 - mStartTime));
        }
        properties.put("live_id", mLiveId);
        properties.put("spm-cnt", mSpm);
        mStartTime = 0;
        UT.utShow2(mPageName, "assistant_EXP", properties);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    /**
     * Ignores a null user and a non-click repeat of the current choice. Otherwise the choice goes
     * into both choosedUser and checkedUserId, so the next list poll keeps it. When update is set,
     * events reload: on the push path by asking the receiver for an immediate fetch and clearing
     * the list, on the polling path by a full refresh.
     */
    @Override
    public void onUserSelected(OnlineUser onlineUser, int pos, boolean update, boolean click) {
        if (onlineUser == null || !click && onlineUser != null && !TextUtils.isEmpty(onlineUser.id) && choosedUser != null && onlineUser.id.equals(choosedUser.id)) {
            return;
        }
        choosedUser = onlineUser;
        if (mOnlineData != null) {
            mOnlineData.checkedUserId = choosedUser.id;
        }
        mNeedFresh = update;
        if (update && mNewPMEnable) {
            if (mAssistantMtopMessageReceive != null) {
                mAssistantMtopMessageReceive.fetchImmMtopData();
                mUserEventAdapter.clearEvents();
                mUserEventList.notifyDataSetChanged();
            }
        }else if (update) {
            // Dropping the pending code 2 message keeps a queued incremental request for the
            // previous viewer from running alongside the refresh.
            mHandler.removeMessages(2);
            requestLastUserEventsInfo(update);
        }
        updateUnreadTxt();
        updateUserInfoTxt(onlineUser);
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        if (!TextUtils.isEmpty(mLiveId)) {
            properties.put("live_id", mLiveId);
        }
        properties.put("user_id", onlineUser.id);
        properties.put("type", click ? "default" : "click");
        properties.put("spm-cnt", mSpm);
        UT.utButtonClick(mPageName, "userheader_CLK", properties);
    }

    /**
     * Routes the promotion card, the share prompt and the retry view; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kb_assistant_ad) {
            if (mOnlineData == null || mOnlineData.action == null || TextUtils.isEmpty(mOnlineData.action.url)) {
                return;
            }
            // Opens the server-supplied action URL and tracks the click, only when data, action
            // and URL are all present.
            ActionUtils.actionClick(mOnlineData.action.url);
            Map<String, String> properties = new HashMap<>();
            properties.put("account_id", Login.getUserId());
            if (!TextUtils.isEmpty(mLiveId)) {
                properties.put("live_id", mLiveId);
            }
            properties.put("spm-cnt", mSpm);
            UT.utButtonClick(mPageName, "assistant_popularize_CLK", properties);
        } else if (id == R.id.kb_assistant_share) {
            onAssistantShare();
        } else if (id == R.id.kb_assistant_error) {
            // Retrying re-requests the viewer list, and a successful reply restarts polling on its
            // own.
            requestOnlineInfo();
        }
    }

    private void onAssistantShare() {
        // The context is cast to Activity here, so the frame must be built with an Activity
        // context for sharing to work.
        ActionUtils.actionClick("tblivehost://share", (Activity) mContext);
    }

    /**
     * Stores the identifiers used by every request and tracking call; call it before onCreateView
     * so the exposure params and mAssistantAlone are read with real values.
     */
    public void setData(String liveId, String pageName, String spm, boolean assistantAlone) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = assistantAlone;
    }

    /**
     * Tears down the top-message frame, any queued polls and the receiver subscription;
     * mTopMessageFrame is nulled so later resumes skip starting it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTopMessageFrame != null){
            mTopMessageFrame.destory();
            mTopMessageFrame = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mAssistantMtopMessageReceive != null){
            mAssistantMtopMessageReceive.unSubscribe(null);
        }
    }
}
