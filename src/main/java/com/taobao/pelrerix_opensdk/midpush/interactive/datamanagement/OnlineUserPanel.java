/*
 * Shows a live room's active viewers in one list and the selected viewer's events in a second
 * list, with an empty-room promotion card and an error/retry state. On resume it requests the
 * viewer list; each success renders it through refreshView and, if the server asks for polling,
 * schedules a repeat through pollHandler. The same handler also drives the incremental and full
 * event reloads, using message codes 1, 2 and 3. Choosing a viewer through the adapter callback
 * sets checkedUser, which every event request reads and checks again when its response arrives.
 * With the config switch newPmEnabled on, new events come as pushed messages with id 61001 plus a
 * poller that takes its params from buildUserEventParams, and paging uses a different older-events
 * request. setParams must run before onCreateView, and onPause stops polling, unsubscribes and
 * clears the selection.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter.MessageListener;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.cdn.CDNMessage;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUser;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvent;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvents;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.UserEventsResponse;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.EasyRecylerView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements UserSelectListener so the viewer list's adapter can report both user taps and
 * automatic default selections back to onUserSelected.
 */
public class OnlineUserPanel extends BaseComponent2 implements View.OnClickListener, OnlineListAdapter.UserSelectListener {

    /**
     * liveId, pageName and spmCnt come only from setParams; onCreateView hands them to the list
     * adapter and compactMode to TopMessageController, so setParams has to be called first or
     * those receive nulls and false.
     */
    private String liveId;
    private String pageName;
    private String spmCnt;
    private boolean compactMode;

    /**
     * Guards onResume and onPause against running twice in a row, and is checked before any poll
     * is rescheduled, so a response that lands after onPause schedules nothing.
     */
    boolean resumed;

    /**
     * Resume time in whole seconds, used by onPause to report the stay time; 0 means no stay is
     * being measured.
     */
    private long pageStartTime;

    /**
     * Created lazily on the first resume and then kept for the life of the panel; onPause and
     * onDestroy only clear its queued messages.
     */
    private Handler pollHandler;

    private View rootView;

    private EasyRecylerView onlineListView;
    private LoadMoreRecylerView detailListView;
    private TextView onlineCountText;
    private TextView maxCountText;

    private View topView;
    private View actionView;
    private View actionParent;
    private View shareView;
    private View adView;
    private TUrlImageView adImage;
    private TextView adText;
    private TextView adDescText;

    private TextView errorText;
    private View assistantView;
    private TextView assistantText;
    private TextView userNameText;
    private TUrlImageView userLevelIcon;
    private TUrlImageView userAvatar;

    private View headerView;

    private TopMessageController topMessageController;

    private TextView unreadText;
    private View unreadContainer;

    private OnlineListAdapter onlineListAdapter;
    private UserEventAdapter userEventAdapter;
    /**
     * The viewer whose events are shown; set by onUserSelected or ensureCheckedUserInList, and
     * nulled by onPause, so every asynchronous callback re-reads it rather than trusting a
     * captured value.
     */
    private OnlineUser checkedUser;
    /**
     * Replaced wholesale by each successful viewer-list response; null until the first one
     * arrives, which is why several methods return early on null.
     */
    private OnlineData onlineData;
    /**
     * Sent to the poller's params as needFresh; onUserSelected copies the caller's flag here, and
     * a pushed event for the selected user resets it to false.
     */
    boolean needFresh; // 拉取第一页时是否刷新

