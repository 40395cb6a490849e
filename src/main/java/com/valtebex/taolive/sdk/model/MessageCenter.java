/*
 * Routes live-room push messages to a single MessageListener, turning each raw TLiveMsg body into
 * a typed model paired with a listener type code. It also runs two self-rescheduling loops on one
 * lazily created MessageHandler: comment fetching and goods or payload polling. Pushed messages
 * enter through postLiveMsg, are queued as LIVE_MSG, and reach handleLiveMsg through
 * handleMessage; user messages take the same path as USER_MSG. Fetched and pushed chat lines land
 * in one of two caches chosen at construction, and getCachedMessages reads them back. A bounded
 * FIFO of msgUuid strings, shared by auction JSON messages and goods lists, drops repeats of
 * either kind.
 */
package com.valtebex.taolive.sdk.model;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.stats.StatsTracker;
import com.valtebex.taolive.sdk.utils.AppEnvironment;
import com.valtebex.taolive.sdk.business.CommentService;
import com.valtebex.taolive.sdk.business.GoodsService;
import com.valtebex.taolive.sdk.business.PayloadCallback;
import com.valtebex.taolive.sdk.business.PayloadService;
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
import com.valtebex.taolive.sdk.ui.view.PlayerViewManager;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.valtebex.taolive.sdk.utils.FeatureSwitch2;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

/**
 * Public calls mostly queue handler messages, and the work runs when handleMessage receives them;
 * network and poll callbacks call the listener directly.
 */
public class MessageCenter implements MessageSubscriber {
    private static final String LOG_TAG = "f";
    /**
     * Listener type codes, passed as the first argument of MessageListener.onMessageReceived. They
     * are a separate code space from incoming TLiveMsg.type values even where numbers coincide:
     * incoming type 200003 is delivered as MSG_TYPE_FANDOM_LIVE_START, whose value 10001 is also
     * an incoming type, handled by the system-message branch.
     */
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_SYSTEM_STUDIO = 101;
    public static final int MSG_TYPE_USER_UPDATE_ITEM = 102;
    public static final int MSG_TYPE_TXT = 1000;
    public static final int MSG_TYPE_PRODUCT = 1001;
    public static final int MSG_TYPE_FAVOR = 1002;
    public static final int MSG_TYPE_USER_UPDATE = 1003;
    public static final int MSG_TYPE_LIVE_END = 1004;
    public static final int MSG_TYPE_ENTER_SUCCESS = 1005;
    public static final int MSG_TYPE_ANCHOR_LEAVE = 1006;
    public static final int MSG_TYPE_ANCHOR_BACK = 1007;
    public static final int MSG_TYPE_GIFT = 1008;
    public static final int MSG_TYPE_PRODUCT_LIST = 1009;
    public static final int MSG_TYPE_TRADE_SHOW = 1011;
    public static final int MSG_TYPE_GET_USERS = 1012;
    public static final int MSG_TYPE_GET_ROOM_INFO = 1013;
    public static final int MSG_TYPE_INTERACTIVE = 1014;
    public static final int MSG_TYPE_SYSTEM_BROADCAST = 1015;
    public static final int MSG_TYPE_ACTOR_SWITCH = 1016;
    public static final int MSG_TYPE_PLAYER_SWITCH = 1017;
    public static final int MSG_TYPE_DEFAULT = 1018;
    public static final int MSG_TYPE_ANCHOR_BROADCAST = 1019;
    public static final int MSG_TYPE_LINK_LIVE = 1020;
    public static final int MSG_TYPE_BARRAGE = 1021;
    public static final int MSG_TYPE_BIFF = 1022;
    public static final int MSG_TYPE_NOTICE_MSG = 1023;
    public static final int MSG_TYPE_H265_MSG = 1024;
    public static final int MSG_TYPE_NINE_GRID_MSG = 1025;
    public static final int MSG_TYPE_PLAY_ERROR_MSG = 1026;
    public static final int MSG_TYPE_DISPATCH_ERROR = 1027;
    public static final int MSG_TYPE_LINKLIVE_GAME = 1028;
    public static final int MSG_TYPE_PULL_MESSAGE = 1029;
    public static final int MSG_TYPE_END_EDIT_ITEM = 1030;
    public static final int MSG_TYPE_SLICE_GOODS = 1031;
    public static final int MSG_TYPE_SLICE_GOODS_FOR_WEEX = 1032;
    public static final int MSG_TYPE_UPDATE_BROADCASTER_SCORE = 1033;
    public static final int MSG_TYPE_VR_SWITCH_SCENE = 1035;
    public static final int MSG_TYPE_MEDIA_PLATFORM = 1036;
    public static final int MSG_TYPE_BROADCAST_MSG = 1037;
    public static final int MSG_TYPE_VIDEO_HIGHLIGHTS_MSG = 1038;
    public static final int MSG_TYPE_ROOM_SWITCH = 1039;
    public static final int MSG_TYPE_USER_LEVEL_ENTER = 1040;
    public static final int MSG_TYPE_UPDATE_SKIN = 1041;
    public static final int MSG_TYPE_UPDATE_SKIN_4_FRAME = 1042;
    public static final int MSG_TYPE_COMMENT_COUNT = 1043;
    public static final int MSG_TYPE_TOP_ATMOSPHERE = 1044;
    public static final int MSG_TYPE_FOLLOW = 1049;
    public static final int MSG_TYPE_FANS_LEVEL_UPGRADE = 1051;
    public static final int MSG_TYPE_MEDIA_PLATFORM_NORMAL = 1052;
    public static final int MSG_TYPE_TASK_INTERACTIVE_MSG = 1055;
    public static final int MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO = 1056;
    public static final int MSG_TYPE_COMMON_TIPS_SHOW = 1057;
    public static final int MSG_TYPE_TAOLIVE_SWITCH_ROOM = 1058;
    public static final int MSG_TYPE_TAOLIVE_PV = 1059;
    public static final int MSG_TYPE_TAOLIVE_PK_HOT = 1060;
    public static final int MSG_TYPE_TAOLIVE_PK_ASSIST = 1061;
    public static final int MSG_TYPE_STAGE_GROUP_TIPS_SHOW = 1062;
    public static final int MSG_TYPE_MEDIA_PLATFORM_LEVEL = 1053;
    public static final int MSG_TYPE_TAOLIVE_MSG_CARD = 1064;
    public static final int MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT = 1065;
    /**
     * Carries a whole List of ChatMessage from fetchHistoryMessages rather than a single message.
     */
    public static final int MSG_TYPE_TXT_HISTORY = 1993;
    public static final int MSG_TYPE_TIMESHIFT = 2000;
    public static final int MSG_TYPE_BIZ_MEDIAPLATFORM_INFO = 2037;
    public static final int MSG_TYPE_FANDOM_LIVE_START = 10001;
    public static final int MSG_TYPE_ENTER_GROUP_SHOW = 10035;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_PM = 10091;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN = 10092;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID = 10093;
    public static final int MSG_TYPE_ENTER_FAIL = 100000;
    /**
     * Sent for every live message that passes the interceptor, before its type-specific dispatch,
     * with a map holding the type as a string and the body as text.
     */
    public static final int MSG_TYPE_PM_FRONT_END = 100886;
    public static final int MSG_TYPE_NEW_SYSTEM_MESSAGE = 1001015;

