/*
 * Turns live-room traffic into typed callbacks on a single IMessageListener. Pushed power messages
 * and user messages are posted to a WeakHandler, and handleMessage routes them to
 * handlePowerMessage or handleUserMessage; handlePowerMessage maps each raw TLiveMsg.type to a
 * MSG_TYPE_* code and a parsed payload. Comments are polled on a repeating handler message through
 * CommentBusiness, filtered, and buffered in either a TLiveMessageQueue or a timestamp-sorted map,
 * which callers drain with getMessagesFromPool. A separate CDN polling loop fetches item and
 * media-platform messages. A bounded deque of uuids, shared by the push and CDN paths, drops item
 * and auction messages that were already delivered.
 */
package com.valtebex.taolive.sdk.model;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.business.CommentBusiness;
import com.valtebex.taolive.sdk.business.IDownLoadListener;
import com.valtebex.taolive.sdk.business.ItemFetchBusiness;
import com.valtebex.taolive.sdk.business.TLiveCDNFetchBusiness;
import com.valtebex.taolive.sdk.business.interact.comment.FetchCommentHistoryResponseData;
import com.valtebex.taolive.sdk.business.interact.comment.FetchCommentResponseData;
import com.valtebex.taolive.sdk.model.common.AuctionSliceItem;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.UserAvatar;
import com.valtebex.taolive.sdk.model.interact.Comment;
import com.valtebex.taolive.sdk.model.message.AiReplyRecommendMsg;
import com.valtebex.taolive.sdk.model.message.BarrageMessage;
import com.valtebex.taolive.sdk.model.message.BiffMessage;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.CommentCountMessage;
import com.valtebex.taolive.sdk.model.message.CountInfoMessage;
import com.valtebex.taolive.sdk.model.message.EndEditItemMessage;
import com.valtebex.taolive.sdk.model.message.InteractiveMsg;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.LiveCommonTipsMsg;
import com.valtebex.taolive.sdk.model.message.LiveEndMessage;
import com.valtebex.taolive.sdk.model.message.LiveGiftMessage;
import com.valtebex.taolive.sdk.model.message.LiveInteractiveMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.valtebex.taolive.sdk.model.message.PelreRixPVMsg;
import com.valtebex.taolive.sdk.model.message.PelreRixSpotlightMsg;
import com.valtebex.taolive.sdk.model.message.PelreRixSwitchMsg;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.valtebex.taolive.sdk.model.message.TUserMsg;
import com.valtebex.taolive.sdk.model.message.TaskStatusMsg;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;
import com.valtebex.taolive.sdk.stability.StabilityManager;
import com.taobao.taolive.sdk.stability.XJSON;
import com.valtebex.taolive.sdk.ui.view.VideoViewManager;
import com.valtebex.taolive.sdk.utils.MsgUtil;
import com.valtebex.taolive.sdk.utils.TaoLiveConfig;
import com.taobao.gardelix.framework.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.utils.AndroidUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Implements IHandler so that the WeakHandler created below forwards every queued Android Message
 * to handleMessage. All scheduling (comment polls, CDN polls, deferred power and user messages)
 * goes through that one handler.
 */
public class TBMessageProvider implements IHandler {
    private static final String TAG = "TBMessageProvider";

    /**
     * Key read from a media-platform JSON object and from the first goods entry's extendVal map;
     * its value is what cdnMsgQueue stores for de-duplication.
     */
    public static final String TYPE_MSG_UUID = "msgUuid";
    /**
     * The MSG_TYPE_* constants are the type codes passed to IMessageListener.onMessageReceived.
     * They form a numbering separate from the raw TLiveMsg.type values switched on in
     * handlePowerMessage, although some numbers coincide (10001 and 10035 appear in both).
     */
    public static final int MSG_TYPE_TXT = 1000;
    public static final int MSG_TYPE_TXT_HISTORY = 1993;
    public static final int MSG_TYPE_LIVE_END = 1004;
    public static final int MSG_TYPE_FAVOR = 1002;
    public static final int MSG_TYPE_USER_UPDATE = 1003;
    public static final int MSG_TYPE_GIFT = 1008;
    public static final int MSG_TYPE_ENTER_SUCCESS = 1005;
    public static final int MSG_TYPE_ANCHOR_LEAVE = 1006;
    public static final int MSG_TYPE_ANCHOR_BACK = 1007;
    public static final int MSG_TYPE_PRODUCT = 1001;
    public static final int MSG_TYPE_USER_UPDATE_ITEM = 102;
    public static final int MSG_TYPE_PRODUCT_LIST = 1009;
    public static final int MSG_TYPE_TRADE_SHOW = 1011;
    public static final int MSG_TYPE_INTERACTIVE = 1014;
    public static final int MSG_TYPE_LINK_LIVE = 1020;
    public static final int MSG_TYPE_BARRAGE = 1021;
    public static final int MSG_TYPE_BIFF = 1022;
    public static final int MSG_TYPE_NOTICE_MSG = 1023;
    public static final int MSG_TYPE_H265_MSG = 1024;
    public static final int MSG_TYPE_NINE_GRID_MSG = 1025;
    public static final int MSG_TYPE_TIMESHIFT = 2000;
    public static final int MSG_TYPE_MEDIA_PLATFORM = 1036;
    public static final int MSG_TYPE_VR_SWITCH_SCENE = 1035;
    public static final int MSG_TYPE_BROADCAST_MSG = 1037;
    public static final int MSG_TYPE_ROOM_SWITCH = 1039;
    public static final int MSG_TYPE_USER_LEVEL_ENTER = 1040;
    public static final int MSG_TYPE_UPDATE_SKIN = 1041;
    public static final int MSG_TYPE_UPDATE_SKIN_4_FRAME = 1042;
    public static final int MSG_TYPE_COMMENT_COUNT = 1043;
    public static final int MSG_TYPE_TOP_ATMOSPHERE = 1044;
    public static final int MSG_TYPE_FOLLOW = 1049;
    public static final int MSG_TYPE_CHAT_AI_MESSAGE = 1050;
    public static final int MSG_TYPE_FANS_LEVEL_UPGRADE = 1051;
    public static final int MSG_TYPE_MEDIA_PLATFORM_NORMAL = 1052;
    public static final int MSG_TYPE_MEDIA_PLATFORM_LEVEL = 1053;
    public static final int MSG_TYPE_TASK_INTERACTIVE_MSG = 1055;
    public static final int MSG_TYPE_BIZ_MEDIAPLATFORM_INFO = 2037;
    public static final int MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO = 1056;
    public static final int MSG_TYPE_COMMON_TIPS_SHOW = 1057;
    public static final int MSG_TYPE_DISPATCH_ERROR = 1027;
    public static final int MSG_TYPE_PLAY_ERROR_MSG = 1026;
    public static final int MSG_TYPE_DEFAULT = 1018;
    public static final int MSG_TYPE_PLAYER_SWITCH = 1017;
    public static final int MSG_TYPE_ACTOR_SWITCH = 1016;
    public static final int MSG_TYPE_VIDEO_HIGHLIGHTS_MSG = 1038;
    public static final int MSG_TYPE_SYSTEM_BROADCAST = 1015;
    public static final int MSG_TYPE_UPDATE_BROADCASTER_SCORE = 1033;
    public static final int MSG_TYPE_SLICE_GOODS = 1031;
    public static final int MSG_TYPE_SLICE_GOODS_FOR_WEEX = 1032;
    public static final int MSG_TYPE_PULL_MESSAGE = 1029;
    public static final int MSG_TYPE_LINKLIVE_GAME = 1028;
    public static final int MSG_TYPE_END_EDIT_ITEM = 1030;
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_ANCHOR_BROADCAST = 1019;
    public static final int MSG_TYPE_SYSTEM_STUDIO = 101;
    public static final int MSG_TYPE_ENTER_FAIL = 100000; // 进房间失败消息
    public static final int MSG_TYPE_GET_USERS = 1012;
    public static final int MSG_TYPE_GET_ROOM_INFO = 1013;
    /**
     * The next three codes are used only by postItemMessage: the first follows an item that
     * arrived by power message, the second one fetched from the CDN, and the third a power-message
     * item whose uuid was already seen.
     */
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_PM = 10091;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN = 10092;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID = 10093;
    /**
     * Used for type 881000261 power messages, whose payload is turned into a ChatMessage in the
     * same way as polled comments.
     */
    public static final int MSG_TYPE_NEW_SYSTEM_MESSAGE = 1001015;
    public static final int MSG_TYPE_ENTER_GROUP_SHOW = 10035;
    public static final int MSG_TYPE_TAOLIVE_SWITCH_ROOM = 1058;
    public static final int MSG_TYPE_TAOLIVE_PV = 1059;
    public static final int MSG_TYPE_TAOLIVE_PK_HOT = 1060;
    public static final int MSG_TYPE_TAOLIVE_PK_ASSIST = 1061;

