/*
 * Connects the room's message sources to a chat view. The constructor registers a filtered engine
 * listener, joins the event bus for locally added lines and requests the room's component list.
 * destroy undoes the first two and drops the view, after which every callback that touches the
 * view returns early. Comments are not pushed. onResume starts a handler loop that pulls them from
 * the engine's pool once a second, moving mStartMessageId past each batch, and onPause stops it.
 * Text comments and history pass through markFollow before the view gets them.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.taolive.room.business.componentlist.ComponentListInfo;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponse;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.ArrayList;

/**
 * Feeds the room's chat view: every second it takes the comments that came since the last one
 * from the engine's pool, the viewer's own sent lines ("add_item") go on the list, and it hands the room's other messages (enter and level notices, tips,
 * broadcasts, comment counts, top banners, the anchor's AI replies, history) to the view. While
 * the view is paused the comments wait in the pool.
 */
public class ChatPresenter implements ChatContract.Presenter, IHandler, EventListener2 {

    /**
     * This is a handler what code only; the poll interval is the separate 1000L in handleMessage.
     */
    private static final int MSG_POLL = 1000;
    /**
     * Compared against the start of each comment's content in markFollow, with its characters
     * matched as they stand.
     */
    private static final String FOLLOW_PREFIX = "\u2042\u2230\u23c7";

