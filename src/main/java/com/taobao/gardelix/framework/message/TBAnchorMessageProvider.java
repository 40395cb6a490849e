/*
 * Routes live-room messages by their incoming type code to the inherited listener under this
 * provider's own codes, and hands every unmatched type to the base MessageProvider. Depending on
 * the case, the payload reaches the listener in one of three forms: the raw bytes decoded to a
 * String, that String parsed into a LiveNotifyMessage, or the TLiveMsg itself unchanged. Every
 * case does nothing when no listener is set, so messages of those types are then dropped rather
 * than passed to the base class.
 */
package com.taobao.gardelix.framework.message;

import com.alibaba.fastjson.JSON;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageProvider;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class TBAnchorMessageProvider extends MessageProvider {
    /**
     * These are the codes handed to the listener, and several differ from the incoming type they
     * translate; for example, incoming 133331 is reported as 70001.
     */
    public static final int MSG_TYPE_ITEM_RECOGNIZER = 70001;
    public static final int MSG_TYPE_TAOLIVE_MEDIA_INTERACT_MESSAGE = 70002; // 直播分发互动消息
    public static final int MSG_TYPE_LIVE_NOTIFY = 70003; // 直播房间通用推送消息
    public static final int MSG_TYPE_ONLINE_TOP = 70004; // 在线用户排行榜
    public static final int MSG_TYPE_TOP_CHAT = 70005; // 直播间顶部文字
    public static final int MSG_TYPE_DUKE_GIFT = 70006;
    /**
     * This code, TOP_GOOD, UNTOP_GOOD and UPDATE_GOOD each equal the incoming type value they are
     * reported for.
     */
    public static final int MSG_TYPE_CHATROOM_INFO = 880000258; // 房间概要信息
    public static final int MSG_TYPE_TOP_GOOD = 10131;
    public static final int MSG_TYPE_GIFT_BOARD = 70007;//连赠礼物排行


    public static final int MSG_TYPE_UNTOP_GOOD = 10132;
    public static final int MSG_TYPE_ADD_GOOD = 10008;
    public static final int MSG_TYPE_UPDATE_GOOD = 10160;

    private static final String TAG = "TBAnchorMessageProvider";

    /**
     * Forwards every argument unchanged, in the same order, to MessageProvider.
     */
    public TBAnchorMessageProvider(int providerId, String liveId, String topicId,
                                   String accountPage, boolean shouldFetchHistory,
                                   boolean isLimitFlood,
                                   boolean shouldFilterUser,
                                   boolean shouldEnableScroll,
                                   boolean shouldEnableFavor,
                                   boolean isImeiExported,
                                   MessageCenter.MessageListener messageListener) {
        super(providerId, liveId, topicId, accountPage, shouldFetchHistory, isLimitFlood, shouldFilterUser, shouldEnableScroll, shouldEnableFavor, isImeiExported, messageListener);
    }

    @Override
    protected void handleLiveMsg(TLiveMsg msg) {
        switch (msg.type) {
            case 133331:
                if (listener != null) {
                    // new String(byte[]) decodes with the platform default charset.
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_ITEM_RECOGNIZER, payload);
                }
                break;
            case 151001:
                if (listener != null) {
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_TAOLIVE_MEDIA_INTERACT_MESSAGE, payload);
                }
                break;
            case 12321:
                if (listener != null) {
                    String payload = new String(msg.data);
                    // Cases 12321 and 12322 both parse into LiveNotifyMessage and differ only in
                    // the code they report. A fastjson parse exception from here is not caught in
                    // this method.
                    LiveNotifyMessage notifyMessage = JSON.parseObject(payload, LiveNotifyMessage.class);
                    listener.onMessageReceived(MSG_TYPE_LIVE_NOTIFY, notifyMessage);
                }
                break;
            case 10088:
                if (listener != null) {
                    // The whole TLiveMsg is passed on, so the listener reads its fields itself;
                    // 18782 and 18790 are handled the same way.
                    listener.onMessageReceived(MSG_TYPE_ONLINE_TOP, msg);
                }
                break;
            case 12322:
                if (listener != null) {
                    String payload = new String(msg.data);
                    LiveNotifyMessage topChat = JSON.parseObject(payload, LiveNotifyMessage.class);
                    listener.onMessageReceived(MSG_TYPE_TOP_CHAT, topChat);
                }
                break;
            case 18782:
                if (listener != null) {
                    listener.onMessageReceived(MSG_TYPE_DUKE_GIFT, msg);
                }
                break;

            case 880000258:
                if (listener != null) {
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_CHATROOM_INFO, payload);
                }
                break;
            case 10131:
                if (listener != null) {
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_TOP_GOOD, payload);
                }
                break;

            case 18790:
                if (listener != null) {
                    listener.onMessageReceived(MSG_TYPE_GIFT_BOARD, msg);
                }
                break;
            case 61001:
                if (listener != null) {
                    // Reported under the literal 61001, the same value as the incoming type, since
                    // no named constant is used for it.
                    listener.onMessageReceived(61001, msg);
                }
                break;
            case 10132:
                if (listener != null) {
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_UNTOP_GOOD, payload);
                }
                break;
            case 10160:
                if (listener != null) {
                    String payload = new String(msg.data);
                    listener.onMessageReceived(MSG_TYPE_UPDATE_GOOD, payload);
                }
                break;
            default:
                // Any other type goes to the base class handling, including 10008, the value of
                // MSG_TYPE_ADD_GOOD.
                super.handleLiveMsg(msg);
                break;

        }
    }
}