    public static final int MSG_TYPE_STAGE_GROUP_TIPS_SHOW = 1062;

    public static final int MSG_TYPE_TAOLIVE_MSG_CARD = 1064;
    public static final int MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT = 1065; // 焦点卡片
    public static final int MSG_TYPE_FANDOM_LIVE_START = 10001; // 粉丝直播开启关闭
    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE = 1068;
    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND = 1069;
    // fetch interval
    private long mMsgDelayTime = 5000l;
    /**
     * Created lazily by whichever method first needs it; every method that posts to it checks for
     * null first.
     */
    protected WeakHandler mHandler = null;
    /**
     * Private "what" codes for mHandler's own messages. They share numbers with some public
     * listener codes (1000 equals MSG_TYPE_TXT) but never reach the listener as types.
     */
    private static final int MSG_TYPE_TRIGGER_GET_MESSAGE = 10000;
    private static final int MSG_TYPE_TRIGGER_CDN_GET_MESSAGE = 273;
    private static final int MSG_TYPE_TRIGGER_HANDLE_POWER_MESSAGE = 1000;
    private static final int MSG_TYPE_TRIGGER_HANDLE_USER_MESSAGE = 5000;
    /**
     * Gates startCDNFetch, stopCDNFetch and fetchCDNData. It defaults to false, in which case the
     * CDN loop does nothing.
     */
    protected boolean useCdnFetchMSG;
    /**
     * Every power message that survives the AI-reply and interceptor checks is first sent to the
     * listener under this code as a map of its raw type and data strings, before any typed
     * callback.
     */
    public static final int MSG_TYPE_PM_FRONT_END = 100886;

    /**
     * When true, type 10105 chat power messages are neither buffered nor sent as MSG_TYPE_TXT; the
     * pools then fill only from polled comments and putDIYMessage.
     */
    private boolean mUseComments = false;
    protected boolean mHolderPM;
    protected IHeartParamsListener mHeartParamsListener;
    /**
     * Comment ids from the previous successful poll that carried comments. detectIsDisplay rejects
     * any comment whose id is in this list, and addMsgsToPoolByComments replaces its contents
     * after each such poll.
     */
    private ArrayList<String> mLastCommentIds = new ArrayList<>();
    protected IMessageListener mMessageListener;
    /**
     * Only one interceptor is kept; a true return from it stops all further handling of that power
     * message.
     */
    protected IPowerMessageInterceptor mPowerMessageInteceptor;
    protected ITLiveMsgService mTLiveMsgService;

    protected boolean mIsAnchor = false;

    /**
     * Read once from config in the constructor. It chooses the buffer for every insert:
     * messageQueue when true, msgs when false.
     */
    private boolean useMsgQueue;
    private TLiveMessageQueue messageQueue;
    /**
     * Capacity of cdnMsgQueue. Each place that creates the deque reloads this from config first,
     * so the initial 100 is never the capacity actually used.
     */
    private int queueSize = 100;


    /**
     * FIFO of recently seen message uuids holding at most queueSize entries; when full, the oldest
     * is polled out before a new one is offered. Created lazily and cleared by enterChatRoom, stop
     * and stopCDNFetch.
     */
    private Queue<String> cdnMsgQueue;
    /**
     * Keys looked up in each CDN JSON response. processCDNMsg iterates it without a null check, so
     * it must be assigned before the message CDN loop delivers data.
     */
    protected List<String> cdnPmTypes;