    /**
     * 1068 and 1069 are produced only by handleAiReplyMsg from incoming type 10086, while 1050
     * passes incoming type 70008 through unchanged.
     */
    public static final int MSG_TYPE_CHAT_AI_MESSAGE = 1050;
    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE = 1068;
    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND = 1069;
    /**
     * Handler what codes that handleMessage switches on. LIVE_MSG shares the value 1000 with
     * MSG_TYPE_TXT and USER_MSG shares 5000 with POLL_LOOP_MIN_MS, but handler codes and listener
     * codes are used in different places.
     */
    protected static final int LIVE_MSG = 1000;
    private static final int COMMENT_FETCH = 10000;
    private static final int POLL_TICK = 273;
    /**
     * Only the starting comment-fetch delay. Later delays are taken from fetch responses as given,
     * even when they are below this value.
     */
    private static final int POLL_LOOP_MIN_MS = 5000;
    protected static final int USER_MSG = 5000;
    protected ITLiveMsgService msgService;
    /**
     * Delay between comment fetches in ms. It starts at 5000, and each non-zero delay in a fetch
     * response overwrites it, so it holds the last one received.
     */
    private long pollDelayMs;
    /**
     * Names of JSON arrays read from a payload poll result, and only the "10101" and "10015"
     * arrays are acted on. It must be set before payload polling runs, or handlePollPayload throws
     * inside its callback.
     */
    protected List<String> pollTypes;
    /**
     * When true, incoming type-10105 chat is neither cached nor passed to the listener.
     */
    private boolean suppressChat;
    private CommentService commentService;
    private GoodsService goodsService;
    private PayloadService payloadService;
    /**
     * A non-empty value selects the payload branch of pollNextBatch and is what
     * PayloadService.fetch receives.
     */
    protected String pollPayload;
    /**
     * Used by the goods poll branch, which runs only when this key is non-empty and the payload
     * branch was not taken.
     */
    protected String itemQueryKey;
    protected String roomId;
    /**
     * Gate for startPolling, stopPolling and each pollNextBatch tick; while false, those calls do
     * nothing.
     */
    protected boolean running;
    protected boolean paused;
    /**
     * Comment ids of the previous fetch batch only, replaced wholesale after each batch and used
     * to skip comments that a new batch repeats.
     */
    private ArrayList<String> seenCommentIds;
    protected IHeartParamsListener heartParamsListener;
    /**
     * Created lazily by whichever method first posts to it. release removes pending POLL_TICK and
     * COMMENT_FETCH messages but keeps the handler itself.
     */
    protected MessageHandler handler;
    protected boolean nickMasked;
    /**
     * Bound for msgUuidQueue. 100 is only the starting value, and it is reread from FeatureSwitch2
     * when the queue is first created.
     */
    private int maxCacheSize;
    /**
     * Timestamp-keyed chat cache, used when useCustomCache is false. It is assigned once here and
     * stays non-null even when the custom cache is in use.
     */
    private FastCutHeaderConfig<Long, ChatMessage> chatCache;
    /**
     * Shared instance that receives every forbiddenType computed by toChatMessage, keyed by the
     * user id as a string.
     */
    LiveUserBlacklist forbiddenStore;
    /**
     * Key of the dedupe uuid, both in auction JSON bodies and in a goods entry's extendVal map.
     */
    public static final String TYPE_MSG_UUID = "msgUuid";
    // Recently seen message uuids, used to drop duplicates
    private Queue<String> msgUuidQueue;
    /**
     * Set while a history request is in flight, so fetchHistoryMessages ignores repeat calls; each
     * of the request's three callbacks clears it.
     */
    private boolean historyLoading;
    private String liveId;
    private String liveUrl;
    /**
     * Read once from FeatureSwitch2 in the constructor. customCache exists only when this is true,
     * so the choice of cache is fixed for the instance's lifetime.
     */
    private boolean useCustomCache;
    private CustomChatCache customCache;
    protected int bizScene;
    protected MessageListener listener;
    /**
     * Passed unchanged, together with nickMasked, to each fetchComments call.
     */
    protected boolean fetchHistory;
    protected boolean fetchOnline;
    /**
     * When set and it returns true for a message, handleLiveMsg dispatches nothing more for it,
     * not even MSG_TYPE_PM_FRONT_END; AI reply handling has already run by then.
     */
    protected MessageInterceptor interceptor;