    private ChatContract.View mView;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Id of the last comment handed to the view, passed to the pool as the start of the next poll;
     * it is 0 before the first batch and again after reset.
     */
    private long mStartMessageId = 0L;
    /**
     * Set once the request has answered, by success, business error or system error alike; it says
     * nothing about whether mComponentlistResponse was filled.
     */
    private boolean mRequestComponentListFinished;
    /**
     * Keeps onResume from adding the notice lines a second time; reset adds them again regardless.
     */
    private boolean mConventionAdded;
    /**
     * Filled only by a successful response of the expected type; it stays null on errors.
     */
    private MtopMediaplatformDetailComponentlistResponse mComponentlistResponse;

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            // destroy nulls the view, so an engine callback that arrives after it is dropped here.
            if (mView == null) {
                return;
            }
            switch (type) {
                case MessageCenter.MSG_TYPE_SYSTEM_BROADCAST:
                    if (data instanceof LiveSystemMessage) {
                        LiveSystemMessage message = (LiveSystemMessage) data;
                        // Only broadcasts with these two type codes reach the view; other system
                        // broadcasts are ignored.
                        if ("1".equals(message.type) || "2".equals(message.type)) {
                            mView.doBroadCast(message.contentMap);
                        }
                    }
                    break;
                case MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE:
                    if (data instanceof ChatMessage) {
                        mView.addItem((ChatMessage) data);
                    }
                    break;
                case MessageCenter.MSG_TYPE_TXT_HISTORY:
                    // markFollow works on a new ArrayList holding the same ChatMessage objects, so
                    // their mType changes are visible through the engine's list too.
                    mView.addItemListHistory(markFollow(new ArrayList<ChatMessage>((java.util.List<ChatMessage>) data)));
                    break;
                case MessageCenter.MSG_TYPE_COMMENT_COUNT:
                    mView.showCommentCount(data);
                    break;
                case MessageCenter.MSG_TYPE_TOP_ATMOSPHERE:
                    mView.showTopAtmosphere(data);
                    break;
                case MessageCenter.MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE:
                    if (data instanceof JSONObject) {
                        // Only the content string is passed, with a null first argument; a reply
                        // without a content key gives null text.
                        mView.showAiReply(null, ((JSONObject) data).getString("content"));
                    }
                    break;
                case MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO:
                    // The message comes as its JSON text; the view reads its extParams.
                    if (data instanceof String) {
                        try {
                            mView.showTopMessage(type, JSON.parseObject((String) data));
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Accepted types without a case of their own (trade show, group enter, enter
                // success, level enter, common and stage-group tips) arrive here with their data
                // unchanged.
                default:
                    mView.showTopMessage(type, data);
                    break;
            }
        }
    };

    public ChatPresenter(ChatContract.View view) {
        mView = view;
        // Only these thirteen types reach mMessageListener; a type added here but not to its
        // switch goes to showTopMessage through the default case.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST
                        || type == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE
                        || type == MessageCenter.MSG_TYPE_TXT_HISTORY
                        || type == MessageCenter.MSG_TYPE_COMMENT_COUNT
                        || type == MessageCenter.MSG_TYPE_TOP_ATMOSPHERE
                        || type == MessageCenter.MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE
                        || type == MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO
                        || type == MessageCenter.MSG_TYPE_TRADE_SHOW
                        || type == MessageCenter.MSG_TYPE_ENTER_GROUP_SHOW
                        || type == MessageCenter.MSG_TYPE_ENTER_SUCCESS
                        || type == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER
                        || type == MessageCenter.MSG_TYPE_COMMON_TIPS_SHOW
                        || type == MessageCenter.MSG_TYPE_STAGE_GROUP_TIPS_SHOW;
            }
        });
        EventBus2.getInstance().addListener(this);
        // The callbacks only set fields and never touch the view, so an answer that comes after
        // destroy changes nothing on screen.
        ComponentListInfo.getInstance().getComponentList(new INetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo baseOutDo, Object o) {
                mRequestComponentListFinished = true;
                if (baseOutDo instanceof MtopMediaplatformDetailComponentlistResponse) {
                    mComponentlistResponse = (MtopMediaplatformDetailComponentlistResponse) baseOutDo;
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                mRequestComponentListFinished = true;
            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                mRequestComponentListFinished = true;
            }
        });
    }

    @Override
    public boolean isRequestComponentListFinished() {
        return mRequestComponentListFinished;
    }

    /** A room whose live has ended plays its replay. */
    @Override
    public boolean isReplay() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        return videoInfo != null && videoInfo.status == 1;
    }

    /** Fan ranks show in fandom rooms and in rooms that carry an intimacy-rank component. */
    @Override
    public boolean isSupportRankComponent() {
        if (PelreRixGlobals.isFandomRoom()) {
            return true;
        }
        // Before the list has answered, or after it failed, this loop is skipped and only the
        // fandom check can give true.
        if (mComponentlistResponse != null && mComponentlistResponse.getData() != null
                && mComponentlistResponse.getData().result != null) {
            for (MtopMediaplatformDetailComponentlistResponseData.Component component : mComponentlistResponse.getData().result) {
                // A match on either component name is enough; the first match ends the search.
                if ("@ali/rax-live-intimacy-rank".equals(component.fedName)
                        || "@ali/alivemodx-common-intimacy".equals(component.fedName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts over for a new room: the notice lines of the room come first. */
    @Override
    public void reset() {
        // Back to 0, so the next poll does not start from the previous room's last comment id.
        mStartMessageId = 0L;
        addConventions();
    }

    private void addConventions() {
        if (mView != null) {
            // The flag is set only when a view exists, so a call made without a view leaves
            // onResume to add the lines later.
            mConventionAdded = true;
            // The view gets the fandom info in a fandom room and the VideoInfo otherwise.
            mView.addItemList(PelreRixGlobals.isFandomRoom() ? PelreRixGlobals.getFandomInfo() : PelreRixGlobals.getVideoInfo());
        }
    }

    @Override
    public void destroy() {
        // Cancels the pending poll, so the loop ends now rather than at its next tick.
        mHandler.removeCallbacksAndMessages(null);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        EventBus2.getInstance().removeListener(this);
        mView = null;
    }

    @Override
    public void onResume() {
        if (!mConventionAdded) {
            addConventions();
        }
        // Clearing before sending keeps repeated onResume calls from stacking two poll loops.
        mHandler.removeCallbacksAndMessages(null);
        // The first poll runs at once, so comments that waited in the pool during the pause appear
        // without a second's delay.
        mHandler.sendEmptyMessage(MSG_POLL);
    }

    @Override
    public void onPause() {
        // Only stops polling; mStartMessageId is kept, so the next onResume fetches from where the
        // last batch ended.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_POLL && mView != null) {
            ArrayList<ChatMessage> messages = PelreRixVideoEngine.getInstance().getMessagesFromPool(mStartMessageId, 2);
            if (messages != null && messages.size() > 0) {
                // The last message's id becomes the next start: a batch with ids 5, 6, 7 sets
                // mStartMessageId to 7. An empty or null batch leaves it unchanged.
                mStartMessageId = messages.get(messages.size() - 1).mMessageId;
                mView.onGetMessages(markFollow(messages));
            }
            // The loop reschedules whether or not anything came; it ends only through onPause,
            // destroy or a null view, which skips this line.
            mHandler.sendEmptyMessageDelayed(MSG_POLL, 1000L);
        }
    }

    @Override
    public String[] observeEvents() {
        // The single event this presenter receives; onEvent accepts it only with a ChatMessage
        // payload.
        return new String[]{"com.taobao.taolive.room.add_item"};
    }

    @Override
    public void onEvent(String event, Object object) {
        if (mView != null && object instanceof ChatMessage) {
            mView.addItem((ChatMessage) object);
        }
    }

    /** Comments that start with the follow mark are follow notices, the rest plain text. */
    private static ArrayList<ChatMessage> markFollow(ArrayList<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            // Null or empty content counts as plain text; every message gets its type set here,
            // overwriting whatever it had.
            if (!TextUtils.isEmpty(message.mContent) && message.mContent.startsWith(FOLLOW_PREFIX)) {
                message.mType = ChatMessage.MessageType.FOLLOW;
            } else {
                message.mType = ChatMessage.MessageType.TXT;
            }
        }
        // Returns the list it was given, changed in place.
        return messages;
    }
}