    public OnlineUserPanel(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // Inflated without a parent and never attached to the stub; getView returns it so the host
        // decides where it goes.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.kb_online_list_layout, null);
        onlineListView = (EasyRecylerView) rootView.findViewById(R.id.kb_online_listview);
        onlineCountText = (TextView) rootView.findViewById(R.id.kb_online_person_num);
        maxCountText = (TextView) rootView.findViewById(R.id.kb_online_person_max_num);
        detailListView = (LoadMoreRecylerView) rootView.findViewById(R.id.kb_online_user_detail_listview);
        unreadContainer = rootView.findViewById(R.id.kb_online_unread_container);
        unreadText = (TextView) rootView.findViewById(R.id.kb_online_unread_text);
        onlineListAdapter = new OnlineListAdapter(mContext);
        onlineListView.setAdapter(onlineListAdapter);
        // Exposure params are read from fields set by setParams, so this line depends on that call
        // having happened already.
        onlineListAdapter.setExposureParams(liveId, pageName, spmCnt);
        errorText = (TextView) rootView.findViewById(R.id.kb_assistant_error);
        errorText.setOnClickListener(this);
        assistantText = (TextView) rootView.findViewById(R.id.kb_assistant_txt);
        onlineListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        assistantView = rootView.findViewById(R.id.kb_assistant_view);
        topView = rootView.findViewById(R.id.kb_online_top);
        actionView = rootView.findViewById(R.id.kb_assistant_action_view);
        actionParent = rootView.findViewById(R.id.kb_assistant_action_parent);
        shareView = rootView.findViewById(R.id.kb_assistant_share);
        shareView.setOnClickListener(this);
        adView = rootView.findViewById(R.id.kb_assistant_ad);
        adDescText = (TextView) rootView.findViewById(R.id.kb_assistant_ad_desc);
        adImage = (TUrlImageView) rootView.findViewById(R.id.kb_assistant_ad_img);
        adText = (TextView) rootView.findViewById(R.id.kb_assistant_ad_txt);
        detailListView = (LoadMoreRecylerView) rootView.findViewById(R.id.kb_online_user_detail_listview);
        // The detail list pages older events through LoadMoreRecylerView callbacks, which
        // refreshView registers once viewers exist.
        detailListView.setLayoutManager(new RecyclerViewLinearLayoutManager(mContext));
        userEventAdapter = new UserEventAdapter(mContext);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.kb_online_item_header, null);
        userNameText = (TextView) headerView.findViewById(R.id.kb_online_user_username_txt);
        userLevelIcon = (TUrlImageView) headerView.findViewById(R.id.kb_online_user_level_icon);
        userAvatar = (TUrlImageView) headerView.findViewById(R.id.kb_online_user_header_img);
        userAvatar.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        // The selected viewer's name, level icon and avatar sit in this header, which
        // bindUserHeader fills; it is added before the adapter is attached.
        detailListView.addHeaderView(headerView);
        detailListView.setAdapter(userEventAdapter);

        // The final true and compactMode are passed straight through; the controller is resumed in
        // onResume and destroyed in onDestroy.
        topMessageController = new TopMessageController(mContext, rootView,
            rootView.findViewById(R.id.kb_online_default_top_message), compactMode, true);

        // Read once per view creation and before initMessageDispatch, which returns early without
        // it; the switch is not re-read on later resumes.
        newPmEnabled = TaoLiveOrangeConfig.isAssistantNewPmEnabled();