    /**
     * comment message utils
     **/
    private SortedFixedSizeMap<Long, ChatMessage> msgs = new SortedFixedSizeMap<Long, ChatMessage>(100,
            new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    // Returns only the sign of the difference. Casting the long difference to int
                    // could lose it: a difference of 4294967296 would cast to 0 and make two
                    // different timestamps compare equal. A null key would throw on unboxing.
                    long diff = o1 - o2;
                    return (0 == diff ? 0 : (diff > 0 ? 1 : -1));
                }
            });

    protected boolean isFandom;
    protected int mBizCode;
    private String mTopic;
    private String mAnchorSideKey;
    protected boolean mForceCommentsUseCdn;
    private CommentBusiness mCommentBusiness;
    /**
     * Guards getMessagesFromHistory so that only one history request is in flight. Each of the
     * request's three callbacks resets it.
     */
    private boolean isGettingCommentHistoryMessage = false;

    protected String mLiveId;

    /**
     * cdn 获取item
     * */
    private ItemFetchBusiness itemFetchBusiness;
    /**
     * Created on the first message-CDN fetch and reused. Its listener is fixed at creation, so
     * each later fetch reports back through the same callbacks.
     */
    private TLiveCDNFetchBusiness cdnFetchBusiness;
    protected String itemFetchUrl;
    /**
     * When config allows fetching messages from the CDN, this URL takes precedence over
     * itemFetchUrl in fetchCDNData.
     */
    protected String fetchMSGCdnUrl;

    /**
     * tfsId is stored as mBizCode, topic is the comment topic passed to every comment request, and
     * ownerAccountId becomes mAnchorSideKey for those requests. No polling starts here.
     */
    public TBMessageProvider(int tfsId, String topic, String ownerAccountId,
                             boolean useComments,
                             boolean forceCommentsUseCdn,
                             boolean isFandom,
                             boolean isAnchor,
                             IMessageListener listener) {
        mTopic = topic;
        mAnchorSideKey = ownerAccountId;
        mBizCode = tfsId;
        mUseComments = useComments;
        mMessageListener = listener;
        mForceCommentsUseCdn = forceCommentsUseCdn;
        this.isFandom = isFandom;
        this.mIsAnchor = isAnchor;

        // Obtained once from the adapter; all send, count and full-link calls in this class go to
        // this instance.
        mTLiveMsgService = TLiveAdapter.getInstance().createLiveMsgService();

        useMsgQueue = TaoLiveConfig.useMsgQueue();
        // messageQueue stays null when the queue is disabled. Since useMsgQueue cannot change
        // after this point, code that reads messageQueue only when useMsgQueue is true always
        // finds it set.
        if (useMsgQueue) {
            messageQueue = new TLiveMessageQueue();
        }
    }

    public void setItemFetchUrl(String itemFetchUrl) {
        this.itemFetchUrl = itemFetchUrl;
    }

    public void setFetchMSGCdnUrl(String fetchMSGCdnUrl) {
        this.fetchMSGCdnUrl = fetchMSGCdnUrl;
    }

    public void setLiveId(String liveId) {
        this.mLiveId = liveId;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public ITLiveMsgService getLiveMsgService() {
        return mTLiveMsgService;
    }

    /**
     * This method and the three below pass their arguments through unchanged to mTLiveMsgService.
     */
    public void sendText(int bizCode, TLiveMsg msg, ITLiveMsgCallback callback, Object... refObject) {
        mTLiveMsgService.sendText(bizCode, msg, callback, refObject);
    }

    public void sendMessage(int bizCode, TLiveMsg msg, ITLiveMsgCallback callback, Object... refObject) {
        mTLiveMsgService.sendMessage(bizCode, msg, callback, refObject);
    }

    public void countValue(int bizCode, String from, Map<String, Double> value, boolean heartBeat,
                           ITLiveMsgCallback callback, Object... refObject) {
        mTLiveMsgService.countValue(bizCode, from, value, heartBeat, callback, refObject);
    }

    public void doFullLink(TLiveMsg msg, int step, boolean status) {
        mTLiveMsgService.doFullLink(msg, step, status);
    }

    /**
     * Decides whether dispatchPowerMessage defers a message. Raw types 10099, 10016 and 10017 are
     * always deferred; 10001 is deferred only when its system subtype is "playerswitch". All other
     * types are handled as soon as the handler gets to them.
     */
    private boolean needDelay(TLiveMsg msg) {
        if (msg.type == 10099 || msg.type == 10016 || msg.type == 10017) {
            return true;
        } else if (msg.type == 10001) {
            // The payload bytes are decoded with the platform default charset, as they are
            // everywhere else in this class.
            String msgType = MsgUtil.parseLiveSystemMessageType(new String(msg.data));
            if ("playerswitch".equals(msgType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the message to the handler, so handleUserMessage runs later from handleMessage rather
     * than on the caller's stack. A null message is dropped.
     */
    public void dispatchUserMessage(TUserMsg userMsg) {
        if (userMsg == null) {
            return;
        }

        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        Message msg = mHandler.obtainMessage(MSG_TYPE_TRIGGER_HANDLE_USER_MESSAGE);
        msg.obj = userMsg;
        mHandler.sendMessage(msg);
    }

    protected void dispatchPowerMessage(TLiveMsg msg) {
        if (msg == null) {
            return;
        }

        // In debug builds only, a JSON copy of every dispatched power message is sent as a local
        // broadcast and logged; release builds skip the serialization.
        if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {
            Intent intent = new Intent("action.com.taobao.taolive.room.powerMessage");
            String msgStr = JSONObject.toJSONString(msg);
            intent.putExtra("msg", msgStr);
            LocalBroadcastManager.getInstance(
                    TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).sendBroadcast(intent);
            TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "Message: dispatch msg: " + msgStr);
        }
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        Message message = mHandler.obtainMessage(MSG_TYPE_TRIGGER_HANDLE_POWER_MESSAGE);
        message.obj = msg;
        // Deferred types wait a configured interval before being handled. A message dispatched
        // after a deferred one without delay can therefore be handled first, so for these types
        // handling order can differ from arrival order.
        if (needDelay(msg)) {
            int delay = TaoLiveConfig.getSwitchStreamRandomInterval();
            mHandler.sendMessageDelayed(message, delay);
        } else {
            mHandler.sendMessage(message);
        }
    }

    public void addPowerMessageInterceptor(IPowerMessageInterceptor powerMessageInteceptor) {
        mPowerMessageInteceptor = powerMessageInteceptor;
    }

    /**
     * The data argument's class depends on the type code: for example a String for
     * MSG_TYPE_SYSTEM, a Long for MSG_TYPE_FAVOR, a List of UserAvatar for MSG_TYPE_USER_UPDATE,
     * or the whole TLiveMsg for MSG_TYPE_DEFAULT.
     */
    public interface IMessageListener {
        void onMessageReceived(int type, Object data);
    }

    /**
     * Returning true consumes the message: handlePowerMessage returns before the front-end forward
     * and the type switch.
     */
    public interface IPowerMessageInterceptor {
        boolean onInterceptPowerMessage(TLiveMsg msg);
    }

    public void setHeartParamsListener(IHeartParamsListener listener) {
        mHeartParamsListener = listener;
    }

    /**
     * Runs on the handler for each dispatched power message. The order is: AI-reply handling, then
     * the interceptor, then the raw front-end forward, then the typed switch. A message can
     * therefore reach the listener more than once under different codes.
     */
    protected void handlePowerMessage(TLiveMsg msg) {
        // handAiReplyMsg runs first and may already have notified the listener. Only when the
        // config flag is also on does that end handling here; with the flag off the same message
        // continues and also reaches the front-end forward and the switch.
        if (handAiReplyMsg(msg) && TaoLiveConfig.getCommentSecretary()) {
            return;
        }
        if (mPowerMessageInteceptor != null && mPowerMessageInteceptor.onInterceptPowerMessage(msg)) {
            return;
        }
        int type = msg.type;
        // This forward is outside the try below, so an exception thrown while building the map or
        // inside the listener is not caught here.
        if (mMessageListener != null) {
            Map map = new HashMap();
            map.put("type", "" + type);
            map.put("data", new String(msg.data));
            mMessageListener.onMessageReceived(MSG_TYPE_PM_FRONT_END, map);
        }
        try {
            if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {
                TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE",
                        "Message: handlePowerMessage msg: " + JSONObject.toJSONString(msg));
            }
            String content;
            // Switches on the raw TLiveMsg.type. Any parse or listener exception inside is printed
            // and swallowed by the outer catch, so a malformed payload only loses this one
            // message.
            switch (type) {
                // Chat text. It is buffered only when comment polling is off and the current user
                // did not send it, keyed by the power message timestamp. The listener still gets
                // the raw message as MSG_TYPE_TXT when the sender is the current user.
                case 10105:
                    ChatMessage chatMessage = MsgUtil.PowerMessageToChatMessage(msg);
                    if (!sendBySelf(chatMessage) && !mUseComments) {
                        if (useMsgQueue) {
                            messageQueue.putInWithoutOrder(chatMessage);
                        } else {
                            msgs.putInOrder(msg.timestamp, chatMessage);
                        }
                    }
                    if (mMessageListener != null && !mUseComments) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TXT, msg);
                    }
                    break;
                // System message. The listener first gets the raw JSON under MSG_TYPE_SYSTEM, then
                // one more typed callback if the subtype is recognised; unknown subtypes produce
                // only the first callback.
                case 10001:
                    content = new String(msg.data);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM, content);
                    }
                    String type1 = MsgUtil.parseLiveSystemMessageType(content);
                    if ("endLiveVideo".equals(type1)) {
                        if (mMessageListener != null) {
                            LiveEndMessage endMsg = JSON.parseObject(content, LiveEndMessage.class);
                            mMessageListener.onMessageReceived(MSG_TYPE_LIVE_END, endMsg);
                        }
                    } else if ("actorswitch".equals(type1)) {
                        LiveSystemMessage systemMessage = JSON.parseObject(content, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ACTOR_SWITCH, systemMessage);
                        }
                    } else if ("playerswitch".equals(type1)) {
                        LiveSystemMessage systemMessage = JSON.parseObject(content, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_PLAYER_SWITCH, systemMessage);
                        }
                    } else if ("1".equals(type1) || "2".equals(type1) || "3".equals(type1)) {
                        LiveSystemMessage newSystemMessage = JSON.parseObject(content, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, newSystemMessage);
                        }
                    } else if ("liveVideoPlayerBroadcast".equals(type1)) {
                        LiveSystemMessage anchorBroadcast = JSON.parseObject(content, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BROADCAST, anchorBroadcast);
                        }
                    }
                    break;
                // Studio message, handled like 10001: a raw MSG_TYPE_SYSTEM_STUDIO callback first,
                // then a typed one. Stream break and restore pass null as data.
                case 10002:
                    content = new String(msg.data);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, content);
                    }
                    String type2 = MsgUtil.parseLiveSystemMessageType(content);
                    if ("liveVideoStreamBreak".equals(type2)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                        }
                    } else if ("liveVideoStreamRestore".equals(type2)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                        }
                    } else if ("liveGift".equals(type2)) {
                        LiveGiftMessage liveGiftMsg = JSON.parseObject(content, LiveGiftMessage.class);
                        liveGiftMsg.msgId = msg.timestamp;
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_GIFT, liveGiftMsg);
                        }
                    }
                    break;
                // The task check on the raw data string decides which of the two interactive codes
                // is used; the payload object is the same for both.
                case 23001:
                    LiveInteractiveMessage liveInteractiveMessage = new LiveInteractiveMessage();
                    liveInteractiveMessage.messageId = msg.messageId;
                    liveInteractiveMessage.data = new String(msg.data);
                    if (mMessageListener != null) {
                        if (MsgUtil.isTaskInteractiveMsg(liveInteractiveMessage.data)) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TASK_INTERACTIVE_MSG, liveInteractiveMessage);
                        } else {
                            mMessageListener.onMessageReceived(MSG_TYPE_INTERACTIVE, liveInteractiveMessage);
                        }
                    }
                    break;
                // Join notification. MSG_TYPE_USER_UPDATE_ITEM gets the whole parsed message,
                // including the current user; MSG_TYPE_USER_UPDATE gets avatars for everyone else.
                case 10103:
                    content = new String(msg.data);
                    JoinNotifyMessage msgOfJoinNotify = JSON.parseObject(content, JoinNotifyMessage.class);
                    if (msgOfJoinNotify != null) {
                        Map<String, String> addUsers = msgOfJoinNotify.addUsers;
                        if (addUsers != null) {
                            ArrayList<UserAvatar> userAvatars = new ArrayList<>();
                            // Each key is a user id and each value that user's name.
                            // Long.parseLong throws on a non-numeric key, and the outer catch then
                            // drops the whole message, including both callbacks below.
                            Iterator iter = addUsers.keySet().iterator();
                            while (iter.hasNext()) {
                                String key1 = (String) iter.next();
                                ILoginAdapter loginProvider = TLiveAdapter.getInstance().getLoginAdapter();
                                if (loginProvider != null && key1.equals(loginProvider.getUserId())) {
                                    continue;
                                }
                                UserAvatar userAvatar = new UserAvatar();
                                userAvatar.id = Long.parseLong(key1);
                                userAvatar.name = addUsers.get(key1);
                                // The avatar URL comes from a string resource formatted with the
                                // numeric user id.
                                userAvatar.headImg = TLiveAdapter.getInstance().getApplicationAdapter().getApplication()
                                        .getString(R.string.taolive_user_header_url, userAvatar.id);
                                userAvatars.add(userAvatar);
                            }
                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, msgOfJoinNotify);
                                mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE, userAvatars);
                            }
                        }
                    }
                    break;
                // Unlike 10103, this variant only forwards the parsed message; no avatar list is
                // built.
                case 200001:
                    content = new String(msg.data);
                    JoinNotifyMessage multiMsgOfJoinNotify = JSON.parseObject(content, JoinNotifyMessage.class);
                    if (multiMsgOfJoinNotify != null) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, multiMsgOfJoinNotify);
                        }
                    }
                    break;
                // The listener check here also protects postItemSliceMessage, which calls the
                // listener without checking it.
                case 10102:
                    if (mMessageListener != null) {
                        content = new String(msg.data);
                        ShareGoodsListMessage sliceItemMessage =
                                JSON.parseObject(content, ShareGoodsListMessage.class);
                        postItemSliceMessage(sliceItemMessage);
                    }
                    break;
                // Item message from the push path. The inner try reports failures as
                // PM_STEP_ITEM_PARSE_JSON with full-link step 104 false. Because postItemMessage
                // is inside the same try, an exception thrown there is reported under that parse
                // step as well.
                case 10101:
                    if (mMessageListener != null) {
                        content = new String(msg.data);
                        try {
                            ShareGoodsListMessage itemMessage =
                                    JSON.parseObject(content, ShareGoodsListMessage.class);
                            mTLiveMsgService.doFullLink(msg, 104, true);
                            Map<String, String> traceParams = StabilityManager.getInstance().getCommonPowerMsgUtPrams(msg);
                            traceParams.put("status", "1");
                            StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch",
                                    "PM_STEP_ITEM_PARSE_JSON", traceParams);
                            postItemMessage(msg, itemMessage, true);
                        } catch (Exception e) {
                            mTLiveMsgService.doFullLink(msg, 104, false);
                            Map<String, String> traceParams = StabilityManager.getInstance().getCommonPowerMsgUtPrams(msg);
                            traceParams.put("status", "0");
                            traceParams.put("errorCode", StabilityManager.getInstance().exception2String(e));
                            StabilityManager.getInstance().trackError("PM_STEP_ITEM_PARSE_JSON" + ":" + new String(msg.data) + ":" + StabilityManager.getInstance().exception2String(e));
                            StabilityManager.getInstance().commitFailed("liveroomItemMsg", JSON.toJSONString(traceParams), "PM_STEP_ITEM_PARSE_JSON", StabilityManager.getInstance().exception2String(e));
                            e.printStackTrace();
                        }
                    }
                    break;
                // Like count. Only the "dig" entry of the value map is forwarded; if the map or
                // that entry is missing, no callback is made.
                case 10104:
                case 200002:
                    content = new String(msg.data);
                    CountInfoMessage countInfoMessage = JSON.parseObject(content, CountInfoMessage.class);
                    Long value = null;
                    if (countInfoMessage.value != null) {
                        value = countInfoMessage.value.get("dig");
                    }
                    if (mMessageListener != null && value != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_FAVOR, value);
                    }
                    break;
                case 10100:
                    if (mMessageListener != null) {
                        content = new String(msg.data);
                        mMessageListener.onMessageReceived(MSG_TYPE_END_EDIT_ITEM,
                                JSON.parseObject(content, EndEditItemMessage.class));
                    }
                    break;
                // For this type and 10035 the listener gets the sender field msg.from, not the
                // payload.
                case 10010:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TRADE_SHOW, msg.from);
                    }
                    break;
                case 10035:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ENTER_GROUP_SHOW, msg.from);
                    }
                    break;
                case 10055:
                    if (mMessageListener != null) {
                        LiveCommonTipsMsg tipsMsg = JSON.parseObject(new String(msg.data), LiveCommonTipsMsg.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_COMMON_TIPS_SHOW, tipsMsg);
                    }
                    break;
                case 10021:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_LINK_LIVE, new String(msg.data));
                    }
                    break;
                case 20003:
                    if (mMessageListener != null) {
                        BarrageMessage msgOfBarrage = JSON.parseObject(new String(msg.data), BarrageMessage.class);
                        msgOfBarrage.senderNick = msg.from;
                        mMessageListener.onMessageReceived(MSG_TYPE_BARRAGE, msgOfBarrage);
                    }
                    break;
                case 20004:
                    if (mMessageListener != null) {
                        BiffMessage biffMsg = JSON.parseObject(new String(msg.data), BiffMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_BIFF, biffMsg);
                    }
                    break;
                // For this type and 20002 the whole TLiveMsg is forwarded unparsed.
                case 70008:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_CHAT_AI_MESSAGE, msg);
                    }
                    break;
                case 20002:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_NOTICE_MSG, msg);
                    }
                    break;
                case 10099:
                    if (mMessageListener != null) {
                        LiveSystemMessage h265Msg = JSON.parseObject(new String(msg.data), LiveSystemMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_H265_MSG, h265Msg);
                    }
                    break;
                case 20005:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_NINE_GRID_MSG, new String(msg.data));
                    }
                    break;
                case 10098:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_PLAY_ERROR_MSG, new String(msg.data));
                    }
                    break;
                case 10022:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_LINKLIVE_GAME, new String(msg.data));
                    }
                    break;
                case 10013:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_BROADCASTER_SCORE, new String(msg.data));
                    }
                    break;
                case 21001:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_VR_SWITCH_SCENE, new String(msg.data));
                    }
                    break;
                // Media-platform messages go through onMediaPlayForMsg with no listener check
                // here, because that method also records auction uuids in cdnMsgQueue.
                case 10015:
                case 60008:
                    onMediaPlayForMsg(new String(msg.data));
                    break;
                case 10014:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_BROADCAST_MSG,
                                JSON.parseObject(new String(msg.data)));
                    }
                    break;
                case 10032:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_VIDEO_HIGHLIGHTS_MSG, new String(msg.data));
                    }
                    break;
                // Room switch messages are forwarded only when inTime is true; all others are
                // dropped without a callback.
                case 10016:
                    if (mMessageListener != null) {
                        TBTVProgramMessage msgOfRoomSwitch = JSON.parseObject(new String(msg.data),
                                TBTVProgramMessage.class);
                        if (msgOfRoomSwitch != null && msgOfRoomSwitch.inTime) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ROOM_SWITCH, msgOfRoomSwitch);
                        }
                    }
                    break;
                case 40001:
                    if (mMessageListener != null) {
                        PelreRixSwitchMsg liveSwitchMsg = JSON.parseObject(
                                new String(msg.data), PelreRixSwitchMsg.class);
                        if (liveSwitchMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_SWITCH_ROOM, liveSwitchMsg);
                        }
                    }
                    break;
                case 40002:
                    if (mMessageListener != null) {
                        PelreRixPVMsg livePvMsg = JSON.parseObject(
                                new String(msg.data), PelreRixPVMsg.class);
                        if (livePvMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PV, livePvMsg);
                        }
                    }
                    break;
                case 10031:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_USER_LEVEL_ENTER, new String(msg.data));
                    }
                    break;
                case 10033:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_FANS_LEVEL_UPGRADE, new String(msg.data));
                    }
                    break;
                case 10017:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_SKIN, new String(msg.data));
                    }
                    break;
                case 10056:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO, new String(msg.data));
                    }
                    break;
                case 122233:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_HOT, new String(msg.data));
                    }
                    break;
                case 122234:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_ASSIST, new String(msg.data));
                    }
                    break;
                case 30005:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TIMESHIFT, new String(msg.data));
                    }
                    break;
                // Goes to the current video view, if any, rather than to the listener.
                case 610000:
                    if (VideoViewManager.getInstance().getTaoVideoView() != null) {
                        VideoViewManager.getInstance().getTaoVideoView().setTLiveMsg(msg);
                    }
                    break;
                case 10119:
                    if (mMessageListener != null) {
                        LiveCommonTipsMsg data = JSON.parseObject(new String(msg.data), LiveCommonTipsMsg.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_STAGE_GROUP_TIPS_SHOW, data);
                    }
                    break;
                case 10036:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_CARD, new String(msg.data));
                    }
                    break;
                case 10150:
                    if (mMessageListener != null) {
                        PelreRixSpotlightMsg focusMsg = JSON.parseObject(
                                new String(msg.data), PelreRixSpotlightMsg.class);
                        if (focusMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT, focusMsg);
                        }
                    }
                    break;
                case 10110:
                    if (mMessageListener != null) {
                        CommentCountMessage countMessage = XJSON.parseObject(
                                new String(msg.data), CommentCountMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_COMMENT_COUNT, countMessage);
                    }
                    break;
                case 10144:
                    if (mMessageListener != null) {
                        TopAtmosphereMessage topAtmosphereMsg = XJSON.parseObject(
                                new String(msg.data), TopAtmosphereMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_TOP_ATMOSPHERE, topAtmosphereMsg);
                    }
                    break;

                // Only the liveId field is forwarded. A payload that does not parse to an object
                // throws on getString and is dropped by the outer catch.
                case 200003:
                    if (mMessageListener != null) {
                        JSONObject object = JSON.parseObject(new String(msg.data));
                        String liveId = object.getString("liveId");
                        mMessageListener.onMessageReceived(MSG_TYPE_FANDOM_LIVE_START, liveId);
                    }
                    break;
                // Converted with buildChatMessageByComment, so the listener gets the same
                // ChatMessage shape as polled comments. Unlike type 10105, it is not added to any
                // buffer.
                case 881000261:
                    Comment comment = JSON.parseObject(new String(msg.data), Comment.class);
                    if (mMessageListener != null && comment != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_NEW_SYSTEM_MESSAGE, buildChatMessageByComment(comment));
                    }
                    break;
                // Unrecognised types are forwarded whole, after the front-end forward has already
                // sent their raw data.
                default:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_DEFAULT, msg);
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The user message's own type is used directly as the listener code, so these types share the
     * listener's code space with MSG_TYPE_* values. Listener exceptions are printed and swallowed.
     */
    protected void handleUserMessage(TUserMsg userMsg) {
        if (mMessageListener != null) {
            try {
                mMessageListener.onMessageReceived(userMsg.type, userMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three outcomes. "expTask" payloads give a normal or level callback and then also fall
     * through to the generic MSG_TYPE_MEDIA_PLATFORM callback at the end. Auction payloads get
     * uuid de-duplication and MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, returning early. Everything else,
     * including payloads whose parsing throws, gets only the generic callback. An empty string
     * skips parsing and goes straight to the generic callback.
     */
    private void onMediaPlayForMsg(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = JSON.parseObject(jsonStr);
                String type = object.getString("type");
                if ("expTask".equals(type)) {
                    TaskStatusMsg msg = JSON.parseObject(object.getString("data"), TaskStatusMsg.class);
                    if ("normal".equals(msg.type)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_NORMAL, msg);
                        }
                    } else if ("level".equals(msg.type)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_LEVEL, msg);
                        }
                    }
                } else if (isAuction(object)) {
                    String uuid = object.getString(TYPE_MSG_UUID);
                    // 通过uuid检测去重
                    if (!TextUtils.isEmpty(uuid)) {
                        if (cdnMsgQueue == null) {
                            queueSize = TaoLiveConfig.getCDNQueueSize();
                            cdnMsgQueue = new ArrayDeque<>(queueSize);
                        }

                        // Example with queueSize 3: the deque holds [a, b, c]; d arrives, a is
                        // polled out and d offered, giving [b, c, d]. A repeat of b returns here
                        // with no callback at all, while a repeat of a is accepted again. An empty
                        // uuid skips this check, so such messages are never de-duplicated.
                        if (cdnMsgQueue.contains(uuid)) {
                            return;
                        } else {
                            if (cdnMsgQueue.size() == queueSize) {
                                cdnMsgQueue.poll();
                            }
                            cdnMsgQueue.offer(uuid);
                        }
                    }
                    // With a listener present, an auction message ends here and does not also
                    // reach the generic media-platform callback.
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, jsonStr);
                        return;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM, jsonStr);
        }
    }

    /**
     * True for type "auction", or for type "activity" whose data.bizType is "auction". The data
     * field is parsed even for type "auction"; if it is absent or not an object the call throws,
     * and onMediaPlayForMsg's catch sends the message on as a generic media-platform callback.
     */
    private boolean isAuction(JSONObject object) {
        String type = object.getString("type");
        JSONObject data = JSON.parseObject(object.getString("data"));
        String bizType = data.getString("bizType");

        return ("activity".equals(type) && "auction".equals(bizType)) || "auction".equals(type);
    }

    /**
     * Consumes only type 10086 messages whose interactive name is "anchor-me". The first
     * component's message string is parsed, and its "type" field picks the path: "message"
     * forwards the JSON and returns true; "recommend" returns true only when the content parses.
     * Any other type, a null type (switching on null throws) or any thrown error returns false.
     */
    private boolean handAiReplyMsg(TLiveMsg msg) {
        if (msg != null) {
            if (msg.type == 10086) {
                try {
                    InteractiveMsg interactiveMsg = XJSON.parseObject(new String(msg.data), InteractiveMsg.class);

                    if (interactiveMsg != null && "anchor-me".equals(interactiveMsg.name)) {
                        JSONObject msgJson = XJSON.parseObject(interactiveMsg.components.get(0).data.message);
                        if (msgJson == null) {
                            return false;
                        }
                        String content = msgJson.getString("content");
                        msgJson.getString("requestId");
                        String requestType = msgJson.getString("type");

                        switch (requestType) {
                            case "message":
                                if (mMessageListener != null) {
                                    mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE, msgJson);
                                }
                                return true;

                            case "recommend":
                                AiReplyRecommendMsg recommendMsg = XJSON.parseObject(content, AiReplyRecommendMsg.class);
                                if (recommendMsg != null) {
                                    // Reading the first item's info makes a null or empty itemList
                                    // throw; the catch then returns false, so such a
                                    // recommendation is not forwarded.
                                    LiveItem liveItem = recommendMsg.itemList.get(0).info;
                                    if (mMessageListener != null) {
                                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND, msgJson);
                                    }
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Resets all three buffers for a new room. It does not start comment or CDN polling.
     */
    public void enterChatRoom() {
        if (msgs != null) {
            msgs.clear();
        }
        if (messageQueue != null) {
            messageQueue.clear();
        }
        if (cdnMsgQueue != null) {
            cdnMsgQueue.clear();
        }
    }

    /**
     * Stops comment polling and destroys the three business objects, nulling them so the next use
     * creates fresh ones. A pending CDN poll is not removed here; stopCDNFetch does that.
     */
    public void exitChatRoom() {
        stopGetNewMessage();
        if (mCommentBusiness != null) {
            mCommentBusiness.destroy();
            mCommentBusiness = null;
        }
        if (itemFetchBusiness != null) {
            itemFetchBusiness.destroy();
            itemFetchBusiness = null;
        }

        if (cdnFetchBusiness != null) {
            cdnFetchBusiness.destroy();
            cdnFetchBusiness = null;
        }
    }

    public void holderPM(boolean bHolderPM) {
        mHolderPM = bHolderPM;
    }

    /**
     * True only when a logged-in user id is available and equals the message's user id as a
     * string; with no login adapter or an empty id it returns false, so the message is buffered.
     */
    private boolean sendBySelf(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return false;
        }
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        String userId = "";
        if (loginAdapter != null) {
            userId = loginAdapter.getUserId();
        }
        if (!TextUtils.isEmpty(userId) && (userId + "").equals(String.valueOf(chatMessage.mUserId))) {
            return true;
        }
        return false;
    }

    /**
     * Drains messageQueue when it has entries, in which case lastTimestamp is not used. Otherwise
     * it reads up to maxQuerySize entries from msgs relative to lastTimestamp. Returns null, not
     * an empty list, when both are empty.
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long lastTimestamp, int maxQuerySize) {

        if (messageQueue != null && !messageQueue.isEmpty()) {
            return messageQueue.getMsgFromQueue(maxQuerySize);
        }

        if (msgs != null && msgs.size() > 0) {
            return msgs.getFromOrder(lastTimestamp, maxQuerySize);
        }
        return null;
    }

    /**
     * The history arrives as one list under MSG_TYPE_TXT_HISTORY and is not added to either
     * buffer. An empty or missing result produces no callback but still clears the in-flight flag.
     */
    public void getMessagesFromHistory() {

        if (isGettingCommentHistoryMessage) {
            return;
        }
        if (mCommentBusiness == null) {
            mCommentBusiness = new CommentBusiness();
        }
        isGettingCommentHistoryMessage = true;

        TLiveAdapter.getInstance().getTLogAdapter().logi("Fandom", "getMessagesFromHistory");

        mCommentBusiness.getCommentHistoryMessage(mTopic, new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                if (netBaseOutDo != null) {
                    FetchCommentHistoryResponseData data = (FetchCommentHistoryResponseData) netBaseOutDo.getData();
                    if (data != null) {
                        if (data.result != null && data.result.size() > 0) {
                            ArrayList<ChatMessage> messages = new ArrayList<>();
                            for (Comment comment : data.result) {
                                messages.add(buildChatMessageByComment(comment));
                            }

                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_TXT_HISTORY, messages);
                            }

                        }
                    }
                }
                isGettingCommentHistoryMessage = false;
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                isGettingCommentHistoryMessage = false;
            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                isGettingCommentHistoryMessage = false;
            }
        });
    }

    /**
     * Inserts a locally built message into the same buffer chosen for polled comments, keyed by
     * the given timestamp in the sorted-map case.
     */
    public void putDIYMessage(Long timeStamp, ChatMessage msg) {
        if (msgs == null) {
            return;
        }

        if (useMsgQueue) {
            if (messageQueue != null) {
                messageQueue.putInWithoutOrder(msg);
            }

        } else {
            msgs.putInOrder(timeStamp, msg);
        }
    }

    /**
     * Clears comment state and both buffers, then posts the first poll immediately. Removing any
     * pending trigger first keeps at most one poll scheduled.
     */
    public void startGetNewMessage() {
        if (mCommentBusiness != null) {
            mCommentBusiness.clean();
        }
        if (messageQueue != null) {
            messageQueue.clear();
        }
        if (msgs != null) {
            msgs.clear();
        }

        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_TYPE_TRIGGER_GET_MESSAGE);
        mHandler.sendEmptyMessage(MSG_TYPE_TRIGGER_GET_MESSAGE);
    }

    /**
     * Only removes the scheduled trigger. A request already in flight still calls
     * getNextNewMessage from its callback and restarts the loop.
     */
    public void pauseGetNewMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TYPE_TRIGGER_GET_MESSAGE);
        }

    }

    /**
     * Does nothing if no handler has been created yet; otherwise polls immediately instead of
     * waiting for the remaining delay.
     */
    public void resumeGetNewMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TYPE_TRIGGER_GET_MESSAGE);
            mHandler.sendEmptyMessage(MSG_TYPE_TRIGGER_GET_MESSAGE);
        }
    }

    public void stopGetNewMessage() {
        if (mCommentBusiness != null) {
            mCommentBusiness.clean();
        }
        if (messageQueue != null) {
            messageQueue.clear();
        }
        if (msgs != null) {
            msgs.clear();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_TYPE_TRIGGER_GET_MESSAGE);
        }
    }

    public void start() {
    }

    /**
     * Drops the listener, heart-params listener and interceptor and clears the buffers. Pending
     * handler messages are not removed; when they run, the null listener suppresses most
     * callbacks.
     */
    public void stop() {
        mMessageListener = null;
        mHeartParamsListener = null;
        mPowerMessageInteceptor = null;
        if (messageQueue != null) {
            messageQueue.clear();
        }
        if (msgs != null) {
            msgs.clear();
        }
        if (cdnMsgQueue != null) {
            cdnMsgQueue.clear();
        }


    }

    /**
     * The first CDN fetch happens after one configured interval, not immediately. Does nothing
     * unless useCdnFetchMSG is set.
     */
    public void startCDNFetch() {
        if (useCdnFetchMSG) {
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            mHandler.removeMessages(MSG_TYPE_TRIGGER_CDN_GET_MESSAGE);
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_TRIGGER_CDN_GET_MESSAGE, TaoLiveConfig.fetchItemInterval());
        }
    }

    /**
     * Clearing the uuid deque here means uuids seen before a stop are accepted as new after a
     * restart.
     */
    public void stopCDNFetch() {
        if (useCdnFetchMSG) {
            if (cdnMsgQueue != null) {
                cdnMsgQueue.clear();
            }
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TYPE_TRIGGER_CDN_GET_MESSAGE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler "what" codes not listed here are ignored.
        switch (msg.what) {
            case MSG_TYPE_TRIGGER_CDN_GET_MESSAGE:
                fetchCDNData();
                break;
            case MSG_TYPE_TRIGGER_GET_MESSAGE:
                if (mCommentBusiness == null) {
                    mCommentBusiness = new CommentBusiness();
                }
                // Each success or error schedules the next poll with mMsgDelayTime, which keeps
                // the loop running. A success whose netBaseOutDo is null schedules nothing, and
                // the loop then waits for startGetNewMessage or resumeGetNewMessage.
                mCommentBusiness.getCommentMessage(mTopic, mAnchorSideKey, isFandom, mIsAnchor, mForceCommentsUseCdn,
                        new INetworkListener() {
                            @Override
                            public void onSuccess(int i, NetResponse netResponse,
                                                  NetBaseOutDo netBaseOutDo,
                                                  Object o) {
                                if (netBaseOutDo != null) {
                                    FetchCommentResponseData data = (FetchCommentResponseData) netBaseOutDo.getData();
                                    if (data != null) {
                                        if (data.comments != null && data.comments.size() > 0) {
                                            addMsgsToPoolByComments(o, data.comments);
                                        }
                                        // A delay of 0 keeps the previous interval. For example, a
                                        // response with delay 3000 makes this and every later poll
                                        // wait 3000 ms until another non-zero delay arrives.
                                        if (data.delay != 0) {
                                            mMsgDelayTime = data.delay;
                                        }
                                    }
                                    getNextNewMessage(mMsgDelayTime);
                                }
                            }

                            @Override
                            public void onError(int i, NetResponse netResponse, Object o) {
                                getNextNewMessage(mMsgDelayTime);
                            }

                            @Override
                            public void onSystemError(int i, NetResponse netResponse, Object o) {
                                getNextNewMessage(mMsgDelayTime);
                            }
                        });
                break;
            case MSG_TYPE_TRIGGER_HANDLE_POWER_MESSAGE:
                handlePowerMessage((TLiveMsg) msg.obj);
                break;
            case MSG_TYPE_TRIGGER_HANDLE_USER_MESSAGE:
                if (msg.obj instanceof TUserMsg) {
                    TUserMsg userMsg = (TUserMsg) msg.obj;
                    handleUserMessage(userMsg);
                }
                break;


        }
    }


    /**
     * Every comment id in the batch is recorded, including those filtered out. The queue path
     * stops accepting new entries once it holds 200; extra comments are dropped, not evicted. The
     * sorted-map path is keyed by each comment's timestamp.
     */
    private void addMsgsToPoolByComments(Object o, ArrayList<Comment> comments) {
        ArrayList<String> newLastCommentIds = new ArrayList<>();
        for (Comment comment : comments) {
            newLastCommentIds.add(comment.commentId);
            if (detectIsDisplay(comment, o)) {
                ChatMessage chatMessage = buildChatMessageByComment(comment);
                if (useMsgQueue) {
                    if (messageQueue != null && messageQueue.getQueueSize() < 200) {
                        messageQueue.putInWithoutOrder(chatMessage);
                    }
                } else {
                    msgs.putInOrder(chatMessage.mTimestamp, chatMessage);
                }
            }
        }
        // The list is replaced only after the loop, so detectIsDisplay compares against the
        // previous batch and never against the current one. Example: batches [a, b] then [b, c]
        // buffer a, b, then only c; a third batch [a] buffers a again, because only [b, c] is
        // remembered.
        mLastCommentIds.clear();
        mLastCommentIds.addAll(newLastCommentIds);
    }

    /**
     * A comment is hidden when its id was in the previous batch. Otherwise it is hidden only when
     * all of these hold: the current nick is non-empty and equals the publisher nick, o is a
     * non-empty String, and enhancedType is not follow, share or fandomShare. If o is not a
     * String, isDeleted stays true and the comment is shown.
     */
    private boolean detectIsDisplay(Comment comment, Object o) {
        ILoginAdapter individualProvider = TLiveAdapter.getInstance().getLoginAdapter();
        String nickName = "";
        if (individualProvider != null) {
            nickName = individualProvider.getNick();
        }
        boolean isDeleted = true;
        if (o instanceof String) {
            isDeleted = TextUtils.equals(String.valueOf(o), "");
        }
        boolean isSpecialComment = false;
        if (comment.renders != null
                && ("follow".equals(comment.renders.get("enhancedType")) || "share".equals(comment.renders.get("enhancedType")) || "fandomShare".equals(comment.renders.get("enhancedType")))) {
            isSpecialComment = true;
        }
        // 检测是否显示自己的评论
        boolean showSelfComment = TextUtils.isEmpty(nickName) || !nickName.equals(comment.publisherNick) || isDeleted || isSpecialComment;
        return !mLastCommentIds.contains(comment.commentId) ? showSelfComment : false;
    }

    /**
     * The comment timestamp serves as both message id and timestamp. The nick is taken twice: once
     * with false and once with mIsAnchor, which is the value shown.
     */
    public ChatMessage buildChatMessageByComment(Comment comment) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mCommentId = comment.commentId;
        chatMessage.mMessageId = comment.timestamp;
        chatMessage.mTimestamp = comment.timestamp;
        chatMessage.mContent = comment.content;
        chatMessage.mUserId = comment.publisherId;
        chatMessage.renders = comment.renders;
        chatMessage.commodities = comment.commodities;
        chatMessage.mOriginalUserNick = comment.getDisplayUserNick(false);
        chatMessage.mUserNick = comment.getDisplayUserNick(mIsAnchor);
        chatMessage.mUserIcon = comment.publisherIcon;
        return chatMessage;
    }

    /**
     * Non-String results are ignored. For each configured type key with a non-empty array, entries
     * under "10101" become item messages posted on the CDN path, entries under "10015" go to
     * onMediaPlayForMsg, and arrays under any other key are skipped.
     */
    private void processCDNMsg(Object o) {
        if (o instanceof String) {
            JSONObject json = JSON.parseObject(String.valueOf(o));
            for (String pmType : cdnPmTypes) {
                JSONArray array = json.getJSONArray(pmType);
                if (array != null && array.size() > 0) {
                    if (TextUtils.equals(pmType, String.valueOf(10101))) {
                        for (Object obj : array) {
                            if (obj instanceof JSONObject) {
                                ShareGoodsListMessage itemMessage =
                                        JSON.parseObject(JSON.toJSONString(obj), ShareGoodsListMessage.class);
                                if (itemMessage != null) {
                                    postItemMessage(itemMessage, false);
                                }
                            }
                        }
                    } else {
                        for (Object obj : array) {
                            if (obj instanceof JSONObject) {
                                if (TextUtils.equals(pmType, String.valueOf(10015))) {
                                    String jsonStr = ((JSONObject) obj).toJSONString();
                                    try {
                                        onMediaPlayForMsg(jsonStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches from the message CDN URL when config allows and that URL is set; otherwise from the
     * item URL when config allows. If neither applies, no request is made and nothing is
     * rescheduled, so the loop stops until startCDNFetch is called again. Both request types
     * reschedule after success and after error.
     */
    private void fetchCDNData() {
        if (useCdnFetchMSG) {
            if (TaoLiveConfig.fetchMSGFromCDN() && !TextUtils.isEmpty(fetchMSGCdnUrl)) {
                if (cdnFetchBusiness == null) {
                    cdnFetchBusiness = new TLiveCDNFetchBusiness(new IDownLoadListener() {
                        @Override
                        public void onSuccess(Object o) {
                            try {
                                processCDNMsg(o);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());

                        }

                        @Override
                        public void onError(Object o) {
                            getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                        }
                    });
                }
                cdnFetchBusiness.fetchCDNData(fetchMSGCdnUrl);
            } else if (!TextUtils.isEmpty(itemFetchUrl) && TaoLiveConfig.fetchItemFromCDN()) {
                if (itemFetchBusiness == null) {
                    itemFetchBusiness = new ItemFetchBusiness();
                }
                itemFetchBusiness.fetchItemInfo(mLiveId, itemFetchUrl, new ItemFetchBusiness.DownLoadListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (o instanceof List) {
                            List<ShareGoodsListMessage> itemMessages = (List<ShareGoodsListMessage>) o;
                            if (itemMessages != null && itemMessages.size() > 0) {
                                for (ShareGoodsListMessage itemMessage : itemMessages) {
                                    postItemMessage(itemMessage, false);
                                }
                            }
                        }
                        getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                    }

                    @Override
                    public void onError(Object o) {
                        getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                    }
                });
            }
        }
    }

    /**
     * Removing before sending keeps at most one CDN trigger pending, whichever path called last.
     */
    private void getCDNFetchInterval(long delay) {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_TYPE_TRIGGER_CDN_GET_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_TRIGGER_CDN_GET_MESSAGE, delay);
    }

    /**
     * Same single-pending rule as the CDN trigger, applied to comment polls.
     */
    private void getNextNewMessage(long delay) {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_TYPE_TRIGGER_GET_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_TRIGGER_GET_MESSAGE, delay);
    }

    /**
     * Converts each goods entry to a LiveItem and sends two callbacks: the converted slice, then
     * the original message for the other consumer. An empty or null goods list sends nothing.
     */
    private void postItemSliceMessage(ShareGoodsListMessage sliceItemMessage) {
        if (sliceItemMessage != null && sliceItemMessage.goodsList != null && sliceItemMessage.goodsList.length > 0) {
            AuctionSliceItem auctionSliceItem = new AuctionSliceItem();
            auctionSliceItem.liveItemDOList = new ArrayList<LiveItem>();
            ShareGoodMessage goods[] = sliceItemMessage.goodsList;
            for (ShareGoodMessage item : goods) {
                LiveItem liveItem = MsgUtil.parseLiveItem(item);
                auctionSliceItem.liveItemDOList.add(liveItem);
            }
            mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS, auctionSliceItem);
            mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS_FOR_WEEX, sliceItemMessage);
        }
    }

    /**
     * CDN callers have no TLiveMsg, so full-link steps are skipped for them and their deliveries
     * end with MSG_TYPE_PRODUCT_LIST_WITH_CDN.
     */
    private void postItemMessage(ShareGoodsListMessage itemMessage, boolean statusSuccess) {
        postItemMessage(null, itemMessage, statusSuccess);
    }

    /**
     * statusSuccess is true only on the push path. De-duplication uses the first goods entry's
     * uuid. A seen uuid returns early, reporting MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID only when
     * a TLiveMsg exists. A new uuid is recorded and its first arrival tracked. A CDN message with
     * an empty uuid is dropped, while a push message with an empty uuid is delivered without
     * de-duplication.
     */
    private void postItemMessage(TLiveMsg msg, ShareGoodsListMessage itemMessage, boolean statusSuccess) {
        if (itemMessage != null && itemMessage.goodsList != null && itemMessage.goodsList.length > 0) {
            if (statusSuccess) {
                mTLiveMsgService.doFullLink(msg, 105, true);
            }

            // A null first goods entry skips de-duplication entirely and the message is delivered.
            if (itemMessage.goodsList != null && itemMessage.goodsList[0] != null) {
                if (cdnMsgQueue == null) {
                    queueSize = TaoLiveConfig.getCDNQueueSize();
                    cdnMsgQueue = new ArrayDeque<>(queueSize);
                }
                Map<String, String> extendValObj = itemMessage.goodsList[0].extendVal;
                // With no extendVal map the message is delivered on both paths without being
                // recorded, so repeats cannot be detected.
                if (extendValObj != null) {
                    String uuid = extendValObj.get(TYPE_MSG_UUID);
                    if (!TextUtils.isEmpty(uuid) && cdnMsgQueue.contains(uuid)) {
                        if (msg != null) {
                            mTLiveMsgService.doFullLink(msg, 199, true);
                            StabilityManager.getInstance().commitSuccess("liveroomItemMsg");
                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID, msg);
                            }
                        }
                        return;
                    } else if (!TextUtils.isEmpty(uuid) && !cdnMsgQueue.contains(uuid)) {
                        addItemUUid(uuid);
                        Map<String, String> traceParams = StabilityManager.getInstance().getCommonPowerMsgUtPrams(msg);
                        traceParams.put("itemId", itemMessage.goodsList[0].itemId);
                        traceParams.put("type", statusSuccess ? "PM" : "CDN");
                        StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch",
                                "ItemInfoArrivalFirst", traceParams);
                        if (msg != null) {
                            mTLiveMsgService.doFullLink(msg, 106, true);
                        }
                    } else if (TextUtils.isEmpty(uuid) && !statusSuccess) {
                        return;
                    }
                }
            }
            // The CDN paths still post after stop() has cleared the listener.
            if (mMessageListener != null) {
                // MSG_TYPE_PRODUCT_LIST comes first, followed by exactly one source-specific
                // callback: the TLiveMsg for the push path or the item message again for the CDN
                // path.
                mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST, itemMessage);
                if (msg != null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_PM, msg);
                } else {
                    mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN, itemMessage);
                }
            }
        } else {
            // An empty goods list is reported as full-link step 105 failing on the push path. The
            // error tracking below runs whenever the parsed message exists, whichever path it came
            // from.
            if (msg != null) {
                mTLiveMsgService.doFullLink(msg, 105, false);
            }

            if (itemMessage != null) {
                Map<String, String> traceParams = StabilityManager.getInstance().getCommonPowerMsgUtPrams(msg);
                traceParams.put("status", "0");
                traceParams.put("type", statusSuccess ? "PM" : "CDN");
                traceParams.put("errorCode", "goodsMsg:" + JSON.toJSONString(itemMessage));
                StabilityManager.getInstance().trackError("PM_STEP_ITEM_CHECK_GOOD_LIST" + ":" + JSON.toJSONString(itemMessage));
                StabilityManager.getInstance().commitFailed("liveroomItemMsg", JSON.toJSONString(traceParams), "PM_STEP_ITEM_CHECK_GOOD_LIST", "PM_STEP_ITEM_CHECK_GOOD_LIST");
            }
        }
    }

    /**
     * Returns false before the deque has been created, so every uuid counts as unseen until the
     * first one is recorded.
     */
    public boolean containUUid(String uuid) {
        if (cdnMsgQueue != null) {
            return cdnMsgQueue.contains(uuid);
        }
        return false;
    }

    /**
     * Evicts the oldest uuid when the deque is full but does not check for duplicates.
     * postItemMessage checks first; a direct caller that adds a uuid already present uses up an
     * extra slot.
     */
    public void addItemUUid(String uuid) {
        try {
            if (cdnMsgQueue == null) {
                queueSize = TaoLiveConfig.getCDNQueueSize();
                cdnMsgQueue = new ArrayDeque<>(queueSize);
            }
            if (!TextUtils.isEmpty(uuid)) {
                if (cdnMsgQueue.size() == queueSize) {
                    cdnMsgQueue.poll();
                }
                cdnMsgQueue.offer(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