    /**
     * suppressChat and nickMasked are first reset to false and then overwritten from the
     * arguments. The message service is created per instance through the adapter, and the custom
     * cache is created only when the feature switch is on at this moment.
     */
    public MessageCenter(int bizScene, String liveId, String liveUrl, boolean suppressChat, boolean fetchHistory, boolean fetchOnline, boolean nickMasked, MessageListener listener) {
        this.pollDelayMs = POLL_LOOP_MIN_MS;
        this.suppressChat = false;
        this.seenCommentIds = new ArrayList<>();
        this.handler = null;
        this.nickMasked = false;
        this.maxCacheSize = 100;
        // Orders Long keys ascending by the sign of their difference: compareKeys(5, 3) computes 2
        // and returns 1, and equal keys return 0.
        this.chatCache = new FastCutHeaderConfig<>(100, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareKeys((Long) left, (Long) right);
            }

            public int compareKeys(Long left, Long right) {
                long longValue = left - right;
                if (0 == longValue) {
                    return 0;
                }
                return longValue > 0 ? 1 : -1;
            }
        });
        this.forbiddenStore = LiveUserBlacklist.getInstance();
        this.historyLoading = false;
        this.liveId = liveId;
        this.liveUrl = liveUrl;
        this.bizScene = bizScene;
        this.suppressChat = suppressChat;
        this.listener = listener;
        this.fetchHistory = fetchHistory;
        this.fetchOnline = fetchOnline;
        this.nickMasked = nickMasked;
        this.msgService = TLiveAdapter.getInstance().createLiveMsgService();
        this.useCustomCache = FeatureSwitch2.isCustomCacheEnabled();
        if (this.useCustomCache) {
            this.customCache = new CustomChatCache();
        }
    }

    public ITLiveMsgService getMsgService() {
        return this.msgService;
    }

    /**
     * The send, count and full-link methods below forward straight to the per-instance msgService
     * without touching the handler or the caches.
     */
    public void sendText(int type, TLiveMsg tLiveMsg, ITLiveMsgCallback iTLiveMsgCallback, Object... args) {
        this.msgService.sendText(type, tLiveMsg, iTLiveMsgCallback, args);
    }

    public void sendMessage(int type, TLiveMsg tLiveMsg, ITLiveMsgCallback iTLiveMsgCallback, Object... args) {
        this.msgService.sendMessage(type, tLiveMsg, iTLiveMsgCallback, args);
    }

    public void countValue(int type, String topic, Map<String, Double> values, boolean flag, ITLiveMsgCallback iTLiveMsgCallback, Object... args) {
        this.msgService.countValue(type, topic, values, flag, iTLiveMsgCallback, args);
    }

    /**
     * handleLiveMsg and handleGoodsList make this same call internally, with stages 104, 105, 106
     * and 199 for goods messages.
     */
    public void reportFullLink(TLiveMsg tLiveMsg, int stage, boolean success) {
        this.msgService.doFullLink(tLiveMsg, stage, success);
    }

    /**
     * Types 10099, 10016 and 10017 are always delayed, and type 10001 only when its body's action
     * is "playerswitch", which decodes the body once more. Every other type, including 10001 with
     * any other action, is posted at once.
     */
    private boolean isDelayedType(TLiveMsg tLiveMsg) {
        if (tLiveMsg.type != 10099 && tLiveMsg.type != 10016 && tLiveMsg.type != 10017) {
            if (tLiveMsg.type == 10001) {
                return "playerswitch".equals(ChatMessageConverter.extractAction(new String(tLiveMsg.data)));
            }
            return false;
        }
        return true;
    }

    /**
     * Queued as USER_MSG with no delay; handleMessage hands it to dispatchUserMsg only if obj is
     * still a TUserMsg.
     */
    public void postUserMsg(TUserMsg tUserMsg) {
        if (tUserMsg == null) {
            return;
        }
        if (this.handler == null) {
            this.handler = new MessageHandler(this);
        }
        Message obtainMessage = this.handler.obtainMessage(USER_MSG);
        obtainMessage.obj = tUserMsg;
        this.handler.sendMessage(obtainMessage);
    }

    public void setInterceptor(MessageInterceptor messageInterceptor) {
        this.interceptor = messageInterceptor;
    }

    public void setHeartParamsListener(IHeartParamsListener iHeartParamsListener) {
        this.heartParamsListener = iHeartParamsListener;
    }

    /**
     * A null message is ignored. The handler is created on first use, and the message is queued as
     * LIVE_MSG, delayed or not according to isDelayedType.
     */
    protected void postLiveMsg(TLiveMsg tLiveMsg) {
        if (tLiveMsg == null) {
            return;
        }
        // When AndroidUtils.isApkInDebug reports true for the application, the whole message is
        // serialized to JSON, broadcast locally under the "msg" extra and logged before it is
        // queued, which costs one serialization per message.
        if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {

            Intent intent = new Intent("action.com.taobao.taolive.room.powerMessage");
            String jSONString = JSONObject.toJSONString(tLiveMsg);
            intent.putExtra("msg", jSONString);
            LocalBroadcastManager.getInstance(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).sendBroadcast(intent);

            TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "Message: dispatch msg: " + jSONString);
        }
        if (this.handler == null) {
            this.handler = new MessageHandler(this);
        }
        Message obtainMessage = this.handler.obtainMessage(LIVE_MSG);
        obtainMessage.obj = tLiveMsg;
        // Delayed types are sent after FeatureSwitch2.getDelayedMsgMs, so later undelayed messages
        // can overtake them. With a 500 ms delay, a chat posted 100 ms after a type-10016 message
        // is handled first.
        if (isDelayedType(tLiveMsg)) {
            int delayedMsgMs = FeatureSwitch2.getDelayedMsgMs();
            this.handler.sendMessageDelayed(obtainMessage, delayedMsgMs);
            return;
        }
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Returns true only for a type-10086 body named "anchor-me" whose first component's message
     * parses to JSON with a "type" of "message" or "recommend". For "recommend", the content must
     * also parse to an AiReplyRecommendMsg with at least one item. Any exception, such as a
     * missing type or an empty component list, is caught and yields false.
     */
    private boolean handleAiReplyMsg(TLiveMsg tLiveMsg) {
        if (tLiveMsg != null) {
            try {
                if (tLiveMsg.type != 10086) {
                    return false;
                }
                InteractiveMsg interactiveMsg = AppEnvironment.parseBody(new String(tLiveMsg.data), InteractiveMsg.class);
                if (interactiveMsg != null && "anchor-me".equals(interactiveMsg.name)) {
                    JSONObject parseJson = AppEnvironment.parseJson(interactiveMsg.components.get(0).data.message);
                    if (parseJson == null) {
                        return false;
                    }
                    String string = parseJson.getString("content");
                    parseJson.getString("requestId");
                    String string3 = parseJson.getString("type");
                    int c = -1;
                    // The hash comparison only narrows the choice and the equals checks decide, so
                    // for any other string c stays -1 and the method returns false.
                    int hashCode = string3.hashCode();
                    if (hashCode != 954925063) {
                        if (hashCode == 989204668 && string3.equals("recommend")) {
                            c = 1;
                        }
                    } else if (string3.equals("message")) {
                        c = 0;
                    }
                    // A "message" reply counts as handled even when no listener is set to receive
                    // the parsed JSON.
                    if (c == 0) {
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE, parseJson);
                        }
                        return true;
                    } else if (c == 1) {
                        // The recommend payload is read from the content field, but the listener
                        // receives the whole parsed JSON, not the AiReplyRecommendMsg.
                        AiReplyRecommendMsg aiReplyRecommendMsg = AppEnvironment.parseBody(string, AiReplyRecommendMsg.class);
                        if (aiReplyRecommendMsg != null) {
                            aiReplyRecommendMsg.itemList.get(0);
                            if (this.listener != null) {
                                this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND, parseJson);
                            }
                            return true;
                        }
                    }
                }
                return false;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs when the handler delivers LIVE_MSG. An AI reply stops here only when it was handled and
     * FeatureSwitch2.isAiReplyOnly is on. Otherwise it continues into the type chain like any
     * other message, where type 10086 falls through to MSG_TYPE_DEFAULT.
     */
    protected void handleLiveMsg(TLiveMsg tLiveMsg) {
        if (handleAiReplyMsg(tLiveMsg) && FeatureSwitch2.isAiReplyOnly()) {
            return;
        }
        MessageInterceptor messageInterceptor = this.interceptor;
        if (messageInterceptor == null || !messageInterceptor.intercept(tLiveMsg)) {
            int i = tLiveMsg.type;
            if (this.listener != null) {
                // The front-end copy is sent outside the try below, so an exception thrown by the
                // listener here leaves handleLiveMsg instead of being printed.
                HashMap hashMap = new HashMap();
                hashMap.put("type", "" + i);
                hashMap.put("data", new String(tLiveMsg.data));
                this.listener.onMessageReceived(MSG_TYPE_PM_FRONT_END, hashMap);
            }
            // Each branch parses the body and calls the listener inside this one try. An exception
            // ends the branch at that point: later listener calls in the same branch are skipped,
            // and the message is not passed on as MSG_TYPE_DEFAULT.
            try {
                if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {
                    TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "Message: handlePowerMessage msg: " + JSONObject.toJSONString(tLiveMsg));
                }
                if (i == 10105) {
                    // Chat is cached only when it is not from the logged-in user and chat is not
                    // suppressed, yet the listener also gets MSG_TYPE_TXT for the user's own
                    // messages. The cache key is the message timestamp, and the custom cache gets
                    // no 200-entry check here, unlike in handleComments.
                    ChatMessage chatMessage = ChatMessageConverter.toChatMessage(tLiveMsg);
                    if (!isOwnMessage(chatMessage) && !this.suppressChat) {
                        if (this.useCustomCache) {
                            this.customCache.add(chatMessage);
                        } else {
                            this.chatCache.put(Long.valueOf(tLiveMsg.timestamp), chatMessage);
                        }
                    }
                    if (this.listener != null && !this.suppressChat) {
                        this.listener.onMessageReceived(MSG_TYPE_TXT, tLiveMsg);
                    }
                } else if (i == 10001) {
                    // The raw text goes out as MSG_TYPE_SYSTEM first, followed by at most one
                    // action-specific dispatch; an unrecognized action gets only the raw one.
                    String text = new String(tLiveMsg.data);
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_SYSTEM, text);
                    }
                    String extractAction = ChatMessageConverter.extractAction(text);
                    if ("endLiveVideo".equals(extractAction)) {
                        if (this.listener != null) {
                            LiveEndMessage liveEndMessage = JSON.parseObject(text, LiveEndMessage.class);
                            this.listener.onMessageReceived(MSG_TYPE_LIVE_END, liveEndMessage);
                        }
                    } else if ("actorswitch".equals(extractAction)) {
                        LiveSystemMessage liveSystemMessage = JSON.parseObject(text, LiveSystemMessage.class);
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_ACTOR_SWITCH, liveSystemMessage);
                        }
                    } else if ("playerswitch".equals(extractAction)) {
                        LiveSystemMessage liveSystemMessage2 = JSON.parseObject(text, LiveSystemMessage.class);
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_PLAYER_SWITCH, liveSystemMessage2);
                        }
                    } else if ("1".equals(extractAction) || "2".equals(extractAction) || "3".equals(extractAction)) {
                        LiveSystemMessage liveSystemMessage3 = JSON.parseObject(text, LiveSystemMessage.class);
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, liveSystemMessage3);
                        }
                    } else if ("liveVideoPlayerBroadcast".equals(extractAction)) {
                        LiveSystemMessage liveSystemMessage4 = JSON.parseObject(text, LiveSystemMessage.class);
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_ANCHOR_BROADCAST, liveSystemMessage4);
                        }
                    }
                } else if (i == 10002) {
                    // Follows the 10001 pattern: the raw text goes out as MSG_TYPE_SYSTEM_STUDIO,
                    // then stream break, stream restore or gift is dispatched. Anchor leave and
                    // anchor back carry null data.
                    String text = new String(tLiveMsg.data);
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, text);
                    }
                    String extractAction2 = ChatMessageConverter.extractAction(text);
                    if ("liveVideoStreamBreak".equals(extractAction2)) {
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                        }
                    } else if ("liveVideoStreamRestore".equals(extractAction2)) {
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                        }
                    } else if ("liveGift".equals(extractAction2)) {
                        LiveGiftMessage liveGiftMessage = JSON.parseObject(text, LiveGiftMessage.class);
                        // The gift's msgId is overwritten with the message timestamp before
                        // dispatch.
                        liveGiftMessage.msgId = tLiveMsg.timestamp;
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_GIFT, liveGiftMessage);
                        }
                    }
                } else if (i == 880000281) {
                    // Reuses the studio code but reacts only to stream break; a restore action
                    // here gets only the raw dispatch.
                    String text = new String(tLiveMsg.data);
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, text);
                    }
                    if ("liveVideoStreamBreak".equals(ChatMessageConverter.extractAction(text))) {
                        MessageListener messageListener = this.listener;
                        if (messageListener != null) {
                            messageListener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                        }
                    }
                } else if (i == 23001) {
                    LiveInteractiveMessage liveInteractiveMessage = new LiveInteractiveMessage();
                    liveInteractiveMessage.messageId = tLiveMsg.messageId;
                    liveInteractiveMessage.data = new String(tLiveMsg.data);
                    MessageListener messageListener2 = this.listener;
                    if (messageListener2 != null) {
                        // Task-interactive bodies get their own code, and the check runs only when
                        // a listener is set.
                        if (!ChatMessageConverter.isTaskInteractive(liveInteractiveMessage.data)) {
                            this.listener.onMessageReceived(MSG_TYPE_INTERACTIVE, liveInteractiveMessage);
                        } else {
                            this.listener.onMessageReceived(MSG_TYPE_TASK_INTERACTIVE_MSG, liveInteractiveMessage);
                        }
                    }
                } else if (i == 10103) {
                    // Builds an avatar for each joined user except the logged-in one. A user id
                    // that Long.parseLong rejects throws into the catch, so neither listener call
                    // happens for that message. The item message goes out before the avatar list.
                    JoinNotifyMessage joinNotifyMessage = JSON.parseObject(new String(tLiveMsg.data), JoinNotifyMessage.class);
                    if (joinNotifyMessage != null && joinNotifyMessage.addUsers != null) {
                        ArrayList<UserAvatar> arrayList = new ArrayList<>();
                        Map<String, String> map = joinNotifyMessage.addUsers;
                        for (String userId : map.keySet()) {
                            ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
                            if (loginAdapter == null || !userId.equals(loginAdapter.getUserId())) {
                                UserAvatar userAvatar = new UserAvatar();
                                userAvatar.id = Long.parseLong(userId);
                                userAvatar.name = map.get(userId);
                                // The avatar URL is a string resource formatted with the numeric
                                // id.
                                userAvatar.headImg = TLiveAdapter.getInstance().getApplicationAdapter().getApplication().getString(R.string.taolive_user_header_url, Long.valueOf(userAvatar.id));
                                arrayList.add(userAvatar);
                            }
                        }
                        if (this.listener != null) {
                            this.listener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, joinNotifyMessage);
                            this.listener.onMessageReceived(MSG_TYPE_USER_UPDATE, arrayList);
                        }
                    }
                } else if (i == 200001) {
                    JoinNotifyMessage joinNotifyMessage2 = JSON.parseObject(new String(tLiveMsg.data), JoinNotifyMessage.class);
                    if (joinNotifyMessage2 != null && this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, joinNotifyMessage2);
                    }
                } else if (i == 10104 || i == 200002) {
                    // Only the "dig" entry is read; a body without it, or without a value map,
                    // sends nothing.
                    Long digCount = null;
                    CountInfoMessage countInfoMessage = JSON.parseObject(new String(tLiveMsg.data), CountInfoMessage.class);
                    if (countInfoMessage.value != null) {
                        digCount = countInfoMessage.value.get("dig");
                    }
                    if (this.listener != null && digCount != null) {
                        this.listener.onMessageReceived(MSG_TYPE_FAVOR, digCount);
                    }
                } else if (i == 10101) {
                    if (this.listener != null) {
                        // This inner try also covers handleGoodsList, so an exception there
                        // records stage 104 as failed even after it was recorded as passed.
                        // Without a listener none of this runs, so no full-link stage is recorded
                        // either.
                        try {
                            ShareGoodsListMessage shareGoodsListMessage = JSON.parseObject(new String(tLiveMsg.data), ShareGoodsListMessage.class);
                            this.msgService.doFullLink(tLiveMsg, 104, true);
                            Map<String, String> buildTrackParams = StatsTracker.getInstance().buildTrackParams(tLiveMsg);
                            buildTrackParams.put("status", "1");
                            StatsTracker.getInstance().trackEvent("Page_TaobaoLiveWatch", "PM_STEP_ITEM_PARSE_JSON", buildTrackParams);
                            handleGoodsList(tLiveMsg, shareGoodsListMessage, true);
                        } catch (Exception e) {
                            this.msgService.doFullLink(tLiveMsg, 104, false);
                            Map<String, String> buildTrackParams2 = StatsTracker.getInstance().buildTrackParams(tLiveMsg);
                            buildTrackParams2.put("status", "0");
                            buildTrackParams2.put("errorCode", StatsTracker.getInstance().errorCodeOf(e));
                            StatsTracker.getInstance().logError("PM_STEP_ITEM_PARSE_JSON:" + new String(tLiveMsg.data) + ":" + StatsTracker.getInstance().errorCodeOf(e));
                            StatsTracker.getInstance().reportError("liveroomItemMsg", JSON.toJSONString(buildTrackParams2), "PM_STEP_ITEM_PARSE_JSON", StatsTracker.getInstance().errorCodeOf(e));
                            e.printStackTrace();
                        }
                    }
                } else if (i == 10102) {
                    if (this.listener != null) {
                        // dispatchAuctionSlices calls the listener without its own null check and
                        // relies on this one.
                        dispatchAuctionSlices(JSON.parseObject(new String(tLiveMsg.data), ShareGoodsListMessage.class));
                    }
                } else if (i == 10100) {
                    if (this.listener != null) {
                        EndEditItemMessage endEditItemMessage = JSON.parseObject(new String(tLiveMsg.data), EndEditItemMessage.class);
                        this.listener.onMessageReceived(MSG_TYPE_END_EDIT_ITEM, endEditItemMessage);
                    }
                } else if (i == 10010) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_TRADE_SHOW, tLiveMsg.from);
                    }
                } else if (i == 10035) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_ENTER_GROUP_SHOW, tLiveMsg.from);
                    }
                } else if (i == 10055) {
                    if (this.listener != null) {
                        LiveCommonTipsMsg parseObject = JSON.parseObject(new String(tLiveMsg.data), LiveCommonTipsMsg.class);
                        this.listener.onMessageReceived(MSG_TYPE_COMMON_TIPS_SHOW, parseObject);
                    }
                } else if (i == 10021) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_LINK_LIVE, new String(tLiveMsg.data));
                    }
                } else if (i == 20003) {
                    if (this.listener != null) {
                        BarrageMessage barrageMessage = JSON.parseObject(new String(tLiveMsg.data), BarrageMessage.class);
                        barrageMessage.senderNick = tLiveMsg.from;
                        this.listener.onMessageReceived(MSG_TYPE_BARRAGE, barrageMessage);
                    }
                } else if (i == 20004) {
                    if (this.listener != null) {
                        BiffMessage biffMessage = JSON.parseObject(new String(tLiveMsg.data), BiffMessage.class);
                        this.listener.onMessageReceived(MSG_TYPE_BIFF, biffMessage);
                    }
                } else if (i == 70008) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_CHAT_AI_MESSAGE, tLiveMsg);
                    }
                } else if (i == 20002) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_NOTICE_MSG, tLiveMsg);
                    }
                } else if (i == 10099) {
                    if (this.listener != null) {
                        LiveSystemMessage liveSystemMessage5 = JSON.parseObject(new String(tLiveMsg.data), LiveSystemMessage.class);
                        this.listener.onMessageReceived(MSG_TYPE_H265_MSG, liveSystemMessage5);
                    }
                } else if (i == 20005) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_NINE_GRID_MSG, new String(tLiveMsg.data));
                    }
                } else if (i == 10098) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_PLAY_ERROR_MSG, new String(tLiveMsg.data));
                    }
                } else if (i == 10022) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_LINKLIVE_GAME, new String(tLiveMsg.data));
                    }
                } else if (i == 10013) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_UPDATE_BROADCASTER_SCORE, new String(tLiveMsg.data));
                    }
                } else if (i == 21001) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_VR_SWITCH_SCENE, new String(tLiveMsg.data));
                    }
                } else if (i == 10015 || i == 60008) {
                    // Both types take the JSON-message path, which picks the final listener code
                    // from the body.
                    handleJsonMsg(new String(tLiveMsg.data));
                } else if (i == 10014) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_BROADCAST_MSG, JSON.parseObject(new String(tLiveMsg.data)));
                    }
                } else if (i == 10032) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_VIDEO_HIGHLIGHTS_MSG, new String(tLiveMsg.data));
                    }
                } else if (i == 10016) {
                    if (this.listener != null) {
                        TBTVProgramMessage tBTVProgramMessage = JSON.parseObject(new String(tLiveMsg.data), TBTVProgramMessage.class);
                        // Program messages are dropped unless inTime is true.
                        if (tBTVProgramMessage != null && tBTVProgramMessage.inTime) {
                            this.listener.onMessageReceived(MSG_TYPE_ROOM_SWITCH, tBTVProgramMessage);
                        }
                    }
                } else if (i == 40001) {
                    if (this.listener != null) {
                        PelreRixSwitchMsg pelreRixSwitchMsg = JSON.parseObject(new String(tLiveMsg.data), PelreRixSwitchMsg.class);
                        if (pelreRixSwitchMsg != null) {
                            this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_SWITCH_ROOM, pelreRixSwitchMsg);
                        }
                    }
                } else if (i == 40002) {
                    if (this.listener != null) {
                        PelreRixPVMsg pelreRixPVMsg = JSON.parseObject(new String(tLiveMsg.data), PelreRixPVMsg.class);
                        if (pelreRixPVMsg != null) {
                            this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_PV, pelreRixPVMsg);
                        }
                    }
                } else if (i == 10031) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_USER_LEVEL_ENTER, new String(tLiveMsg.data));
                    }
                } else if (i == 10033) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_FANS_LEVEL_UPGRADE, new String(tLiveMsg.data));
                    }
                } else if (i == 10017) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_UPDATE_SKIN, new String(tLiveMsg.data));
                    }
                } else if (i == 10056) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO, new String(tLiveMsg.data));
                    }
                } else if (i == 122233) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_HOT, new String(tLiveMsg.data));
                    }
                } else if (i == 122234) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_ASSIST, new String(tLiveMsg.data));
                    }
                } else if (i == 30005) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_TIMESHIFT, new String(tLiveMsg.data));
                    }
                } else if (i == 610000) {
                    // Type 610000 goes to the current player view rather than to the listener, and
                    // is dropped when there is no view.
                    if (PlayerViewManager.getInstance().getPlayerView() != null) {
                        PlayerViewManager.getInstance().getPlayerView().setTLiveMsg(tLiveMsg);
                    }
                } else if (i == 10119) {
                    if (this.listener != null) {
                        LiveCommonTipsMsg parseObject2 = JSON.parseObject(new String(tLiveMsg.data), LiveCommonTipsMsg.class);
                        this.listener.onMessageReceived(MSG_TYPE_STAGE_GROUP_TIPS_SHOW, parseObject2);
                    }
                } else if (i == 10036) {
                    if (this.listener != null) {
                        this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_CARD, new String(tLiveMsg.data));
                    }
                } else if (i == 10150) {
                    if (this.listener != null) {
                        PelreRixSpotlightMsg pelreRixSpotlightMsg = JSON.parseObject(new String(tLiveMsg.data), PelreRixSpotlightMsg.class);
                        if (pelreRixSpotlightMsg != null) {
                            this.listener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT, pelreRixSpotlightMsg);
                        }
                    }
                } else if (i == 10110) {
                    if (this.listener != null) {
                        CommentCountMessage parseBody = AppEnvironment.parseBody(new String(tLiveMsg.data), CommentCountMessage.class);
                        this.listener.onMessageReceived(MSG_TYPE_COMMENT_COUNT, parseBody);
                    }
                } else if (i == 10144) {
                    if (this.listener != null) {
                        TopAtmosphereMessage parseBody2 = AppEnvironment.parseBody(new String(tLiveMsg.data), TopAtmosphereMessage.class);
                        this.listener.onMessageReceived(MSG_TYPE_TOP_ATMOSPHERE, parseBody2);
                    }
                } else if (i == 200003) {
                    if (this.listener != null) {
                        // Only the liveId string is passed on; a body that is not a JSON object
                        // throws into the catch.
                        JSONObject parseObject3 = JSON.parseObject(new String(tLiveMsg.data));
                        String string = parseObject3.getString("liveId");
                        this.listener.onMessageReceived(MSG_TYPE_FANDOM_LIVE_START, string);
                    }
                } else if (i == 881000261) {
                    // Converted with toChatMessage, which also records the publisher's forbidden
                    // type in forbiddenStore before dispatch.
                    Comment comment = JSON.parseObject(new String(tLiveMsg.data), Comment.class);
                    if (this.listener != null && comment != null) {
                        this.listener.onMessageReceived(MSG_TYPE_NEW_SYSTEM_MESSAGE, toChatMessage(comment));
                    }
                } else {
                    // Every unlisted type reaches the listener unchanged, including a type-10086
                    // message that was not consumed above.
                    MessageListener messageListener3 = this.listener;
                    if (messageListener3 != null) {
                        messageListener3.onMessageReceived(MSG_TYPE_DEFAULT, tLiveMsg);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The user message's own type becomes the listener code, so a TUserMsg can arrive under any
     * code the listener knows. Listener exceptions are caught and printed.
     */
    protected void dispatchUserMsg(TUserMsg tUserMsg) {
        if (this.listener != null) {
            try {
                this.listener.onMessageReceived(tUserMsg.type, tUserMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the listener code from the body. expTask with data type "normal" or "level" gets
     * MSG_TYPE_MEDIA_PLATFORM_NORMAL or _LEVEL, and then MSG_TYPE_MEDIA_PLATFORM as well, because
     * that branch does not return. Auction messages get MSG_TYPE_BIZ_MEDIAPLATFORM_INFO once per
     * msgUuid and nothing on a repeat. Everything else gets MSG_TYPE_MEDIA_PLATFORM with the
     * original text, including an empty body and any body whose parsing throws.
     */
    private void handleJsonMsg(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject parseObject = JSON.parseObject(json);
                String string = parseObject.getString("type");
                if ("expTask".equals(string)) {
                    TaskStatusMsg taskStatusMsg = JSON.parseObject(parseObject.getString("data"), TaskStatusMsg.class);
                    if ("normal".equals(taskStatusMsg.type)) {
                        MessageListener messageListener = this.listener;
                        if (messageListener != null) {
                            messageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_NORMAL, taskStatusMsg);
                        }
                    } else if ("level".equals(taskStatusMsg.type)) {
                        MessageListener messageListener2 = this.listener;
                        if (messageListener2 != null) {
                            messageListener2.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_LEVEL, taskStatusMsg);
                        }
                    }
                } else if (isAuctionMsg(parseObject)) {
                    // An auction message without msgUuid is not deduplicated and is always
                    // dispatched.
                    String string2 = parseObject.getString(TYPE_MSG_UUID);
                    if (!TextUtils.isEmpty(string2)) {
                        // The queue is created lazily on first use and reads its bound from
                        // FeatureSwitch2 at that moment.
                        if (this.msgUuidQueue == null) {
                            this.maxCacheSize = FeatureSwitch2.getMaxCacheSize();
                            this.msgUuidQueue = new ArrayDeque<>(this.maxCacheSize);
                        }
                        if (this.msgUuidQueue.contains(string2)) {
                            return;
                        }
                        // FIFO eviction: with a bound of 3 and a queue [a, b, c], a new d removes
                        // a, leaving [b, c, d]. The ArrayDeque size argument is only an initial
                        // capacity, so this check is what holds the bound.
                        if (this.msgUuidQueue.size() == this.maxCacheSize) {
                            this.msgUuidQueue.poll();
                        }
                        this.msgUuidQueue.offer(string2);
                    }
                    MessageListener messageListener3 = this.listener;
                    if (messageListener3 != null) {
                        messageListener3.onMessageReceived(MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, json);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MessageListener messageListener4 = this.listener;
        if (messageListener4 != null) {
            messageListener4.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM, json);
        }
    }

    /**
     * True when type is "auction", or when type is "activity" and the bizType inside data is
     * "auction". data is parsed before type is checked, so a data value that does not yield a JSON
     * object throws even when type is "auction", and handleJsonMsg then sends the body as
     * MSG_TYPE_MEDIA_PLATFORM.
     */
    private boolean isAuctionMsg(JSONObject jSONObject) {
        String string = jSONObject.getString("type");
        String string2 = jSONObject.getString("data");
        String string3 = JSON.parseObject(string2).getString("bizType");
        return ("activity".equals(string) && "auction".equals(string3)) || "auction".equals(string);
    }

    /**
     * Empties both chat caches and the msgUuid queue, so goods and auction uuids seen earlier are
     * dispatched again. The listener, the handler and pending fetches are left as they are.
     */
    public void clearMessages() {
        FastCutHeaderConfig<Long, ChatMessage> fastCutHeaderConfig = this.chatCache;
        if (fastCutHeaderConfig != null) {
            fastCutHeaderConfig.clear();
        }
        CustomChatCache customChatCache = this.customCache;
        if (customChatCache != null) {
            customChatCache.clear();
        }
        Queue<String> queue = this.msgUuidQueue;
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * clearAll cancels the comment request, empties the caches and drops any pending
     * COMMENT_FETCH. A pending POLL_TICK is dropped next, and the three services are released or
     * cancelled and cleared. Queued LIVE_MSG and USER_MSG messages, the listener and the msgUuid
     * queue stay as they are, and later fetch or poll ticks recreate the services lazily.
     */
    public void release() {
        clearAll();
        if (this.handler != null) {
            this.handler.removeMessages(POLL_TICK);
        }
        CommentService commentService2 = this.commentService;
        if (commentService2 != null) {
            commentService2.release();
            this.commentService = null;
        }
        if (this.goodsService != null) {
            this.goodsService = null;
        }
        PayloadService payloadService2 = this.payloadService;
        if (payloadService2 != null) {
            payloadService2.cancel();
            this.payloadService = null;
        }
    }

    /**
     * Receives every dispatch as a listener code plus a payload whose class depends on that code.
     */
    public interface MessageListener {
        void onMessageReceived(int type, Object data);
    }

    public interface MessageInterceptor {
        boolean intercept(TLiveMsg tLiveMsg);
    }

    public void setPaused(boolean pause) {
        this.paused = pause;
    }

    /**
     * These setters only store the value. pollNextBatch reads itemQueryKey, roomId and pollPayload
     * afresh on each tick, so changes apply from the next poll.
     */
    public void setItemQueryKey(String key) {
        this.itemQueryKey = key;
    }

    public void setPollPayload(String payload) {
        this.pollPayload = payload;
    }

    public void setRoomId(String id) {
        this.roomId = id;
    }

    /**
     * Lifecycle hooks with empty bodies; calling them starts or stops nothing.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Detaches the listener, the heart-params listener and the interceptor, and empties the caches
     * and the uuid queue. Pending handler messages and running loops stay in place, so later
     * messages are still handled, but those that need the listener are dropped.
     */
    public void reset() {
        this.listener = null;
        this.heartParamsListener = null;
        this.interceptor = null;
        CustomChatCache customChatCache = this.customCache;
        if (customChatCache != null) {
            customChatCache.clear();
        }
        FastCutHeaderConfig<Long, ChatMessage> fastCutHeaderConfig = this.chatCache;
        if (fastCutHeaderConfig != null) {
            fastCutHeaderConfig.clear();
        }
        Queue<String> queue = this.msgUuidQueue;
        if (queue != null) {
            queue.clear();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case COMMENT_FETCH:
                if (this.commentService == null) {
                    this.commentService = new CommentService();
                }
                // The loop continues only through these callbacks. Error and system error
                // reschedule after pollDelayMs, but success reschedules only when baseOutData is
                // non-null.
                this.commentService.fetchComments(this.liveId, this.liveUrl, this.fetchOnline, this.nickMasked, this.fetchHistory, new INetworkListener() {

                    @Override
                    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutData, Object o) {
                        if (baseOutData != null) {
                            FetchCommentResponseData responseData = (FetchCommentResponseData) baseOutData.getData();
                            if (responseData != null) {
                                if (responseData.comments != null && responseData.comments.size() > 0) {
                                    handleComments(o, responseData.comments);
                                }
                                // A non-zero delay in the response replaces pollDelayMs before
                                // rescheduling. A delay of 3000 makes this and every later fetch
                                // wait 3000 ms until another non-zero delay arrives.
                                if (responseData.delay != 0) {
                                    pollDelayMs = responseData.delay;
                                }
                            }
                            scheduleCommentFetch(pollDelayMs);
                        }
                    }

                    @Override
                    public void onError(int requestType, NetResponse response, Object o) {
                        scheduleCommentFetch(pollDelayMs);
                    }

                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        scheduleCommentFetch(pollDelayMs);
                    }
                });
                break;
            case POLL_TICK:
                pollNextBatch();
                break;
            case LIVE_MSG:
                handleLiveMsg((TLiveMsg) message.obj);
                break;
            case USER_MSG:
                if (message.obj instanceof TUserMsg) {
                    dispatchUserMsg((TUserMsg) message.obj);
                }
                break;
        }
    }

    /**
     * Every id in the batch is remembered, shown or not, and the set replaces the previous one
     * after the loop. With a previous batch [a, b] and a new batch [b, c], b is skipped, c is
     * cached, and the set becomes [b, c]. The custom cache accepts new entries only while it holds
     * fewer than 200.
     */
    private void handleComments(Object o, ArrayList<Comment> comments) {
        ArrayList<String> nextIds = new ArrayList<>();
        for (Comment comment : comments) {
            nextIds.add(comment.commentId);
            if (shouldShowComment(comment, o)) {
                ChatMessage chatMessage = toChatMessage(comment);
                if (this.useCustomCache) {
                    if (this.customCache != null && this.customCache.size() < 200) {
                        this.customCache.add(chatMessage);
                    }
                } else {
                    this.chatCache.put(Long.valueOf(chatMessage.mTimestamp), chatMessage);
                }
            }
        }
        this.seenCommentIds.clear();
        this.seenCommentIds.addAll(nextIds);
    }

    /**
     * A comment passes if its id was not in the previous batch and any of these holds: no nick is
     * logged in, the publisher nick differs, o is not a String or is an empty String, or
     * renders.enhancedType is follow, share or fandomShare. So the user's own plain comments are
     * dropped only when o is a non-empty String.
     */
    private boolean shouldShowComment(Comment comment, Object o) {
        boolean showOwn;
        String userNick;
        boolean enhancedRender;
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        if (loginAdapter != null) {
            userNick = loginAdapter.getNick();
        } else {
            userNick = "";
        }
        if (!(o instanceof String)) {
            showOwn = true;
        } else {
            showOwn = TextUtils.equals(String.valueOf(o), "");
        }
        if (comment.renders == null || (!"follow".equals(comment.renders.get("enhancedType")) && !"share".equals(comment.renders.get("enhancedType")) &&
                !"fandomShare".equals(comment.renders.get("enhancedType")))) {
            enhancedRender = false;
        } else {
            enhancedRender = true;
        }
        if ((TextUtils.isEmpty(userNick) || !userNick.equals(comment.publisherNick) || showOwn || enhancedRender) && !this.seenCommentIds.contains(comment.commentId)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the comment fields, using the comment timestamp as both message id and timestamp,
     * then derives forbiddenType from renders and records it for the publisher. Every caller
     * therefore updates forbiddenStore, history loads and type-881000261 messages included.
     */
    public ChatMessage toChatMessage(Comment comment) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mCommentId = comment.commentId;
        chatMessage.mMessageId = comment.timestamp;
        chatMessage.mTimestamp = comment.timestamp;
        chatMessage.mContent = comment.content;
        chatMessage.mUserId = comment.publisherId;
        chatMessage.renders = comment.renders;
        chatMessage.commodities = comment.commodities;
        // mOriginalUserNick is always built with false, while mUserNick follows nickMasked.
        chatMessage.mOriginalUserNick = comment.getDisplayUserNick(false);
        chatMessage.mUserNick = comment.getDisplayUserNick(this.nickMasked);
        chatMessage.mUserIcon = comment.publisherIcon;
        // Null renders give -1. Precedence is globalForbidden 1, liveRoomForbidden 0,
        // day1Forbidden 2, day3Forbidden 3, otherwise -1. A user flagged both global and day3 gets
        // 1.
        if (chatMessage.renders == null) {
            chatMessage.forbiddenType = -1;
        } else if (!chatMessage.renders.containsKey("globalForbidden") || !Objects.equals(chatMessage.renders.get("globalForbidden"), "true")) {
            if (!chatMessage.renders.containsKey("liveRoomForbidden") || !Objects.equals(chatMessage.renders.get("liveRoomForbidden"), "true")) {
                if (!chatMessage.renders.containsKey("day1Forbidden") || !Objects.equals(chatMessage.renders.get("day1Forbidden"), "true")) {
                    if (!chatMessage.renders.containsKey("day3Forbidden") || !Objects.equals(chatMessage.renders.get("day3Forbidden"), "true")) {
                        chatMessage.forbiddenType = -1;
                    } else {
                        chatMessage.forbiddenType = 3;
                    }
                } else {
                    chatMessage.forbiddenType = 2;
                }
            } else {
                chatMessage.forbiddenType = 0;
            }
        } else {
            chatMessage.forbiddenType = 1;
        }
        // The call is made on every conversion, -1 included.
        this.forbiddenStore.recordForbiddenType(String.valueOf(chatMessage.mUserId), chatMessage.forbiddenType);
        return chatMessage;
    }

    /**
     * False when there is no login adapter or the user id is empty; otherwise it compares the
     * login user id with the message's user id converted to a string.
     */
    private boolean isOwnMessage(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return false;
        }
        String userId = "";
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        if (loginAdapter != null) {
            userId = loginAdapter.getUserId();
        }
        return !TextUtils.isEmpty(userId) && userId.equals(String.valueOf(chatMessage.mUserId));
    }

    public ArrayList<ChatMessage> getCachedMessages(long timestamp, int count) {
        CustomChatCache customChatCache = this.customCache;
        if (customChatCache != null && !customChatCache.isEmpty()) {
            // The custom cache is used whenever it holds anything, and the timestamp is then
            // ignored. null, not an empty list, means both caches are empty.
            return this.customCache.getRecent(count);
        }
        FastCutHeaderConfig<Long, ChatMessage> fastCutHeaderConfig = this.chatCache;
        if (fastCutHeaderConfig == null || fastCutHeaderConfig.size() <= 0) {
            return null;
        }
        // Reached only when the custom cache is absent or empty; the timestamp-keyed cache is
        // queried with the given timestamp and count.
        return this.chatCache.get(Long.valueOf(timestamp), count);
    }

    /**
     * One request at a time: repeat calls return at once while historyLoading is set. A non-empty
     * result is converted with toChatMessage and sent as one MSG_TYPE_TXT_HISTORY list. History
     * entries are added to neither cache, and an empty result sends nothing.
     */
    public void fetchHistoryMessages() {
        if (!this.historyLoading) {
            if (this.commentService == null) {
                this.commentService = new CommentService();
            }
            this.historyLoading = true;
            TLiveAdapter.getInstance().getTLogAdapter().logi("Fandom", "getMessagesFromHistory");
            this.commentService.fetchHistory(this.liveId, new INetworkListener() {
                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo baseOutData, Object o) {
                    if (baseOutData != null) {
                        FetchCommentHistoryResponseData responseData = (FetchCommentHistoryResponseData) baseOutData.getData();
                        if (responseData != null && responseData.result != null && responseData.result.size() > 0) {
                            List<ChatMessage> arrayList = new ArrayList<>();
                            for (Comment comment : responseData.result) {
                                arrayList.add(toChatMessage(comment));
                            }
                            if (MessageCenter.this.listener != null) {
                                MessageCenter.this.listener.onMessageReceived(MSG_TYPE_TXT_HISTORY, arrayList);
                            }
                        }
                    }
                    // Cleared on every success path, including an empty or missing result, so the
                    // next call can fetch again.
                    MessageCenter.this.historyLoading = false;
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    MessageCenter.this.historyLoading = false;
                }

                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    MessageCenter.this.historyLoading = false;
                }
            });
        }
    }

    /**
     * Unlike handleComments, this applies no 200-entry check on the custom path.
     */
    public void cacheMessage(Long key, ChatMessage chatMessage) {
        // With the custom cache on, entries go there and the key is unused.
        if (this.chatCache != null) {
            if (this.useCustomCache) {
                CustomChatCache customChatCache = this.customCache;
                if (customChatCache != null) {
                    customChatCache.add(chatMessage);
                    return;
                }
                return;
            }
            this.chatCache.put(key, chatMessage);
        }
    }

    /**
     * Restarts the fetch loop from scratch: it cancels the current request, empties both caches
     * and replaces any pending tick with an immediate one. seenCommentIds is kept, so comments
     * from the last batch before the restart are still skipped once.
     */
    public void startCommentFetch() {
        CommentService commentService2 = this.commentService;
        if (commentService2 != null) {
            commentService2.cancel();
        }
        CustomChatCache customChatCache = this.customCache;
        if (customChatCache != null) {
            customChatCache.clear();
        }
        FastCutHeaderConfig<Long, ChatMessage> fastCutHeaderConfig = this.chatCache;
        if (fastCutHeaderConfig != null) {
            fastCutHeaderConfig.clear();
        }
        if (this.handler == null) {
            this.handler = new MessageHandler(this);
        }
        this.handler.removeMessages(COMMENT_FETCH);
        this.handler.sendEmptyMessage(COMMENT_FETCH);
    }

    /**
     * Only removes the pending tick. A request already in flight is not cancelled, and its
     * callbacks schedule the next fetch if they run.
     */
    public void stopCommentFetch() {
        MessageHandler messageHandler = this.handler;
        if (messageHandler != null) {
            messageHandler.removeMessages(COMMENT_FETCH);
        }
    }

    /**
     * Restarts the COMMENT_FETCH loop, not the POLL_TICK loop, and does nothing before a handler
     * exists. Unlike startCommentFetch, it keeps the caches and does not cancel the current
     * request.
     */
    public void restartPolling() {
        MessageHandler messageHandler = this.handler;
        if (messageHandler != null) {
            messageHandler.removeMessages(COMMENT_FETCH);
            this.handler.sendEmptyMessage(COMMENT_FETCH);
        }
    }

    /**
     * Runs the same cancel, clear and remove steps as startCommentFetch without queuing a new
     * fetch; the msgUuid queue and the poll loop are left alone.
     */
    public void clearAll() {
        CommentService commentService2 = this.commentService;
        if (commentService2 != null) {
            commentService2.cancel();
        }
        CustomChatCache customChatCache = this.customCache;
        if (customChatCache != null) {
            customChatCache.clear();
        }
        FastCutHeaderConfig<Long, ChatMessage> fastCutHeaderConfig = this.chatCache;
        if (fastCutHeaderConfig != null) {
            fastCutHeaderConfig.clear();
        }
        MessageHandler messageHandler = this.handler;
        if (messageHandler != null) {
            messageHandler.removeMessages(COMMENT_FETCH);
        }
    }

    /**
     * Acts only while running is true. The first tick comes after FeatureSwitch2.getPollIntervalMs
     * rather than immediately, and any pending tick is replaced, so at most one is queued.
     */
    public void startPolling() {
        if (this.running) {
            if (this.handler == null) {
                this.handler = new MessageHandler(this);
            }
            this.handler.removeMessages(POLL_TICK);
            this.handler.sendEmptyMessageDelayed(POLL_TICK, FeatureSwitch2.getPollIntervalMs());
        }
    }

    /**
     * Also clears the msgUuid queue, so uuids seen before a stop are dispatched again after the
     * next start. Like startPolling, it does nothing while running is false, which leaves any
     * pending tick queued.
     */
    public void stopPolling() {
        if (this.running) {
            Queue<String> queue = this.msgUuidQueue;
            if (queue != null) {
                queue.clear();
            }
            MessageHandler messageHandler = this.handler;
            if (messageHandler != null) {
                messageHandler.removeMessages(POLL_TICK);
            }
        }
    }

    /**
     * Reads one JSON array per name in pollTypes from a String result and ignores results of any
     * other type. Entries of the "10101" array are dispatched as polled goods lists, entries of
     * the "10015" array go through handleJsonMsg one by one, and arrays under other names are
     * skipped. Errors outside the per-entry try propagate to the PayloadService callback, which
     * catches them.
     */
    private void handlePollPayload(Object o) {
        if (o instanceof String) {
            JSONObject parseObject = JSON.parseObject(String.valueOf(o));
            for (String pollType : pollTypes) {
                JSONArray jSONArray = parseObject.getJSONArray(pollType);
                if (jSONArray != null && jSONArray.size() > 0) {
                    if (TextUtils.equals(pollType, String.valueOf(10101))) {
                        for (Object next : jSONArray) {
                            if (next instanceof JSONObject) {
                                ShareGoodsListMessage parseObject2 = JSON.parseObject(JSON.toJSONString(next), ShareGoodsListMessage.class);
                                if (parseObject2 != null) {
                                    dispatchGoodsList(parseObject2, false);
                                }
                            }
                        }
                    } else {
                        for (Object next2 : jSONArray) {
                            // Each entry is re-serialized, so handleJsonMsg sees it as it would
                            // see the body of a pushed type-10015 message.
                            if (next2 instanceof JSONObject && TextUtils.equals(pollType, String.valueOf(10015))) {
                                try {
                                    handleJsonMsg(((JSONObject) next2).toJSONString());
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

    /**
     * Picks one source per tick: payload polling when enabled and pollPayload is set, otherwise
     * goods polling when enabled and itemQueryKey is set. The next tick is scheduled only from the
     * chosen service's callbacks, so a tick where neither source applies, or where running is
     * false, ends the loop until startPolling is called again.
     */
    private void pollNextBatch() {
        if (this.running && FeatureSwitch2.isPayloadPollEnabled() && !TextUtils.isEmpty(this.pollPayload)) {
            if (this.payloadService == null) {
                // The payload service is created once and kept, so its callback, which schedules
                // the next tick even after a failed parse, serves every later fetch.
                this.payloadService = new PayloadService(new PayloadCallback() {
                    @Override
                    public void onResult(Object obj) {
                        try {
                            MessageCenter.this.handlePollPayload(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MessageCenter.this.scheduleNextPoll(FeatureSwitch2.getPollIntervalMs());
                    }

                    @Override
                    public void onFailure(Object obj) {
                        MessageCenter.this.scheduleNextPoll(FeatureSwitch2.getPollIntervalMs());
                    }
                });
            }
            this.payloadService.fetch(this.pollPayload);
            return;
        }
        if (this.running && !TextUtils.isEmpty(this.itemQueryKey) && FeatureSwitch2.isGoodsPollEnabled()) {
            if (this.goodsService == null) {
                this.goodsService = new GoodsService();
            }
            // A new callback is passed on each call. A result that is not a List is ignored, and
            // the next tick is still scheduled.
            this.goodsService.fetch(this.roomId, this.itemQueryKey, new GoodsService.Callback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof List) {
                        List<ShareGoodsListMessage> list = (List) obj;
                        if (list != null && list.size() > 0) {
                            for (ShareGoodsListMessage goodsListMessage : list) {
                                MessageCenter.this.dispatchGoodsList(goodsListMessage, false);
                            }
                        }
                    }
                    MessageCenter.this.scheduleNextPoll(FeatureSwitch2.getPollIntervalMs());
                }

                @Override
                public void onFailure(Object obj) {
                    MessageCenter.this.scheduleNextPoll(FeatureSwitch2.getPollIntervalMs());
                }
            });
        }
    }

    /**
     * Removing before sending keeps at most one POLL_TICK pending, so a callback and a
     * startPolling call cannot start two parallel loops.
     */
    private void scheduleNextPoll(long delayMs) {
        if (this.handler == null) {
            this.handler = new MessageHandler(this);
        }
        this.handler.removeMessages(POLL_TICK);
        this.handler.sendEmptyMessageDelayed(POLL_TICK, delayMs);
    }

    /**
     * Same remove-then-send rule for COMMENT_FETCH; the callers pass pollDelayMs as the delay.
     */
    private void scheduleCommentFetch(long delayMs) {
        if (this.handler == null) {
            this.handler = new MessageHandler(this);
        }
        this.handler.removeMessages(COMMENT_FETCH);
        this.handler.sendEmptyMessageDelayed(COMMENT_FETCH, delayMs);
    }

    /**
     * Converts every goods entry to a LiveItem, sends the list as MSG_TYPE_SLICE_GOODS, then sends
     * the raw message as MSG_TYPE_SLICE_GOODS_FOR_WEEX. A null or empty goods list sends neither.
     * The listener must be non-null, and the only caller checks it.
     */
    private void dispatchAuctionSlices(ShareGoodsListMessage shareGoodsListMessage) {
        if (shareGoodsListMessage != null && shareGoodsListMessage.goodsList != null && shareGoodsListMessage.goodsList.length > 0) {
            AuctionSliceItem auctionSliceItem = new AuctionSliceItem();
            auctionSliceItem.liveItemDOList = new ArrayList<>();
            for (ShareGoodMessage shareGoodMessage : shareGoodsListMessage.goodsList) {
                LiveItem liveItem = ChatMessageConverter.toLiveItem(shareGoodMessage);
                auctionSliceItem.liveItemDOList.add(liveItem);
            }
            this.listener.onMessageReceived(MSG_TYPE_SLICE_GOODS, auctionSliceItem);
            this.listener.onMessageReceived(MSG_TYPE_SLICE_GOODS_FOR_WEEX, shareGoodsListMessage);
        }
    }

    /**
     * Polled path into handleGoodsList with no TLiveMsg, so no full-link stages are recorded; both
     * callers pass false.
     */
    private void dispatchGoodsList(ShareGoodsListMessage shareGoodsListMessage, boolean isPush) {
        handleGoodsList(null, shareGoodsListMessage, isPush);
    }

    /**
     * Goods lists arrive by push (tLiveMsg set, isPush true) or by polling (tLiveMsg null, isPush false).
     * An empty or null list is never dispatched: a push records full-link stage 105 as failed, and
     * any non-null message is reported as an error.
     */
    private void handleGoodsList(TLiveMsg tLiveMsg, ShareGoodsListMessage shareGoodsListMessage, boolean isPush) {
        if (shareGoodsListMessage == null || shareGoodsListMessage.goodsList == null || shareGoodsListMessage.goodsList.length <= 0) {
            if (tLiveMsg != null) {
                this.msgService.doFullLink(tLiveMsg, 105, false);
            }
            // A null message is neither dispatched nor reported, while a parsed message with no
            // goods is logged and reported with its JSON as the error code.
            if (shareGoodsListMessage != null) {
                Map<String, String> buildTrackParams = StatsTracker.getInstance().buildTrackParams(tLiveMsg);
                buildTrackParams.put("status", "0");
                buildTrackParams.put("type", isPush ? "PM" : "CDN");
                buildTrackParams.put("errorCode", "goodsMsg:" + JSON.toJSONString(shareGoodsListMessage));
                StatsTracker.getInstance().logError("PM_STEP_ITEM_CHECK_GOOD_LIST:" + JSON.toJSONString(shareGoodsListMessage));
                StatsTracker.getInstance().reportError("liveroomItemMsg", JSON.toJSONString(buildTrackParams), "PM_STEP_ITEM_CHECK_GOOD_LIST", "PM_STEP_ITEM_CHECK_GOOD_LIST");
            }
            return;
        }
        // Stage 105 passes only for pushes, and isPush is true only when handleLiveMsg passes a
        // TLiveMsg along with it.
        if (isPush) {
            this.msgService.doFullLink(tLiveMsg, 105, true);
        }
        ShareGoodMessage[] shareGoodMessageArr = shareGoodsListMessage.goodsList;
        // Deduplication looks only at msgUuid in the first goods entry's extendVal. A repeated
        // uuid is dropped, and a new one is remembered and dispatched. A missing uuid is
        // dispatched only for a push. A null first entry or a null extendVal skips the check and
        // dispatches from either source.
        if (!(shareGoodMessageArr == null || shareGoodMessageArr[0] == null)) {
            if (this.msgUuidQueue == null) {
                this.maxCacheSize = FeatureSwitch2.getMaxCacheSize();
                this.msgUuidQueue = new ArrayDeque<>(this.maxCacheSize);
            }
            Map<String, String> map = shareGoodMessageArr[0].extendVal;
            if (map != null) {
                String msgUuid = map.get(TYPE_MSG_UUID);

                if (!TextUtils.isEmpty(msgUuid) && this.msgUuidQueue.contains(msgUuid)) {
                    // Repeats from polling are dropped silently. A repeated push records stage 199
                    // and reaches the listener as MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID with the
                    // raw message, but not as a product list.
                    if (tLiveMsg != null) {
                        this.msgService.doFullLink(tLiveMsg, 199, true);
                        StatsTracker.getInstance().trackFiltered("liveroomItemMsg");
                        MessageListener messageListener = this.listener;
                        if (messageListener != null) {
                            messageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID, tLiveMsg);
                        }
                    }
                    return;
                } else if (!TextUtils.isEmpty(msgUuid) && !this.msgUuidQueue.contains(msgUuid)) {
                    // Remembered before dispatch, so a poll result carrying the same uuid right
                    // after this push is dropped, and the same holds the other way round.
                    rememberMsgUuid(msgUuid);
                    Map<String, String> buildTrackParams2 = StatsTracker.getInstance().buildTrackParams(tLiveMsg);
                    buildTrackParams2.put("itemId", shareGoodsListMessage.goodsList[0].itemId);
                    buildTrackParams2.put("type", isPush ? "PM" : "CDN");
                    // ItemInfoArrivalFirst is tracked once per uuid while that uuid stays in the
                    // queue, tagged PM or CDN by source and carrying the first item's id.
                    StatsTracker.getInstance().trackEvent("Page_TaobaoLiveWatch", "ItemInfoArrivalFirst", buildTrackParams2);
                    if (tLiveMsg != null) {
                        this.msgService.doFullLink(tLiveMsg, 106, true);
                    }
                } else if (TextUtils.isEmpty(msgUuid) && !isPush) {
                    return;
                }
            }
        }
        // Nothing below runs without a listener, although a new uuid has already been remembered
        // at this point.
        if (this.listener == null) {
            return;
        }
        // Every dispatched list goes out twice: first as MSG_TYPE_PRODUCT_LIST, then as WITH_CDN
        // carrying the parsed message for polls, or as WITH_PM carrying the raw TLiveMsg for
        // pushes.
        this.listener.onMessageReceived(MSG_TYPE_PRODUCT_LIST, shareGoodsListMessage);
        if (tLiveMsg == null) {
            this.listener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN, shareGoodsListMessage);
        } else {
            this.listener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_PM, tLiveMsg);
        }
    }

    /**
     * Returns false until one of the dedupe paths or rememberMsgUuid has created the queue.
     */
    public boolean containsMsgUuid(String uuid) {
        Queue<String> queue = this.msgUuidQueue;
        if (queue != null) {
            return queue.contains(uuid);
        }
        return false;
    }

    /**
     * Appends without a duplicate check, so remembering the same uuid twice takes two slots. An
     * empty uuid is ignored but still causes the queue to be created. When the queue is full, the
     * oldest entry is evicted first.
     */
    public void rememberMsgUuid(String uuid) {
        try {
            if (this.msgUuidQueue == null) {
                this.maxCacheSize = FeatureSwitch2.getMaxCacheSize();
                this.msgUuidQueue = new ArrayDeque<>(this.maxCacheSize);
            }
            if (!TextUtils.isEmpty(uuid)) {
                if (this.msgUuidQueue.size() == this.maxCacheSize) {
                    this.msgUuidQueue.poll();
                }
                this.msgUuidQueue.offer(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the room's push messages are held (the engine's holderPM), for the providers built on this. */
    protected boolean holderPM;

    public void setHolderPM(boolean holderPM) {
        this.holderPM = holderPM;
    }
}
