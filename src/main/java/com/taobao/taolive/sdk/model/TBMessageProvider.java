/*
 * Receives live-room push messages, user messages and polled comments, decodes each by its numeric
 * type, and forwards the result to a single IMessageListener under one of the MSG_TYPE_* codes.
 * Push and user messages enter through dispatchPowerMessage and dispatchUserMessage, are posted to
 * a lazily created WeakHandler, and come back through handleMessage into handlePowerMessage or
 * handleUserMessage. The same handler drives two repeating loops, the comment poll and the CDN
 * fetch, and each one reschedules itself after every response. Chat text from pushes and polls is
 * buffered either in the timestamp-sorted map msgs or in a TLiveMessageQueue, chosen once at
 * construction, and callers drain it with getMessagesFromPool. Product and auction messages that
 * can arrive both by push and by CDN are deduplicated through one bounded FIFO of message uuids
 * that both paths share.
 */
package com.taobao.taolive.sdk.model;

import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.CommentBusiness;
import com.taobao.taolive.sdk.business.IDownLoadListener;
import com.taobao.taolive.sdk.business.ItemFetchBusiness;
import com.taobao.taolive.sdk.business.TLiveCDNFetchBusiness;
import com.taobao.taolive.sdk.business.interact.comment.FetchCommentHistoryResponseData;
import com.taobao.taolive.sdk.business.interact.comment.FetchCommentResponseData;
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
import com.taobao.taolive.sdk.model.message.TBLivePVMsg;
import com.taobao.taolive.sdk.model.message.TBLiveSpotlightMsg;
import com.taobao.taolive.sdk.model.message.TBLiveSwitchMsg;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.model.message.TUserMsg;
import com.valtebex.taolive.sdk.model.message.TaskStatusMsg;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.taolive.sdk.stability.XJSON;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TBMessageProvider implements IHandler {

    private static final String TAG = "TBMessageProvider";
    /**
     * Handler "what" codes for messages posted to mHandler. They are a separate number space from
     * the MSG_TYPE_* listener codes, so MSG_POWER_MSG sharing the value 1000 with MSG_TYPE_TXT
     * causes no clash; what matters is that the four codes used in handleMessage (273, 1000, 5000,
     * 10000) stay distinct from each other.
     */
    protected static final int MSG_POWER_MSG = 1000;
    protected static final int MSG_USER_MSG = 5000;
    private static final int MSG_GET_CDN_MESSAGE = 273;
    private static final int DEFAULT_DELAY_TIME = 5000;
    private static final int MSG_GET_NEW_MESSAGE = 10000;

    /**
     * Codes passed as the first argument of IMessageListener.onMessageReceived. handlePowerMessage
     * maps the incoming power-message types (10105, 10001, 23001 and so on) onto these. A few
     * values coincide with incoming types, such as 10001 or 10035, but the two sets are never
     * compared with each other.
     */
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_SYSTEM_STUDIO = 101;
    public static final int MSG_TYPE_USER_UPDATE_ITEM = 102;
    public static final int MSG_TYPE_TXT = 1000;
    public static final int MSG_TYPE_PRODUCT = 1001;
    public static final int MSG_TYPE_FAVOR = 1002;
    public static final int MSG_TYPE_USER_UPDATE = 1003;
    public static final int MSG_TYPE_LIVE_END = 1004;
    public static final int MSG_TYPE_ENTER_SUCCESS = 1005; // 进房间成功
    public static final int MSG_TYPE_ANCHOR_LEAVE = 1006;
    public static final int MSG_TYPE_ANCHOR_BACK = 1007;
    public static final int MSG_TYPE_GIFT = 1008;
    public static final int MSG_TYPE_PRODUCT_LIST = 1009;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_PM = 10091;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN = 10092;
    public static final int MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID = 10093;
    public static final int MSG_TYPE_TRADE_SHOW = 1011;//交易转播
    public static final int MSG_TYPE_GET_USERS = 1012;//服务器推送在线列表到端
    public static final int MSG_TYPE_GET_ROOM_INFO = 1013;//服务器通知端主动拉取房间信息，包括播放地址等重要信息
    public static final int MSG_TYPE_INTERACTIVE = 1014;//服务器发送端点击事件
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
    public static final int MSG_TYPE_UPDATE_BROADCASTER_SCORE = 1033;//主播分数变化
    public static final int MSG_TYPE_VR_SWITCH_SCENE = 1035;//VR更换场景
    public static final int MSG_TYPE_MEDIA_PLATFORM = 1036;//媒体平台定向推送
    public static final int MSG_TYPE_BROADCAST_MSG = 1037;//Ext消息
    public static final int MSG_TYPE_VIDEO_HIGHLIGHTS_MSG = 1038;//视频集锦
    public static final int MSG_TYPE_ROOM_SWITCH = 1039;//直播房间切换
    public static final int MSG_TYPE_USER_LEVEL_ENTER = 1040;//用户等级入场
    public static final int MSG_TYPE_UPDATE_SKIN = 1041;//切换皮肤
    public static final int MSG_TYPE_UPDATE_SKIN_4_FRAME = 1042;//更新模块框皮肤
    public static final int MSG_TYPE_COMMENT_COUNT = 1043;//评论人数
    public static final int MSG_TYPE_TOP_ATMOSPHERE = 1044;//观看气氛旗舰通道
    public static final int MSG_TYPE_FOLLOW = 1049;//关注上报
    public static final int MSG_TYPE_CHAT_AI_MESSAGE = 1050;//AI智能回复
    public static final int MSG_TYPE_FANS_LEVEL_UPGRADE = 1051;//主播等级升级
    public static final int MSG_TYPE_MEDIA_PLATFORM_NORMAL = 1052;//互动信息
    public static final int MSG_TYPE_MEDIA_PLATFORM_LEVEL = 1053;//等级信息
    public static final int MSG_TYPE_TASK_INTERACTIVE_MSG = 1055;//任务互动信息
    public static final int MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO = 1056;//主播和app定制讲解商品
    public static final int MSG_TYPE_COMMON_TIPS_SHOW = 1057;//公屏tips

    public static final int MSG_TYPE_TAOLIVE_SWITCH_ROOM = 1058;//切换直播间

    public static final int MSG_TYPE_TAOLIVE_PV = 1059;//PV
    public static final int MSG_TYPE_TAOLIVE_PK_HOT = 1060;//多机PK实时热力值
    public static final int MSG_TYPE_TAOLIVE_PK_ASSIST = 1061;//多机PK助力值推送

    public static final int MSG_TYPE_STAGE_GROUP_TIPS_SHOW = 1062;//专场进组tips

    public static final int MSG_TYPE_TAOLIVE_MSG_CARD = 1064;//CARD消息
    public static final int MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT = 1065;//公屏聚光灯消息

    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE = 1068;//AI小蜜
    public static final int MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND = 1069;//AI小蜜文案推荐

    public static final int MSG_TYPE_BIZ_MEDIAPLATFORM_INFO = 2037;

    public static final int MSG_TYPE_FANDOM_LIVE_START = 10001;//开播通知

    public static final int MSG_TYPE_ENTER_FAIL = 100000;//进房间失败
    public static final int MSG_TYPE_ENTER_GROUP_SHOW = 10035;

    public static final int MSG_TYPE_TIMESHIFT = 2000;//回放同步
    public static final int MSG_TYPE_TXT_HISTORY = 1993;

    public final static String TYPE_MSG_UUID = "msgUuid";

    /**
     * Chat buffer used when the message queue is off, keyed by message timestamp and built with a
     * capacity argument of 100. Both the push path (powerMessage.timestamp) and the poll path
     * (comment timestamp) insert into it through putInOrder.
     */
    private SortedFixedSizeMap<Long, ChatMessage> msgs = new SortedFixedSizeMap<>(100, new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            // Returns only the sign of the difference, so keys sort in ascending timestamp order;
            // for example 1500 against 1200 gives 1 and equal keys give 0.
            long diff = lhs - rhs;
            if (diff == 0L) {
                return 0;
            }
            if (diff > 0L) {
                return 1;
            }
            return -1;
        }
    });
    /**
     * Receives every decoded message. It is set to null by stop(), after which most dispatch
     * branches become no-ops because they test it first.
     */
    protected IMessageListener mMessageListener;
    protected WeakHandler mHandler;
    protected String mLiveId;
    protected ITLiveMsgService mTLiveMsgService;
    protected String itemFetchUrl;
    protected String fetchMSGCdnUrl;
    /**
     * Keys looked up in a CDN payload by processCDNMsg; only the keys "10101" and "10015" lead to
     * any action there.
     */
    protected List<String> cdnPmTypes;
    protected int mBizCode; // 业务码
    private String mTopic;
    private String mAnchorSideKey;
    protected boolean mForceCommentsUseCdn;
    protected boolean isFandom;
    protected boolean mIsAnchor = false;
    protected boolean useCdnFetchMSG;
    private ItemFetchBusiness itemFetchBusiness;
    private TLiveCDNFetchBusiness cdnFetchBusiness;
    private CommentBusiness mCommentBusiness;
    /**
     * Delay in milliseconds before the next comment poll. It starts at 5000 and is replaced
     * whenever a poll response carries a non-zero delay, and both the error paths and later polls
     * keep the last value.
     */
    private long mMsgDelayTime = 5 * 1000;
    /**
     * When true, comments come from the polling loop, so pushed chat messages (type 10105) are
     * neither buffered nor forwarded.
     */
    private boolean mUseComments = false;
    /**
     * Ids of every comment in the previous poll batch, including ones that were hidden.
     * detectIsDisplay uses it to drop comments repeated in the next batch.
     */
    private ArrayList<String> mLastCommentIds = new ArrayList<String>();
    /**
     * Exists only when TaoLiveConfig.useMsgQueue() was true at construction; in every other case
     * it stays null and msgs is used instead.
     */
    private TLiveMessageQueue messageQueue;
    private boolean useMsgQueue;
    /**
     * Guards getMessagesFromHistory against overlapping requests and is reset by each of its three
     * callbacks.
     */
    private boolean isGettingCommentHistoryMessage = false;
    /**
     * The payload type depends on the code: raw Strings, parsed message objects, the original
     * TLiveMsg, lists, or null for the anchor leave and back codes.
     */
    public interface IMessageListener {
        void onMessageReceived(int type, Object message);
    }

    public TBMessageProvider(int bizCode, String topic, String anchorBackSideKey, boolean useComments, boolean forceCommentsUseCdn,
                             boolean isFandom, boolean isAnchor, IMessageListener listener) {
        mTopic = topic;
        mAnchorSideKey = anchorBackSideKey;
        mBizCode = bizCode;
        mUseComments = useComments;
        mMessageListener = listener;
        mForceCommentsUseCdn = forceCommentsUseCdn;
        this.isFandom = isFandom;
        this.mIsAnchor = isAnchor;
        // The message service is created per provider, and every send, count and full-link call
        // below delegates to it.
        mTLiveMsgService = TLiveAdapter.getInstance().createLiveMsgService();
        // The choice between the queue and the sorted map is read once, so a later change to the
        // config does not affect an existing provider.
        useMsgQueue = TaoLiveConfig.useMsgQueue();
        if (useMsgQueue) {
            messageQueue = new TLiveMessageQueue();
        }
    }

    public ITLiveMsgService getLiveMsgService() {
        return mTLiveMsgService;
    }

    public TBMessageProvider(int bizCode, String topic, boolean forceCommentsUseCdn, boolean isFandom, IMessageListener listener) {
        // Convenience form with an empty anchor side key, comment polling off and the viewer
        // (non-anchor) role.
        this(bizCode, topic, "", false, forceCommentsUseCdn, isFandom, false, listener);
    }

    /**
     * Thin pass-throughs to the message service. The varargs sendLayer is forwarded unchanged.
     */
    public void sendText(int bussinessId, TLiveMsg msg, ITLiveMsgCallback callback, Object... sendLayer) {
        mTLiveMsgService.sendText(bussinessId, msg, callback, sendLayer);
    }

    public void sendMessage(int bussinessId, TLiveMsg msg, ITLiveMsgCallback callback, Object... sendLayer) {
        mTLiveMsgService.sendMessage(bussinessId, msg, callback, sendLayer);
    }

    public void countValue(int bussinessId, String appkey, Map<String, Double> tokenMap, boolean sorted, ITLiveMsgCallback callback, Object... sendLayer) {
        mTLiveMsgService.countValue(bussinessId, appkey, tokenMap, sorted, callback, sendLayer);
    }

    public void doFullLink(TLiveMsg msg, int step, boolean validForStability) {
        mTLiveMsgService.doFullLink(msg, step, validForStability);
    }

    /**
     * Decides whether a push should be handled after a random delay. Types 10099, 10016 and 10017
     * always are, and type 10001 only when its parsed system type is "playerswitch"; every other
     * type is handled as soon as the handler gets to it.
     */
    private boolean needDelay(TLiveMsg msg) {
        if (msg.type == 10099 || msg.type == 10016 || msg.type == 10017) {
            return true;
        } else if (msg.type == 10001) {
            String msgType = MsgUtil.parseLiveSystemMessageType(new String(msg.data));
            return "playerswitch".equals(msgType);
        }
        return false;
    }

    /**
     * Posts the message instead of handling it inline, so handleUserMessage always runs from
     * mHandler's queue, in order with the power messages.
     */
    public void dispatchUserMessage(TUserMsg message) {
        if (message == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        Message msg = mHandler.obtainMessage(MSG_USER_MSG);
        msg.obj = message;
        mHandler.sendMessage(msg);
    }
    protected void dispatchPowerMessage(TLiveMsg message) {
        if (message == null) {
            return;
        }
        // In debug builds only, each push is echoed as a local broadcast and logged as JSON before
        // it is queued. Release builds skip the serialization.
        if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {
            Intent msgIntent = new Intent("action.com.taobao.taolive.room.powerMessage");
            String msgStr = JSONObject.toJSONString(message);
            msgIntent.putExtra("msg", msgStr);
            LocalBroadcastManager.getInstance(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).sendBroadcast(msgIntent);
            TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "Message: dispatch msg: " + msgStr);
        }

        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        Message msg = mHandler.obtainMessage(MSG_POWER_MSG);
        msg.obj = message;
        // For a delayed type, the wait is TaoLiveConfig.getSwitchStreamRandomInterval()
        // milliseconds; all other messages are queued at once and keep their arrival order
        // relative to each other.
        if (needDelay(message)) {
            int delay = TaoLiveConfig.getSwitchStreamRandomInterval();
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Holds a single interceptor, so a second call replaces the first.
     */
    public void addPowerMessageInterceptor(IPowerMessageInterceptor inteceptor) {
        mPowerMessageInteceptor = inteceptor;
    }

    public void setHeartParamsListener(IHeartParamsListener listener) {
        mHeartParamsListener = listener;
    }

    public void removePowerMessageInterceptor() {
        mPowerMessageInteceptor = null;
    }

    /**
     * Handles only type 10086 whose InteractiveMsg name is "anchor-me". It parses
     * components[0].data.message as JSON and switches on its "type" field: "message" forwards the
     * whole JSON as MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE, and "recommend" forwards it as
     * MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND when "content" parses as AiReplyRecommendMsg. It
     * returns true only when it forwarded something.
     */
    private boolean handAiReplyMsg(TLiveMsg tLiveMsg){
        if(tLiveMsg != null && tLiveMsg.type == 10086) {
            try {
                String value = new String(tLiveMsg.data);
                InteractiveMsg aiReplyMsg = XJSON.parseObject(value, InteractiveMsg.class);
                if (aiReplyMsg == null || !"anchor-me".equals(aiReplyMsg.name)) {
                    return false;
                }

                JSONObject message = XJSON.parseObject(aiReplyMsg.components.get(0).data.message);
                if (message == null) {
                    return false;
                }
                String data = message.getString("content");
                String requestId = message.getString("requestId");
                String aiMsgType = message.getString("type");

                // A missing "type" field makes this string switch throw, and the catch below turns
                // that into a return value of false.
                switch(aiMsgType){
                    case "message" :
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_MESSAGE, message);
                        }
                        return true;
                    case "recommend":
                        AiReplyRecommendMsg aiReplyRecommendMsg = XJSON.parseObject(data, AiReplyRecommendMsg.class);
                        if (aiReplyRecommendMsg != null) {
                            aiReplyRecommendMsg.itemList.get(0);
                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_AI_REPLY_RECOMMEND, message);
                            }
                            return true;
                        }
                        break;
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        return false;
    }

    protected void handlePowerMessage(TLiveMsg powerMessage) {
        // Both conditions must hold to stop here. When getCommentSecretary() is false, an AI reply
        // has already been forwarded but processing continues, and because 10086 has no case
        // below, the same message also reaches the listener as MSG_TYPE_DEFAULT.
        if (handAiReplyMsg(powerMessage) && TaoLiveConfig.getCommentSecretary()) {
            return;
        }
        // The interceptor sees every push that the AI-reply check did not consume, before any
        // decoding; returning true skips the listener entirely.
        if (mPowerMessageInteceptor != null) {
            if (mPowerMessageInteceptor.onInterceptPowerMessage(powerMessage)) {
                return;
            }
        }
        int type = powerMessage.type;
        try {
            if (AndroidUtils.isApkInDebug(TLiveAdapter.getInstance().getApplicationAdapter().getApplication())) {
                TLiveAdapter.getInstance().getTLogAdapter().logd("TAO_LIVE", "Message: handlePowerMessage msg: " + JSONObject.toJSONString(powerMessage));
            }
            // Each case decodes powerMessage.data (bytes turned into a String) into the payload
            // for one listener code and returns. A parse failure in any case is swallowed by the
            // catch at the end, so that push is dropped without reaching the listener.
            switch (type) {
                case 10105:
                    ChatMessage chatMessage = MsgUtil.PowerMessageToChatMessage(powerMessage);
                    // A chat message is buffered only if the logged-in user did not send it and
                    // comment polling is off; the user's own text is still forwarded to the
                    // listener below.
                    if (!sendBySelf(chatMessage) && !mUseComments) {
                        if (useMsgQueue) {   //消息队列处理
                            // The queue path stores messages in arrival order, while the map path
                            // sorts them by the push timestamp.
                            messageQueue.putInWithoutOrder(chatMessage);
                        } else {
                            msgs.putInOrder(powerMessage.timestamp, chatMessage);
                        }
                    }
                    if (mMessageListener != null && !mUseComments) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TXT, powerMessage);
                    }
                    return;
                case 10001:
                    // The raw JSON always goes out as MSG_TYPE_SYSTEM first; a recognised subtype
                    // then produces a second, typed dispatch.
                    String data = new String(powerMessage.data);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM, data);
                    }
                    // Subtypes "1", "2" and "3" all map to MSG_TYPE_SYSTEM_BROADCAST, and an
                    // unrecognised subtype produces only the raw MSG_TYPE_SYSTEM dispatch.
                    String parsedType = MsgUtil.parseLiveSystemMessageType(data);
                    if ("endLiveVideo".equals(parsedType)) {
                        if (mMessageListener == null) {
                            return;
                        }
                        LiveEndMessage msg = JSON.parseObject(data, LiveEndMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_LIVE_END, msg);

                    } else if ("actorswitch".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ACTOR_SWITCH, msg);
                        }
                    } else if ("playerswitch".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_PLAYER_SWITCH, msg);
                        }
                    } else if ("1".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, msg);
                        }
                    } else if ("2".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, msg);
                        }
                    } else if ("3".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_BROADCAST, msg);
                        }
                    } else if ("liveVideoPlayerBroadcast".equals(parsedType)) {
                        LiveSystemMessage msg = JSON.parseObject(data, LiveSystemMessage.class);
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BROADCAST, msg);
                        }
                    }
                    return;
                case 10002:
                    // Studio messages follow the same pattern as system ones: the raw string goes
                    // out first, then a stream break or restore is sent with a null payload, or a
                    // gift is sent as a parsed object.
                    data = new String(powerMessage.data);
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_SYSTEM_STUDIO, data);
                    }
                    parsedType = MsgUtil.parseLiveSystemMessageType(data);
                    if ("liveVideoStreamBreak".equals(parsedType)) {
                        if (mMessageListener == null) {
                            return;
                        }
                        mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_LEAVE, null);
                    } else if ("liveVideoStreamRestore".equals(parsedType)) {
                        if (mMessageListener == null) {
                            return;
                        }
                        mMessageListener.onMessageReceived(MSG_TYPE_ANCHOR_BACK, null);
                    } else if ("liveGift".equals(parsedType)) {
                        LiveGiftMessage msg = JSON.parseObject(data, LiveGiftMessage.class);
                        // The gift takes the push timestamp as its msgId, giving listeners a
                        // per-message key.
                        msg.msgId = powerMessage.timestamp;
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_GIFT, msg);
                        }
                    }
                    return;
                case 23001:
                    LiveInteractiveMessage interactiveMessage = new LiveInteractiveMessage();
                    interactiveMessage.messageId = powerMessage.messageId;
                    interactiveMessage.data = new String(powerMessage.data);
                    if (mMessageListener == null) {
                        return;
                    }
                    // MsgUtil.isTaskInteractiveMsg decides between the two interactive codes; the
                    // payload carries the messageId and the raw data in both cases.
                    if (MsgUtil.isTaskInteractiveMsg(interactiveMessage.data)) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TASK_INTERACTIVE_MSG, interactiveMessage);
                    } else {
                        mMessageListener.onMessageReceived(MSG_TYPE_INTERACTIVE, interactiveMessage);
                    }
                    return;
                case 10103:
                    JoinNotifyMessage memberListMsg = JSON.parseObject(new String(powerMessage.data), JoinNotifyMessage.class);
                    if (memberListMsg != null) {
                        Map<String, String> users = memberListMsg.addUsers;
                        if (users != null) {
                            ArrayList<UserAvatar> userList = new ArrayList<UserAvatar>();
                            // Builds one UserAvatar per joined user and leaves out the logged-in
                            // user. For example, addUsers {"12":"a","34":"b"} with current user
                            // "34" yields a single avatar with id 12.
                            for (String userId : users.keySet()) {
                                ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
                                if (loginAdapter != null) {
                                    if (userId.equals(loginAdapter.getUserId())) {
                                        continue;
                                    }
                                }

                                UserAvatar userAvatar = new UserAvatar();
                                // A user id that is not numeric throws here, and the outer catch
                                // then drops both dispatches for the whole message.
                                userAvatar.id = Long.parseLong(userId);
                                userAvatar.name = users.get(userId);
                                // The avatar URL is produced by formatting a string resource with
                                // the numeric user id.
                                userAvatar.headImg = TLiveAdapter.getInstance().getApplicationAdapter().getApplication().getString(R.string.taolive_user_header_url, userAvatar.id);
                                userList.add(userAvatar);
                            }
                            // Listeners get the parsed JoinNotifyMessage first and then the avatar
                            // list, and they get both only when addUsers is present.
                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, memberListMsg);
                                mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE, userList);
                            }
                        }
                    }
                    return;
                case 200001:
                    // Unlike 10103, this type forwards only the parsed notification, with no
                    // avatar list.
                    JoinNotifyMessage multicastListMsg = JSON.parseObject(new String(powerMessage.data), JoinNotifyMessage.class);
                    if (multicastListMsg != null && mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_USER_UPDATE_ITEM, multicastListMsg);
                    }
                    return;
                case 10104:
                case 200002:
                    // Both types carry the like count under the key "dig" in the value map, and
                    // nothing is sent when that key is absent.
                    CountInfoMessage countInfoMsg = JSON.parseObject(new String(powerMessage.data), CountInfoMessage.class);
                    Long dig = null;
                    if (countInfoMsg.value != null) {
                        dig = countInfoMsg.value.get("dig");
                    }
                    if (mMessageListener != null && dig != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_FAVOR, dig);
                    }
                    return;
                case 10101:
                    if (mMessageListener != null) {
                        try {
                            ShareGoodsListMessage goodsListMessage = JSON.parseObject(new String(powerMessage.data), ShareGoodsListMessage.class);
                            // Full-link step 104 with true records a successful parse;
                            // postItemMessage then records steps 105, 106 or 199 as the item moves
                            // through deduplication.
                            doFullLink(powerMessage, 104, true);

                            Map<String, String> props = StabilityManager.getInstance().getCommonPowerMsgUtPrams(powerMessage);
                            props.put("status", "1");
                            StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch", "PM_STEP_ITEM_PARSE_JSON", props);
                            // isPM is true here, so postItemMessage treats this as the push copy
                            // of an item that may also arrive by CDN.
                            postItemMessage(powerMessage, goodsListMessage, true);
                        } catch (Exception e) {
                            // A parse failure is recorded as step 104 with false and reported with
                            // the raw payload and the exception text, and nothing is sent to the
                            // listener.
                            doFullLink(powerMessage, 104, false);
                            Map<String, String> props = StabilityManager.getInstance().getCommonPowerMsgUtPrams(powerMessage);
                            props.put("status", "0");
                            props.put("errorCode", StabilityManager.getInstance().exception2String(e));
                            StabilityManager.getInstance().trackError("PM_STEP_ITEM_PARSE_JSON:" + new String(powerMessage.data) + ":" + StabilityManager.getInstance().exception2String(e));
                            StabilityManager.getInstance().commitFailed("liveroomItemMsg", JSON.toJSONString(props), "PM_STEP_ITEM_PARSE_JSON", StabilityManager.getInstance().exception2String(e));
                            e.printStackTrace();
                        }
                    }
                    return;
                case 10102:
                    if (mMessageListener != null) {
                        ShareGoodsListMessage goodsListMessage = JSON.parseObject(new String(powerMessage.data), ShareGoodsListMessage.class);
                        // postItemSliceMessage does not test the listener itself, so the null
                        // check above is what guards it.
                        postItemSliceMessage(goodsListMessage);
                    }
                    return;
                case 10100:
                    if (mMessageListener != null) {
                        EndEditItemMessage endEditItemMessage = JSON.parseObject(new String(powerMessage.data), EndEditItemMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_END_EDIT_ITEM, endEditItemMessage);
                    }
                    return;
                case 10010:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TRADE_SHOW, powerMessage.from);
                    }
                    return;
                case 10035:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_ENTER_GROUP_SHOW, powerMessage.from);
                    }
                    return;
                case 10055:
                    if (mMessageListener != null) {
                        LiveCommonTipsMsg msg = JSON.parseObject(new String(powerMessage.data), LiveCommonTipsMsg.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_COMMON_TIPS_SHOW, msg);
                    }
                    return;
                case 10021:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_LINK_LIVE, new String(powerMessage.data));
                    }
                    return;
                case 20003:
                    if (mMessageListener != null) {
                        BarrageMessage msg = JSON.parseObject(new String(powerMessage.data), BarrageMessage.class);
                        // The barrage payload has no sender field of its own, so the push's from
                        // value is copied into senderNick.
                        msg.senderNick = powerMessage.from;
                        mMessageListener.onMessageReceived(MSG_TYPE_BARRAGE, msg);
                    }
                    return;
                case 20004:
                    if (mMessageListener != null) {
                        BiffMessage msg = JSON.parseObject(new String(powerMessage.data), BiffMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_BIFF, msg);
                    }
                    return;
                case 70008:
                    if(mMessageListener != null){
                        mMessageListener.onMessageReceived(MSG_TYPE_CHAT_AI_MESSAGE,powerMessage);
                    }
                    return;
                case 20002:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_NOTICE_MSG, powerMessage);
                    }
                    return;
                case 10099:
                    if (mMessageListener != null) {
                        // Type 10099 is one of the delayed types in needDelay, so it arrives here
                        // after the random switch interval.
                        LiveSystemMessage msg = JSON.parseObject(new String(powerMessage.data), LiveSystemMessage.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_H265_MSG, msg);
                    }
                    return;
                case 20005:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_NINE_GRID_MSG, new String(powerMessage.data));
                    }
                    return;
                case 10098:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_PLAY_ERROR_MSG, new String(powerMessage.data));
                    }
                    return;
                case 10022:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_LINKLIVE_GAME, new String(powerMessage.data));
                    }
                    return;
                case 10013:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_BROADCASTER_SCORE, new String(powerMessage.data));
                    }
                    return;
                case 21001:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_VR_SWITCH_SCENE, new String(powerMessage.data));
                    }
                    return;
                case 10015:
                case 60008:
                    // Both push types take the same media-platform path, as does CDN key "10015"
                    // in processCDNMsg, so they share its uuid deduplication.
                    onMediaPlayForMsg(new String(powerMessage.data));
                    return;
                case 10014:
                    if (mMessageListener != null) {
                        // Sent as a parsed JSONObject rather than the raw String used by most
                        // other passthrough codes.
                        mMessageListener.onMessageReceived(MSG_TYPE_BROADCAST_MSG, JSON.parseObject(new String(powerMessage.data)));
                    }
                    return;
                case 10032:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_VIDEO_HIGHLIGHTS_MSG, new String(powerMessage.data));
                    }
                    return;
                case 10016:
                    if (mMessageListener != null) {
                        TBTVProgramMessage message = JSON.parseObject(new String(powerMessage.data), TBTVProgramMessage.class);
                        // A program message is forwarded only when inTime is true, and any other
                        // program message is silently dropped.
                        if (message != null && message.inTime) {
                            mMessageListener.onMessageReceived(MSG_TYPE_ROOM_SWITCH, message);
                        }
                    }
                    return;
                case 40001:
                    if (mMessageListener != null) {
                        TBLiveSwitchMsg switchMsg = JSON.parseObject(new String(powerMessage.data), TBLiveSwitchMsg.class);
                        if (switchMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_SWITCH_ROOM, switchMsg);
                        }
                    }
                    return;
                case 40002:
                    if (mMessageListener != null) {
                        TBLivePVMsg pvMsg = JSON.parseObject(new String(powerMessage.data), TBLivePVMsg.class);
                        if (pvMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PV, pvMsg);
                        }
                    }
                    return;
                case 10031:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_USER_LEVEL_ENTER, new String(powerMessage.data));
                    }
                    return;
                case 10033:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_FANS_LEVEL_UPGRADE, new String(powerMessage.data));
                    }
                    return;
                case 10017:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_UPDATE_SKIN, new String(powerMessage.data));
                    }
                    return;
                case 10056:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_CUSTOM_SERVE_GOOD_INTRO, new String(powerMessage.data));
                    }
                    return;
                case 122233:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_HOT, new String(powerMessage.data));
                    }
                    return;
                case 122234:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_PK_ASSIST, new String(powerMessage.data));
                    }
                    return;
                case 30005:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TIMESHIFT, new String(powerMessage.data));
                    }
                    return;
                case 610000:
                    // This type never reaches the listener; it is handed to the current video
                    // view, if one exists, together with the whole TLiveMsg.
                    if (VideoViewManager.getInstance().getTaoVideoView() != null) {
                        //设置首帧消息
                        VideoViewManager.getInstance().getTaoVideoView().setTLiveMsg(powerMessage);
                    }
                    return;
                case 10119:
                    if (mMessageListener != null) {
                        LiveCommonTipsMsg msg = JSON.parseObject(new String(powerMessage.data), LiveCommonTipsMsg.class);
                        mMessageListener.onMessageReceived(MSG_TYPE_STAGE_GROUP_TIPS_SHOW, msg);
                    }
                    return;
                case 10036:
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_CARD, new String(powerMessage.data));
                    }
                    return;
                case 10150://公屏聚光灯
                    if (mMessageListener != null) {
                        TBLiveSpotlightMsg liveSpotlightMsg = JSON.parseObject(new String(powerMessage.data), TBLiveSpotlightMsg.class);
                        if (liveSpotlightMsg != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TAOLIVE_MSG_SPOTLIGHT, liveSpotlightMsg);
                        }

                    }
                    return;
                case 10110:
                    if (mMessageListener != null) {
                        CommentCountMessage commentCountMsg = XJSON.parseObject(new String(powerMessage.data), CommentCountMessage.class);
                        mMessageListener.onMessageReceived(TBMessageProvider.MSG_TYPE_COMMENT_COUNT, commentCountMsg);
                    }
                    return;
                case 10144:
                    if (mMessageListener != null) {
                        TopAtmosphereMessage topAtmosphereMsg = XJSON.parseObject(new String(powerMessage.data), TopAtmosphereMessage.class);
                        mMessageListener.onMessageReceived(TBMessageProvider.MSG_TYPE_TOP_ATMOSPHERE, topAtmosphereMsg);
                    }
                    return;
                case 200003://app创建直播间，开播广播
                    if (mMessageListener != null) {
                        // Only the liveId field of the payload is forwarded.
                        String liveId = JSON.parseObject(new String(powerMessage.data)).getString("liveId");
                        mMessageListener.onMessageReceived(TBMessageProvider.MSG_TYPE_FANDOM_LIVE_START, liveId);
                    }
                    return;
                default:
                    // Every type without a case, including AI-reply pushes that were not consumed,
                    // is forwarded unchanged as MSG_TYPE_DEFAULT.
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_DEFAULT, powerMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions from decoding or from the listener itself are swallowed so that one bad
            // message does not stop the handler queue.
            e.printStackTrace();
        }
    }


    /**
     * The listener code is the user message's own type field, with no mapping, and listener
     * exceptions are swallowed.
     */
    protected void handleUserMessage(TUserMsg userMessage) {
        if (mMessageListener != null) {
            try {
                mMessageListener.onMessageReceived(userMessage.type, userMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bounded FIFO of message uuids shared by auction media messages and product item messages
     * from both push and CDN. It is created lazily with a capacity taken from
     * TaoLiveConfig.getCDNQueueSize() and cleared by enterChatRoom, stop and stopCDNFetch.
     */
    private Queue<String> cdnMsgQueue;

    /**
     * Current capacity of cdnMsgQueue. The default of 100 is replaced by the config value each
     * time the queue is created.
     */
    private int queueSize = 100;

    /**
     * Three outcomes: "expTask" payloads are sent as a TaskStatusMsg under the NORMAL or LEVEL
     * code and then fall through to the raw dispatch at the end; auction payloads are deduplicated
     * by msgUuid and sent as MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, returning early; everything else,
     * including payloads that fail to parse, goes out raw as MSG_TYPE_MEDIA_PLATFORM.
     */
    private void onMediaPlayForMsg(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = JSON.parseObject(data);
                String type = object.getString("type");
                // The expTask branch has no return, so such a message reaches the listener twice:
                // once typed and once raw at the bottom of the method.
                if ("expTask".equals(type)) {
                    TaskStatusMsg obj = JSON.parseObject(object.getString("data"), TaskStatusMsg.class);
                    if ("normal".equals(obj.type)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_NORMAL, obj);
                        }
                    } else if ("level".equals(obj.type)) {
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM_LEVEL, obj);
                        }
                    }
                } else if (isAuction(object)) {
                    String uuid = object.getString("msgUuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        if (cdnMsgQueue == null) {
                            queueSize = TaoLiveConfig.getCDNQueueSize();
                            cdnMsgQueue = new ArrayDeque<>(queueSize);
                        }
                        // A uuid already seen on either path ends processing here, so a duplicate
                        // auction produces no dispatch at all.
                        if (cdnMsgQueue.contains(uuid)) {
                            return;
                        }
                        // Evicts the oldest uuid when the queue is full. With a capacity of 3
                        // holding a, b and c, a new uuid d removes a, and a late copy of a would
                        // then be accepted again.
                        if (cdnMsgQueue.size() == queueSize) {
                            cdnMsgQueue.poll();
                        }
                        cdnMsgQueue.offer(uuid);
                    }

                    // Auction payloads with no msgUuid skip deduplication and are always
                    // forwarded.
                    if (mMessageListener != null) {
                        mMessageListener.onMessageReceived(MSG_TYPE_BIZ_MEDIAPLATFORM_INFO, data);
                    }
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(MSG_TYPE_MEDIA_PLATFORM, data);
        }
    }

    /**
     * A payload counts as an auction when its type is "auction", or when its type is "activity"
     * and the nested data object's bizType is "auction". The data field is parsed as JSON even
     * when the type alone would decide the result.
     */
    private boolean isAuction(JSONObject object) {
        String type = object.getString("type");
        String data = object.getString("data");
        JSONObject dataObject = JSON.parseObject(data);
        String bizType = dataObject.getString("bizType");
        return ("activity".equals(type) && "auction".equals(bizType)) || "auction".equals(type);
    }

    public void setMessageListener(IMessageListener listener) {
        mMessageListener = listener;
    }

    /**
     * 进入聊天室
     */
    public void enterChatRoom() {
        // Resets all three buffers, so messages and uuids from a previous room cannot leak into
        // the new one.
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
     * 退出聊天室
     */
    public void exitChatRoom() {
        // Stops comment polling and clears the buffers, then destroys the three network helpers,
        // which are recreated lazily if polling or fetching starts again.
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

    public void holderPM(boolean holderPM) {
        mHolderPM = holderPM;
    }

    public void setItemFetchUrl(String url) {
        this.itemFetchUrl = url;
    }

    public void setFetchMSGCdnUrl(String url) {
        this.fetchMSGCdnUrl = url;
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }

    /**
     * 停止消息服务，清空监听和消息缓存
     */
    public void stop() {
        // Detaches the listener, heartbeat listener and interceptor and clears the buffers.
        // Messages already queued on mHandler still run, but most branches then find no listener
        // and do nothing.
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

    @Override
    public void handleMessage(Message msg) {
        // One switch serves all four handler codes: CDN fetch ticks, queued power messages,
        // comment-poll ticks and queued user messages.
        switch (msg.what) {
            case MSG_GET_CDN_MESSAGE:
                fetchCDNData();
                break;
            case MSG_POWER_MSG:
                handlePowerMessage((TLiveMsg) msg.obj);
                break;
            case MSG_GET_NEW_MESSAGE:
                // The comment helper is created on the first poll and reused until exitChatRoom
                // destroys it.
                if (mCommentBusiness == null) {
                    mCommentBusiness = new CommentBusiness();
                }
                // The last argument to the callbacks (object) is the custom parameter that
                // addMsgsToPoolByComments hands to detectIsDisplay.
                mCommentBusiness.getCommentMessage(mTopic, mAnchorSideKey, isFandom, mIsAnchor, mForceCommentsUseCdn, new INetworkListener() {
                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object object) {
                        if (netBaseOutDo != null) {
                            FetchCommentResponseData result = (FetchCommentResponseData) netBaseOutDo.getData();
                            if (result != null) {
                                if (result.comments != null && result.comments.size() > 0) {
                                    addMsgsToPoolByComments(object, result.comments);
                                }
                                // The server can change the poll rate, and a delay of 0 keeps the
                                // current one. For example, a 5000 ms start followed by a response
                                // with delay 3000 makes every later poll, including retries after
                                // errors, wait 3000 ms.
                                if (result.delay != 0) {
                                    mMsgDelayTime = result.delay;
                                }
                            }
                            // 定时拉取下一批评论
                            getNextNewMessage(mMsgDelayTime);
                        }

                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object object) {
                        // Failures retry at the current delay, so the loop keeps running through
                        // network errors until it is removed from the handler.
                        getNextNewMessage(mMsgDelayTime);
                    }

                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object object) {
                        getNextNewMessage(mMsgDelayTime);
                    }
                });
                break;
            case MSG_USER_MSG:
                // The type check guards the cast, since only dispatchUserMessage posts this code.
                if (msg.obj instanceof TUserMsg) {
                    handleUserMessage((TUserMsg) msg.obj);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Filters each polled comment through detectIsDisplay, turns the survivors into ChatMessages
     * and buffers them. Ids of the whole batch then replace mLastCommentIds, so the next poll can
     * skip repeats.
     */
    private void addMsgsToPoolByComments(Object customParam, ArrayList<Comment> comments) {
        // Every id is collected before filtering, so a comment hidden in this batch is still
        // treated as seen in the next one.
        ArrayList<String> latestCommentIds = new ArrayList<String>();
        for (Comment comment : comments) {
            latestCommentIds.add(comment.commentId);
            ChatMessage msg;
            if (detectIsDisplay(comment, customParam)) {
                msg = buildChatMessageByComment(comment);
            } else {
                continue;
            }
            if (useMsgQueue) {  //消息添加到消息队列
                if (messageQueue != null) {
                    // The queue path keeps at most 200 messages: a comment that arrives while 200
                    // or more are queued is dropped, not appended.
                    if (messageQueue.getQueueSize() < 200) { //队列超过200条时丢弃
                        messageQueue.putInWithoutOrder(msg);
                    }
                }
            } else {
                msgs.putInOrder(msg.mTimestamp, msg);
            }
        }
        // Replaced after the loop, not during it, so comments within one batch are checked only
        // against the previous batch and not against each other.
        mLastCommentIds.clear();
        mLastCommentIds.addAll(latestCommentIds);
    }

    /**
     * A comment is hidden when it repeats an id from the previous batch, or when all of these
     * hold: the logged-in nick is non-empty and equals the publisher nick, the custom parameter is
     * a non-empty String, and the comment is not a follow, share or fandomShare render.
     */
    private boolean detectIsDisplay(Comment comment, Object customParam) {
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        String nick = "";
        if (loginAdapter != null) {
            nick = loginAdapter.getNick();
        }
        // Defaults to true, which keeps the user's own comments visible. It becomes false only
        // when the callback parameter is a String other than the empty string.
        boolean sendWithMiniWindow = true;
        if (customParam instanceof String) {
            sendWithMiniWindow = TextUtils.equals(String.valueOf(customParam), "");
        }

        boolean isSharePoint = false;
        if (comment.renders != null) {
            isSharePoint = "follow".equals(comment.renders.get("enhancedType")) || "share".equals(comment.renders.get("enhancedType")) || "fandomShare".equals(comment.renders.get("enhancedType"));
        }

        // Worked case: nick "amy", publisher "amy", parameter "x" and no enhancedType gives false,
        // so the comment is hidden; change the parameter to a non-String or enhancedType to
        // "share" and it shows.
        boolean isDisplay = !TextUtils.isEmpty(nick) && nick.equals(comment.publisherNick)
                && !sendWithMiniWindow && !isSharePoint ? false : true;

        if (!mLastCommentIds.contains(comment.commentId)) {
            return isDisplay;
        } else {
            return false;
        }
    }

    /**
     * Maps a polled comment onto a ChatMessage; the comment timestamp is both the message id and
     * the sort key for msgs.
     */
    private ChatMessage buildChatMessageByComment(Comment comment) {
        ChatMessage msg = new ChatMessage();
        msg.mCommentId = comment.commentId;
        msg.mMessageId = comment.timestamp;
        msg.mTimestamp = comment.timestamp;
        msg.mContent = comment.content;
        msg.mUserId = comment.publisherId;
        msg.renders = comment.renders;
        msg.commodities = comment.commodities;
        msg.mOriginalUserNick = comment.getDisplayUserNick(false);
        // mOriginalUserNick always takes the non-anchor form of the display nick, while mUserNick
        // follows this provider's anchor role.
        msg.mUserNick = comment.getDisplayUserNick(mIsAnchor);
        msg.mUserIcon = comment.publisherIcon;
        return msg;
    }

    /**
     * Compares the logged-in user id with the message's user id as Strings. An empty or missing
     * id, or no login adapter, counts as not sent by self.
     */
    private boolean sendBySelf(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return false;
        }
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        String uid = "";
        if (loginAdapter != null) {
            uid = loginAdapter.getUserId();
        }
        return !TextUtils.isEmpty(uid) && uid.equals(String.valueOf(chatMessage.mUserId));
    }

    /**
     * The queue takes priority while it holds anything, and the sorted map is consulted only after
     * that. The method returns null when both are empty; timestamp is used only by the map path,
     * offset by both.
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long timestamp, int offset) {
        // 从缓存中获取消息，并从缓存中删除
        if (messageQueue != null && !messageQueue.isEmpty()) {
            return messageQueue.getMsgFromQueue(offset);
        } else if (msgs != null && msgs.size() > 0) {
            return msgs.getFromOrder(timestamp, offset);
        } else {
            return null;
        }
    }

    public void getMessagesFromHistory() {
        if (isGettingCommentHistoryMessage) {
            return;
        }
        if (mCommentBusiness == null) {
            mCommentBusiness = new CommentBusiness();
        }
        // Set before the request goes out, so repeated taps while a request is in flight are
        // ignored until one of the callbacks clears it.
        isGettingCommentHistoryMessage = true;
        TLiveAdapter.getInstance().getTLogAdapter().logi("Fandom", "getMessagesFromHistory");
        mCommentBusiness.getCommentHistoryMessage(mTopic, new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                if (netBaseOutDo != null) {
                    FetchCommentHistoryResponseData result = (FetchCommentHistoryResponseData) netBaseOutDo.getData();
                    if (result != null && result.result != null && result.result.size() > 0) {
                        ArrayList<ChatMessage> comments = new ArrayList<ChatMessage>();
                        ChatMessage msg;
                        // History comments skip detectIsDisplay and the previous-batch check, and
                        // are sent as one list under MSG_TYPE_TXT_HISTORY instead of being
                        // buffered.
                        for (Comment comment : result.result) {
                            msg = buildChatMessageByComment(comment);
                            comments.add(msg);
                        }
                        if (mMessageListener != null) {
                            mMessageListener.onMessageReceived(MSG_TYPE_TXT_HISTORY, comments);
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
     * Lets callers insert their own chat message into the same buffer as received ones. The key is
     * used only on the sorted-map path; the queue path appends in arrival order.
     */
    public void putDIYMessage(Long key, ChatMessage diyMsg) {
        if (msgs == null) {
            return;
        }
        if (useMsgQueue) {
            if (messageQueue != null) {
                messageQueue.putInWithoutOrder(diyMsg);
            }
        } else {
            msgs.putInOrder(key, diyMsg);
        }
    }

    public void start() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Starts the poll from scratch: it cleans the comment helper, empties both buffers, drops any
     * pending tick and posts one for immediate execution.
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
        mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
    }

    /**
     * Removes only a queued tick. A request already sent still calls getNextNewMessage from its
     * callback, which schedules the next poll again.
     */
    public void pauseGetNewMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }
    }

    /**
     * Does nothing when no handler has been created yet, so polling must have been started once
     * before this can resume it.
     */
    public void resumeGetNewMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
            mHandler.sendEmptyMessage(MSG_GET_NEW_MESSAGE);
        }
    }

    /**
     * Unlike pauseGetNewMessage, this also empties both chat buffers and cleans the comment
     * helper.
     */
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
            mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        }
    }

    /**
     * Does nothing unless useCdnFetchMSG is true. The first fetch runs after
     * TaoLiveConfig.fetchItemInterval(), not immediately, and any pending tick is replaced.
     */
    public void startCDNFetch() {
        if (useCdnFetchMSG) {
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            mHandler.removeMessages(MSG_GET_CDN_MESSAGE);
            mHandler.sendEmptyMessageDelayed(MSG_GET_CDN_MESSAGE, TaoLiveConfig.fetchItemInterval());
        }
    }

    public void stopCDNFetch() {
        if (useCdnFetchMSG) {
            // Clearing the uuid queue means items and auctions seen before the stop are accepted
            // again once fetching restarts.
            if (cdnMsgQueue != null) {
                cdnMsgQueue.clear();
            }
            if (mHandler != null) {
                mHandler.removeMessages(MSG_GET_CDN_MESSAGE);
            }
        }
    }

    /**
     * Expects a JSON object whose keys are entries of cdnPmTypes and whose values are arrays. For
     * example, with cdnPmTypes ["10101","10015"], {"10101":[{goods}],"10015":[{media}]} produces
     * one postItemMessage call with isPM false and one onMediaPlayForMsg call; keys outside the
     * list, and listed keys other than these two, are ignored.
     */
    private void processCDNMsg(Object o) {
        if (o instanceof String) {
            JSONObject data = JSON.parseObject(String.valueOf(o));
            for (String cdnType : cdnPmTypes) {
                JSONArray jsonArray = data.getJSONArray(cdnType);
                if (jsonArray != null && jsonArray.size() > 0) {
                    if (TextUtils.equals(cdnType, String.valueOf(10101))) {
                        for (Object obj : jsonArray) {
                            if (obj instanceof JSONObject) {
                                ShareGoodsListMessage itemExt = JSON.parseObject(JSON.toJSONString(obj), ShareGoodsListMessage.class);
                                if (itemExt != null) {
                                    postItemMessage(itemExt, false);
                                }
                            }
                        }
                    } else {
                        for (Object tmp : jsonArray) {
                            if (tmp instanceof JSONObject) {
                                // Each array element is serialized back to a JSON string so that
                                // it can go through the same path as a push's raw data.
                                if (TextUtils.equals(cdnType, String.valueOf(10015))) {
                                    try {
                                        onMediaPlayForMsg(((JSONObject) tmp).toJSONString());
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
     * Two mutually exclusive sources, checked in order: the general message CDN URL when
     * TaoLiveConfig.fetchMSGFromCDN() allows it, otherwise the item CDN URL when
     * fetchItemFromCDN() allows it. When neither applies, no next tick is scheduled, so fetching
     * stays stopped until startCDNFetch is called again.
     */
    private void fetchCDNData() {
        if (useCdnFetchMSG && TaoLiveConfig.fetchMSGFromCDN() && !TextUtils.isEmpty(fetchMSGCdnUrl)) {
            if (cdnFetchBusiness == null) {
                cdnFetchBusiness = new TLiveCDNFetchBusiness(new IDownLoadListener() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            processCDNMsg(o);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The next fetch is scheduled after both success and error, at the
                        // interval read from config at that moment.
                        getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                    }

                    @Override
                    public void onError(Object o) {
                        getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                    }
                });
            }
            cdnFetchBusiness.fetchCDNData(fetchMSGCdnUrl);
        } else if (useCdnFetchMSG && !TextUtils.isEmpty(itemFetchUrl) && TaoLiveConfig.fetchItemFromCDN()) {
            if (itemFetchBusiness == null) {
                itemFetchBusiness = new ItemFetchBusiness();
            }
            // The item helper's success callback expects a List of ShareGoodsListMessage; anything
            // else is ignored, but the next tick is still scheduled.
            itemFetchBusiness.fetchItemInfo(mLiveId, itemFetchUrl, new ItemFetchBusiness.DownLoadListener() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj instanceof List) {
                        List<ShareGoodsListMessage> itemExts = (List<ShareGoodsListMessage>) obj;
                        if (itemExts != null && itemExts.size() > 0) {
                            for (ShareGoodsListMessage itemExt : itemExts) {
                                postItemMessage(itemExt, false);
                            }
                        }
                    }
                    getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                }

                @Override
                public void onError(Object e) {
                    getCDNFetchInterval(TaoLiveConfig.fetchItemInterval());
                }
            });
        }
    }

    /**
     * Despite the name, this schedules the next CDN fetch. Removing first keeps at most one
     * pending tick even when start and a callback both schedule one.
     */
    private void getCDNFetchInterval(long fetchInterval) {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_GET_CDN_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MSG_GET_CDN_MESSAGE, fetchInterval);
    }

    /**
     * Same single-pending-tick rule for the comment poll.
     */
    private void getNextNewMessage(long delayTime) {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeMessages(MSG_GET_NEW_MESSAGE);
        mHandler.sendEmptyMessageDelayed(MSG_GET_NEW_MESSAGE, delayTime);
    }

    /**
     * Converts every goods entry with MsgUtil.parseLiveItem into one AuctionSliceItem and sends
     * it, followed by the original message for the Weex code. A null message or an empty goods
     * list sends nothing.
     */
    private void postItemSliceMessage(ShareGoodsListMessage sliceMsg) {
        if (sliceMsg != null && sliceMsg.goodsList != null && sliceMsg.goodsList.length > 0) {
            AuctionSliceItem result = new AuctionSliceItem();
            result.liveItemDOList = new ArrayList<com.taobao.taolive.sdk.model.common.LiveItem>();
            for (ShareGoodMessage item : sliceMsg.goodsList) {
                LiveItem liveItem = MsgUtil.parseLiveItem(item);
                result.liveItemDOList.add(liveItem);
            }
            mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS, result);
            mMessageListener.onMessageReceived(MSG_TYPE_SLICE_GOODS_FOR_WEEX, sliceMsg);
        }
    }

    /**
     * CDN-side entry point: no TLiveMsg is available, so only the CDN variants of the dispatch
     * below apply.
     */
    private void postItemMessage(ShareGoodsListMessage itemExt, boolean isPM) {
        postItemMessage(null, itemExt, isPM);
    }

    /**
     * Deduplicates by the first goods entry's extendVal "msgUuid". For a uuid already seen, a push
     * copy is reported as MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID and a CDN copy is dropped
     * silently; a new uuid is recorded and dispatched; a missing uuid is dispatched for pushes but
     * dropped for CDN. Example: a push with uuid "u1" is dispatched and recorded, so a later CDN
     * copy of "u1" produces nothing.
     */
    private void postItemMessage(TLiveMsg powerMessage, ShareGoodsListMessage itemExt, boolean isPM) {
        if (itemExt != null && itemExt.goodsList != null && itemExt.goodsList.length > 0) {
            // Step 105 with true marks a push that passed the goods-list check.
            if (isPM) {
                doFullLink(powerMessage, 105, true);
            }
            if (itemExt.goodsList != null && itemExt.goodsList[0] != null) {
                if (cdnMsgQueue == null) {
                    queueSize = TaoLiveConfig.getCDNQueueSize();
                    cdnMsgQueue = new ArrayDeque<>(queueSize);
                }
                Map<String, String> extendVal = itemExt.goodsList[0].extendVal;
                if (extendVal != null) {
                    String uuid = extendVal.get(TYPE_MSG_UUID);
                    // Step 199 and commitSuccess mark a push that arrived after its CDN copy; the
                    // method returns without PRODUCT_LIST so listeners do not see the item twice.
                    if (!TextUtils.isEmpty(uuid) && cdnMsgQueue.contains(uuid)) {
                        if (powerMessage != null) {
                            doFullLink(powerMessage, 199, true);
                            StabilityManager.getInstance().commitSuccess("liveroomItemMsg");
                            if (mMessageListener != null) {
                                mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN_INVALID, powerMessage);
                            }
                        }
                        return;
                    } else if (!TextUtils.isEmpty(uuid) && !cdnMsgQueue.contains(uuid)) {
                        addItemUUid(uuid);
                        Map<String, String> props = StabilityManager.getInstance().getCommonPowerMsgUtPrams(powerMessage);
                        props.put("itemId", itemExt.goodsList[0].itemId);
                        props.put("type", !isPM ? "CDN" : "PM");
                        StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch", "ItemInfoArrivalFirst", props);
                        if (powerMessage != null) {
                            doFullLink(powerMessage, 106, true);
                        }
                    } else if (TextUtils.isEmpty(uuid) && !isPM) {
                        return;
                    }
                }


            }
            // Items with no extendVal, or with a null first entry, reach here without any
            // deduplication.
            if (mMessageListener != null) {
                mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST, itemExt);
                // Every accepted item goes out as MSG_TYPE_PRODUCT_LIST with the parsed item,
                // followed by a source-specific code: WITH_CDN carries the parsed item, WITH_PM
                // carries the original TLiveMsg. The choice depends on whether powerMessage is
                // null, not on isPM.
                if (powerMessage == null) {
                    mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_CDN, itemExt);
                } else {
                    mMessageListener.onMessageReceived(MSG_TYPE_PRODUCT_LIST_WITH_PM, powerMessage);
                }
            }
        } else {
            // A null item or an empty goods list is a failure: a push records step 105 with false,
            // and a non-null item is also reported with its JSON, with nothing sent to the
            // listener.
            if (powerMessage != null) {
                doFullLink(powerMessage, 105, false);
            }
            if (itemExt != null) {
                Map<String, String> props = StabilityManager.getInstance().getCommonPowerMsgUtPrams(powerMessage);
                props.put("status", "0");
                props.put("type", !isPM ? "CDN" : "PM");
                props.put("errorCode", "goodsMsg:" + JSON.toJSONString(itemExt));
                StabilityManager.getInstance().trackError("PM_STEP_ITEM_CHECK_GOOD_LIST:" + JSON.toJSONString(itemExt));
                StabilityManager.getInstance().commitFailed("liveroomItemMsg", JSON.toJSONString(props),
                        "PM_STEP_ITEM_CHECK_GOOD_LIST", "PM_STEP_ITEM_CHECK_GOOD_LIST");
            }
        }
    }

    protected boolean mHolderPM;
    protected IHeartParamsListener mHeartParamsListener;
    protected IPowerMessageInterceptor mPowerMessageInteceptor;

    /**
     * Consulted in handlePowerMessage after the AI-reply check and before any type decoding.
     */
    public interface IPowerMessageInterceptor {
        // 如果对消息做处理。不再继续向下分发
        public boolean onInterceptPowerMessage(TLiveMsg msg);
    }

    /**
     * Returns false until some item or auction uuid has caused the queue to be created.
     */
    public boolean containUUid(String uuid) {
        if (cdnMsgQueue != null) {
            return cdnMsgQueue.contains(uuid);
        } else {
            return false;
        }
    }

    /**
     * Creates the queue on first use and evicts the oldest uuid when it is full, but does not
     * check for an existing entry, so duplicate checks are the caller's job, as postItemMessage
     * does with contains() first. An empty uuid is ignored.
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