        initMessageDispatch();
    }

    // region newPmEnabled

    private LiveMsgAdapter messageDispatcher;
    private MessageListener messageListener;
    private AssistantMTOPMessageReceiver userEventPoller;
    private boolean newPmEnabled;

    /**
     * Builds the push-mode parts only when newPmEnabled is on; otherwise messageDispatcher,
     * messageListener and userEventPoller stay null, and registerMessageListener and onPause skip
     * them through their null checks.
     */
    private void initMessageDispatch() {
        if (newPmEnabled == false) {
            return;
        }

        // The message service is cast to LiveMsgAdapter so the poller can later be added to and
        // removed from it as a receiver.
        messageDispatcher = (LiveMsgAdapter)PelreRixVideoEngine.getInstance().getMessageProvider().getMsgService();

        messageListener = (messageId, message) -> {
            handleLiveMessage(messageId, message);
        };

        userEventPoller = new AssistantMTOPMessageReceiver();
        // The poller gets its request params through this callback, so each fetch uses the current
        // checkedUser, needFresh and newest event time instead of values captured here.
        userEventPoller.setParamsListener(() -> buildUserEventParams());
    }

    /**
     * Only message id 61001 is handled; registerMessageListener's filter already limits delivery
     * to that id, and any other id falls to the empty default.
     */
    private void handleLiveMessage(int messageId, Object message) {
        switch (messageId) {
            case 61001:
                // Copied to a local so the null and empty-id check and the early return see one
                // consistent value, even if a selection change replaces the field meanwhile.
                OnlineUser checkedUser0 = checkedUser;
                if (checkedUser0 == null || TextUtils.isEmpty(checkedUser0.id)) {
                    return;
                }
                TLiveMsg tliveMsg = (TLiveMsg)message;
                // The message body is parsed with fastjson into an event, and the outer message id
                // is copied onto it, presumably so the adapter can tell repeated deliveries apart.
                OnlineUserEvent event = JSON.parseObject(tliveMsg.data, OnlineUserEvent.class);
                event.messageId = tliveMsg.messageId;

                if (tliveMsg.needDeduplication && TaoLiveOrangeConfig.isAssistantUserEventUtEnabled()) {
                    Map<String, String> eventParam = new HashMap<String, String>();
                    eventParam.put("id", tliveMsg.messageId);
                    // A 2000 ms threshold: if the local clock and server time differ by at least
                    // this much, the delay is measured from server time instead of the local
                    // clock.
                    long checkTimeout = 2000;// 2 seconds
                    // 本地时间与服务器时间相差超过阈值时，以服务器时间计算延时
                    if (Math.abs(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()
                        - System.currentTimeMillis()) >= checkTimeout) {
                        // 以服务器时间为基准监控性能
                        // 以秒作为单位上报
                        eventParam.put("delay", String.valueOf((TLiveAdapter.getInstance().getTimestampSynchronizer()
                            .getServerTime() - event.startTime) / 1000.0f));
                    } else {
                        // Delay is reported in seconds as a float; for example, a startTime 1500
                        // ms before now gives the value 1.5.
                        eventParam.put("delay", String.valueOf((System.currentTimeMillis() - event.startTime) / 1000.0f));
                    }
                    // 记录消息分发的延时
                    UTTracker.sendCustomEvent(pageName, 2201, "daMessageDelay", "", liveId, eventParam);
                }

                // A pushed event is inserted at the top only if it belongs to the viewer being
                // shown; events for other viewers are dropped here but still end the loading state
                // below.
                if (checkedUser.id.equals(event.userId)) {
                    needFresh = false;
                    userEventAdapter.insertFirstListData2(event);
                    detailListView.notifyDataSetChanged();
                }
                //数据加载完成
                detailListView.onLoadComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when no viewer is selected; the poller receives that null through its params
     * listener.
     */
    private Map buildUserEventParams() {
        OnlineUser checkedUser0 = checkedUser;
        if (checkedUser0 == null) {
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiName", "mtop.taobao.iliad.live.user.event.new.message.list");
        params.put("apiVersion", "1.0");
        params.put("liveId", liveId);
        params.put("choosedUserId", checkedUser0.id);
        params.put("needFresh", String.valueOf(needFresh));

        // The newest event's time is sent as a cursor so the server can return only events after
        // it; with no events yet, the time key is left out.
        OnlineUserEvent event = userEventAdapter.getFirstEvent();
        if (event != null && !TextUtils.isEmpty(event.time)) {
            params.put("time", event.time);
        }
        params.put("needLogin", "true");

        return params;
    }

    // endregion newPmEnabled

    public void refreshView() {
        // Nothing is drawn until a viewer-list response has set onlineData.
        if (onlineData == null) {
            return;
        }

        errorText.setVisibility(View.GONE);
        onlineCountText.setText(onlineData.onlineUserCount + "人实时活跃");
        topView.setVisibility(View.VISIBLE);

        // When the server turns polling off, the count line gains a notice that updates are
        // paused; with polling on that notice is hidden.
        if (!onlineData.poll) {
            String reason = "暂停更新";
            reason = "人气爆满 " + reason;

            maxCountText.setText(reason);
            maxCountText.setVisibility(View.VISIBLE);
        } else {
            maxCountText.setVisibility(View.GONE);
        }

        // An absent user list becomes an empty one so updateUnreadCount and
        // ensureCheckedUserInList can iterate it without null checks.
        if (onlineData.users == null) {
            onlineData.users = new ArrayList<>();
        }

        updateUnreadCount();// 首先刷新未读数
        onlineListAdapter.setListener(this);
        // Runs before setUsers so a selected viewer that the server list no longer contains is
        // appended first and still appears selected.
        ensureCheckedUserInList();

        // 不为空只显示用户点击效果，为空显示空白页
        if (onlineData.users != null && onlineData.users.size() > 0) {

            // With viewers present, the list and detail area are shown and the empty-room share
            // and promotion actions are hidden.
            assistantView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
            actionParent.setVisibility(View.GONE);
            onlineListAdapter.setUsers(onlineData.users);
            bindUserHeader(checkedUser);
            onlineListView.notifyDataSetChanged();

            // The paging listener is registered again on every refresh, replacing the previous
            // one.
            detailListView.setOnRefreshListener(new PagingCallback() {

                @Override
                public void onLoadMore() {
                    // The oldest event loaded so far is the paging cursor; with no events there is
                    // nothing to page from, so the spinner is just stopped.
                    OnlineUserEvent oldEvent = userEventAdapter.getLastEvent();
                    if (oldEvent != null) {
                        // region newPmEnabled
                        if (newPmEnabled) {
                            requestMoreUserEvents2(oldEvent);
                        } else {
                            // endregion newPmEnabled
                            requestMoreUserEvents(oldEvent);
                        }
                    } else {
                        detailListView.onLoadComplete();
                    }
                }

                @Override
                public void onReload() {

                }
            });
        } else {
            // The empty-room branch shows the share button and, if the server sent a promotion
            // image, a promotion card whose exposure is logged each time the view refreshes.
            shareView.setVisibility(View.VISIBLE);
            assistantText.setVisibility(View.VISIBLE);
            assistantText.setText("还没有观众哦，去分享或推广你的直播吧");
            assistantView.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
            actionParent.setVisibility(View.VISIBLE);
            if (onlineData.action != null && !TextUtils.isEmpty(onlineData.action.image)) {
                adView.setVisibility(View.VISIBLE);
                adView.setOnClickListener(this);
                if (!TextUtils.isEmpty(onlineData.action.desc)) {
                    adDescText.setText(onlineData.action.desc);
                }
                adImage.setImageUrl(onlineData.action.image);
                if (!TextUtils.isEmpty(onlineData.action.text)) {
                    adText.setText(onlineData.action.text);
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(liveId)) {
                    params.put("live_id", liveId);
                }
                params.put("spm-cnt", spmCnt);
                UTTracker.sendShowEvent(pageName, "assistant_popularize_EXP", params);
            }
        }
    }

    /**
     * Makes sure onlineData.checkedUserId names a viewer and that checkedUser points at that
     * viewer's entry, appending the current selection to the list when the server list does not
     * contain it.
     */
    private void ensureCheckedUserInList() {
        if (onlineData == null) {
            return;
        }

        // 需要首先判定服务端推荐的用户是否在列表中，如果不在列表中，则需要认为用户自己点中的用户是推荐（本地插入列表中）
        if (TextUtils.isEmpty(onlineData.checkedUserId)) {
            // Fallback order when the server names no viewer: the current selection's id, then the
            // first viewer's id, then null. For example, with no selection and users [a, b], the
            // checked id becomes a's id.
            onlineData.checkedUserId = checkedUser != null && !TextUtils.isEmpty(checkedUser.id) ? checkedUser.id :
                (onlineData.users.size() > 0 ? onlineData.users.get(0).id : null);
        }

        int checkedUserIndex = -1;
        boolean checkedUserInList = false;
        for (int i = 0; i < onlineData.users.size(); i++) {
            OnlineUser user = onlineData.users.get(i);

            fillUserTag(user);

            if (!TextUtils.isEmpty(user.id) && user.id.equals(onlineData.checkedUserId)) {
                // A first-time match is selected with both flags true, which the adapter passes on
                // as needFresh and the automatic-default flag, so onUserSelected loads that
                // viewer's events. A later match only moves the highlight, without a reload.
                if (checkedUser == null) {
                    checkedUser = user;
                    onlineListAdapter.selectUser(checkedUser, i, true, true);
                } else {
                    checkedUser = user;
                    onlineListAdapter.selectUser(checkedUser, i, false, false);
                }

                checkedUserInList = true;
            }
            if (!checkedUserInList && checkedUser != null && checkedUser.orderFactor > user.orderFactor) {
                // 插入位置不随排序因子变化
            }
        }

        // The insert index is set only when no entry matched, so it is always the end of the list;
        // if a viewer matched, the index stays -1 and nothing is added.
        if (!checkedUserInList) {
            checkedUserIndex = onlineData.users.size();
        }

        // Nothing is inserted when there is no current selection, for example right after onPause
        // cleared it and the server's checked id was not found.
        if (checkedUserIndex >= 0 && checkedUser != null) {
            onlineData.users.add(checkedUserIndex, checkedUser);
            onlineListAdapter.selectUser(checkedUser, checkedUserIndex, false, false);
        }
    }

    /**
     * Level icons are a 1-based lookup: fansLevel 3 with five icons takes fansLevelIcons[2].
     * Levels of 0 or below, levels beyond the array, empty icons and users who already have a tag
     * are left unchanged.
     */
    private void fillUserTag(OnlineUser user) {
        // 对用户等级进行判断
        if (onlineData != null &&
            onlineData.assets != null &&
            user != null &&
            TextUtils.isEmpty(user.tag) &&
            onlineData.assets.fansLevelIcons != null &&
            onlineData.assets.fansLevelIcons.length >= user.fansLevel
            && user.fansLevel > 0
            && !TextUtils.isEmpty(onlineData.assets.fansLevelIcons[user.fansLevel - 1])) {
            user.tag = onlineData.assets.fansLevelIcons[user.fansLevel - 1];
        }
    }

    /**
     * Empty fields leave the previous viewer's text or image in place instead of blanking them.
     */
    private void bindUserHeader(OnlineUser user) {
        if (user == null) {
            return;
        }

        if (!TextUtils.isEmpty(user.nickname)) {
            userNameText.setText(user.nickname);
        }

        if (!TextUtils.isEmpty(user.tag)) {
            userLevelIcon.setImageUrl(user.tag);
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            userAvatar.setImageUrl(user.avatar);
        }
    }

    /**
     * Counts viewers flagged unread in the current list and shows the count, or hides the badge
     * when it is zero or the list is empty.
     */
    public void updateUnreadCount() {
        if (onlineData == null || onlineData.users == null || onlineData.users.size() == 0) {
            unreadContainer.setVisibility(View.GONE);
            return;
        }

        int unreadCount = 0;
        for (OnlineUser user : onlineData.users) {
            if (user.unread) {
                unreadCount++;
            }
        }

        if (unreadCount > 0) {
            unreadContainer.setVisibility(View.VISIBLE);
            unreadText.setText(unreadCount + "人需响应");
        } else {
            unreadContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // A repeated resume is ignored so polling and listeners are not started twice.
        if (resumed) {
            return;
        }
        // Stored in seconds so onPause can subtract whole seconds.
        pageStartTime = System.currentTimeMillis() / 1000;

        resumed = true;
        super.onResume();
        // The handler must exist before requestOnlineUsers, because its success callback may queue
        // a poll on it.
        initHandler();
        requestOnlineUsers();

        // region newPmEnabled
        registerMessageListener();
        // endregion newPmEnabled

        if (topMessageController != null) {
            topMessageController.resume();
        }
    }

    // region newPmEnabled
    private void requestMoreUserEvents2(final OnlineUserEvent oldEvent) {
        // Push-mode paging: asks for events older than oldEvent.time for the selected viewer. It
        // always ends in onLoadComplete or setDataEnd so the load-more spinner stops.
        OnlineUser checkedUser0 = checkedUser;
        if (checkedUser0 == null) {
            detailListView.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.message.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("liveId", liveId);
        paramsMap.put("userId", checkedUser0.id);
        paramsMap.put("time", oldEvent.time);
        request.paramMap = paramsMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    detailListView.onLoadComplete();
                    return;
                }
                // Unlike the non-push path, this response carries no user id to compare, so only
                // the null or empty-id check on the current selection filters it.
                UserEventsResponse userEvents = response.data.toJavaObject(UserEventsResponse.class);
                OnlineUser checkedUser0 = checkedUser;
                if (checkedUser0 == null || TextUtils.isEmpty(checkedUser0.id)) {
                    detailListView.onLoadComplete();
                    return;
                }
                if (userEvents != null) {
                    if (userEvents.payloads != null && !userEvents.payloads.isEmpty()) {
                        // Each payload carries its own JSON event plus a message id; they are
                        // inserted one by one and the whole list is then re-sorted by time, so
                        // server order is not relied on.
                        for (CDNMessage customMessage : userEvents.payloads) {
                            OnlineUserEvent event = JSON.parseObject(customMessage.getData(), OnlineUserEvent.class);
                            event.messageId = customMessage.getMsgId();
                            userEventAdapter.insertMoreListData2(event);
                        }
                        userEventAdapter.sortByTime();
                    }
                    // A false hasMore marks the list as finished and returns, so setDataEnd
                    // replaces onLoadComplete; a null body falls through to onLoadComplete.
                    if (!userEvents.hasMore) {
                        detailListView.setDataEnd();
                        return;
                    }
                }
                detailListView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                detailListView.onLoadComplete();
            }
        }, request);
    }

    /**
     * Does nothing unless initMessageDispatch built the push-mode objects and the switch is still
     * on. It runs on every resume, and onPause undoes each of these steps.
     */
    private void registerMessageListener() {
        if (messageDispatcher == null || userEventPoller == null) {
            return;
        }
        if (newPmEnabled == false) {
            return;
        }

        PelreRixVideoEngine.getInstance().registerMessageListener(
            messageListener, new MessageFilter2() {
                @Override
                public boolean accept(int messageId) {
                    return messageId == 61001;
                }
            });
        messageDispatcher.addMessageReceive(userEventPoller);
        // subscribe is called with null; the poller then gets its params from
        // buildUserEventParams.
        userEventPoller.subscribe(null);
    }

    // endregion newPmEnabled

    /**
     * 加载更多的数据
     *
     * @param oldEvent
     */
    private void requestMoreUserEvents(final OnlineUserEvent oldEvent) {
        // Non-push paging by time cursor; the selection is re-read inside the callback because the
        // user may pick another viewer while the request is in flight.
        OnlineUser checkedUser0 = checkedUser;
        if (checkedUser0 == null) {
            detailListView.onLoadComplete();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.old.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("liveId", liveId);
        paramsMap.put("userId", checkedUser0.id);
        paramsMap.put("time", oldEvent.time);
        request.paramMap = paramsMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    detailListView.onLoadComplete();
                    return;
                }
                OnlineUser checkedUser0 = checkedUser;
                if (checkedUser0 == null || TextUtils.isEmpty(checkedUser0.id)) {
                    detailListView.onLoadComplete();
                    return;
                }

                OnlineUserEvents userEvents = JSON.parseObject(response.data.toJSONString(), OnlineUserEvents.class);

                // A page for a viewer other than the one now shown is dropped, and only the
                // spinner is stopped.
                if (checkedUser0.id.equals(userEvents.userId)) {
                    if (userEvents.events != null && userEvents.events.size() > 0) {
                        userEventAdapter.addAllLast(userEvents.events);
                    }
                    if (!userEvents.hasMore) {
                        detailListView.setDataEnd();
                        return;
                    }
                }
                //数据加载完成
                detailListView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse response) {
                detailListView.onLoadComplete();
            }
        }, request);
    }

    /**
     * 拉去最新数据
     *
     * @param update
     */
    private void requestUserEvents(final boolean update) {
        // Without a selection nothing is requested, so no event poll gets scheduled either.
        if (checkedUser == null) {
            return;
        }
        // A full reload clears the list up front so the old viewer's events do not stay visible
        // while the request is in flight.
        if (update) {
            //清理老数据，更新新的数据
            userEventAdapter.clearEvents();
            detailListView.notifyDataSetChanged();
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.event.new.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("liveId", liveId);
        OnlineUser checkedUser0 = checkedUser;
        if (checkedUser0 != null) {
            paramsMap.put("userId", checkedUser0.id);
            // Incremental loads send the newest event's time as a cursor; full loads omit it and
            // get the first page.
            if (!update) {
                OnlineUserEvent event = userEventAdapter.getFirstEvent();
                if (event != null && !TextUtils.isEmpty(event.time)) {
                    paramsMap.put("time", event.time);
                }
            }
        }
        request.paramMap = paramsMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    OnlineUser checkedUser0 = checkedUser;
                    if (checkedUser0 == null || TextUtils.isEmpty(checkedUser0.id)) {
                        return;
                    }
                    OnlineUserEvents userEvents = JSON.parseObject(response.data.toJSONString(), OnlineUserEvents.class);
                    // As in paging, a response for a viewer no longer selected is dropped, but the
                    // poll below is still rescheduled.
                    if (checkedUser0.id.equals(userEvents.userId)) {
                        if (update) {
                            // 整个页面更新
                            userEventAdapter.clearEvents();
                            userEventAdapter.setEvents(userEvents.events);
                            detailListView.notifyDataSetChanged();
                        } else {
                            userEventAdapter.addAllFirst(userEvents.events);
                            detailListView.notifyDataSetChanged();
                        }

                        if (!userEvents.hasMore) {
                            detailListView.setDataEnd();
                        } else {
                            //数据加载完成
                            detailListView.onLoadComplete();
                        }
                    } else {
                        //数据加载完成
                        detailListView.onLoadComplete();
                    }

                    // Each successful load queues an incremental load (code 2) after pollInterval
                    // milliseconds, so polling continues while resumed, polling is on and the
                    // interval is positive.
                    if (resumed && onlineData != null && onlineData.poll
                        && onlineData.pollInterval > 0) {
                        pollHandler.sendEmptyMessageDelayed(2, onlineData.pollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // On failure a full reload leaves the list empty and retries as a full reload
                // (code 3), while an incremental load retries incrementally (code 2).
                if (update) {
                    // 整个页面更新
                    userEventAdapter.clearEvents();
                    detailListView.notifyDataSetChanged();
                }

                if (resumed && onlineData != null && onlineData.poll
                    && onlineData.pollInterval > 0) {
                    pollHandler.sendEmptyMessageDelayed(update ? 3 : 2, onlineData.pollInterval);
                }
            }
        }, request);
    }

    /**
     * 活动用户列表请求
     */
    private void requestOnlineUsers() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.list";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("liveId", liveId);
        // The current selection's id and ordering values are sent so the server can place that
        // viewer in the returned list; new BigDecimal(...).toPlainString() writes them without
        // exponent notation.
        paramsMap.put("showType", "2");

        OnlineUser checkedUser0 = checkedUser;
        if (checkedUser0 != null) {
            paramsMap.put("checkedUserId", checkedUser0.id);
            paramsMap.put("checkedUserOrderFactor", new BigDecimal(checkedUser.orderFactor).toPlainString());
            paramsMap.put("algorithmScore", new BigDecimal(checkedUser.algorithmScore).toPlainString());
        }
        request.paramMap = paramsMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    // An empty response shows the error only when nothing has been shown yet;
                    // otherwise the previous list stays and no poll is rescheduled.
                    if (onlineData == null) {
                        showError(null);
                    }
                    return;
                }
                onlineData = JSON.parseObject(response.data.toJSONString(), OnlineData.class);
                // A downgrade message from the server takes the place of the list and stops
                // polling, because the poll is scheduled only in the else branch.
                if (!TextUtils.isEmpty(onlineData.downgradeMessage)) {
                    showError(onlineData.downgradeMessage);
                } else {
                    refreshView();

                    // 启动轮训
                    if (resumed && onlineData != null && onlineData.poll && onlineData.pollInterval > 0) {
                        pollHandler.sendEmptyMessageDelayed(1, onlineData.pollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // 启动轮训
                if (onlineData != null && onlineData.poll && onlineData.pollInterval > 0) {
                    if (resumed) {
                        pollHandler.sendEmptyMessageDelayed(1, onlineData.pollInterval);
                    }
                } else {
                    showError(null);
                }
            }
        }, request);
    }

    /**
     * The retry link shows only for the generic message; a server-supplied message such as a
     * downgrade notice has no retry.
     */
    private void showError(String msg) {
        topView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.GONE);
        assistantText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            assistantText.setText(msg);
        } else {
            assistantText.setText("活跃用户信息走丢了，请点击刷新重新获取");
        }
        errorText.setVisibility(TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);
    }

    private void initHandler() {
        if (pollHandler != null) {
            return;
        }
        // Bound to the main looper so the polled requests start on the main thread. Codes: 1
        // reloads the viewer list, 2 loads newer events, 3 reloads all events of the selected
        // viewer.
        pollHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        requestOnlineUsers();
                        break;
                    case 2:
                        requestUserEvents(false);
                        break;
                    case 3:
                        requestUserEvents(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onPause() {
        if (!resumed) {
            return;
        }
        resumed = false;
        super.onPause();
        if (pollHandler != null) {
            // Dropping all queued messages stops the viewer-list and event polls; callbacks that
            // arrive later see resumed as false and do not reschedule.
            pollHandler.removeCallbacksAndMessages(null);
        }

        // region newPmEnabled
        if (messageDispatcher != null && userEventPoller != null && newPmEnabled) {
            userEventPoller.unSubscribe(null);
            messageDispatcher.removeMessageReceive(userEventPoller);
        }
        if (messageListener != null) {
            PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
        }
        // endregion newPmEnabled

        this.checkedUser = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("account_id", Login.getUserId());
        // stay_time is in whole seconds: resumed at 1000 s and paused at 1060 s gives "60". It is
        // left out when no start time was recorded.
        if (pageStartTime > 0) {
            params.put("stay_time", String.valueOf(System.currentTimeMillis() / 1000 - pageStartTime));
        }
        params.put("live_id", liveId);
        params.put("spm-cnt", spmCnt);

        pageStartTime = 0;

        UTTracker.sendShowEvent(pageName, "assistant_EXP", params);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onUserSelected(OnlineUser user, int position, boolean needFresh, boolean fromAutoSelectDefaultTab) {
        // 如果用户不一致，则刷新数据显示结果，如果用户一致，则不刷新数据
        if (user != null
            && (fromAutoSelectDefaultTab || user == null || TextUtils.isEmpty(user.id) || (checkedUser == null || !user.id.equals(checkedUser.id)))) {
            this.checkedUser = user;
            if (onlineData != null) {
                onlineData.checkedUserId = checkedUser.id;
            }

            this.needFresh = needFresh;
            // region newPmEnabled
            if (needFresh && newPmEnabled) {
                if (userEventPoller != null) {
                    userEventPoller.fetchImmMtopData();
                    userEventAdapter.clearEvents();
                    detailListView.notifyDataSetChanged();
                }
            } else // endregion newPmEnabled
            if (needFresh) {
                pollHandler.removeMessages(2);
                requestUserEvents(needFresh);
            }
            updateUnreadCount();
            bindUserHeader(user);

            Map<String, String> params = new HashMap<String, String>();
            params.put("account_id", Login.getUserId());
            if (!TextUtils.isEmpty(liveId)) {
                params.put("live_id", liveId);
            }
            // The click is logged as default or click, depending on whether the adapter selected
            // the viewer automatically.
            params.put("user_id", user.id);
            params.put("type", fromAutoSelectDefaultTab ? "default" : "click");
            params.put("spm-cnt", spmCnt);
            UTTracker.sendButtonClickEventWithMap(pageName, "userheader_CLK", params);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.kb_assistant_ad) {
            // Without a target URL the promotion card does nothing and its click is not logged.
            if (onlineData == null || onlineData.action == null || TextUtils.isEmpty(onlineData.action.url)) {
                return;
            }
            ActionUtils.actionClick(onlineData.action.url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("account_id", Login.getUserId());
            if (!TextUtils.isEmpty(liveId)) {
                params.put("live_id", liveId);
            }
            params.put("spm-cnt", spmCnt);
            UTTracker.sendButtonClickEventWithMap(pageName, "assistant_popularize_CLK", params);
        } else if (viewId == R.id.kb_assistant_share) {
            // 分享直播间
            openShare();
        } else if (viewId == R.id.kb_assistant_error) {
            // The error text doubles as a retry button that reloads the viewer list.
            requestOnlineUsers();
        }
    }

    private void openShare() {
        // mContext is cast to Activity here, so the panel must be built with an Activity context
        // for sharing to work.
        ActionUtils.actionClick("tblivehost://share", (Activity) mContext);
    }

    /**
     * Must be called before onCreateView; onCreateView only passes these values on when it creates
     * the adapter and TopMessageController.
     */
    public void setParams(String liveId, String pageName, String spmCnt, boolean compactMode) {
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        this.compactMode = compactMode;
    }

    @Override
    public void onDestroy() {
        // Clears queued polls and unsubscribes the poller here as well, in case the panel is
        // destroyed without passing through onPause.
        super.onDestroy();
        if (topMessageController != null) {
            topMessageController.destroy();
            topMessageController = null;
        }

        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        if (userEventPoller != null) {
            userEventPoller.unSubscribe(null);
        }
    }
}
