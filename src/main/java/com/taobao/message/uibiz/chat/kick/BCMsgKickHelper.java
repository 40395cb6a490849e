/*
 * Sends a kick on a robot message to a remote service and turns the returned action code into a
 * local system message. It also marks or removes stored messages for the chat UI. The action code
 * that reqRosefinchRobotMsgOp hands to its callback is the key that sendSystemMessage looks up, as
 * a string, in the configured text map. The first sendSystemMessage call parses that map into a
 * static field, and all later calls share it. updateMessage writes MSG_KICK_TYPE_SHOW into a
 * message's localExt, and BCMsgKickMessageConvert reads that value to pick the icon.
 */
package com.taobao.message.uibiz.chat.kick;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.chat.kick.mtop.MtopTaobaoWirelessRosefinchRobotMsgOpRequest;
import com.taobao.message.uibiz.chat.kick.mtop.RosefinchRobotMsgData;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BCMsgKickHelper {
    private static final String TAG = "MessageKickHelper";
    public static final String MSG_KICK_TYPE = "msg_kick_type";
    public static final String KICK_SEND_SYSTEM_MSG_TYPE = "kick_send_system_msg_type";
    /**
     * Filled from the config center on the first sendSystemMessage call and reused afterwards, so
     * config changes after that call are not seen; its keys are action codes written as strings.
     */
    private static Map mSystemMsg;
    /**
     * Fallback config with two entries: key "1" has only nomalText, and key "2" adds a linkText
     * that sendLocalMessages turns into a tappable span.
     */
    private static final String DEF_SYSTEM_MSG = "{\"1\":{\"nomalText\":\"抱歉未解决问题，尝试换个问法吧\"},\"2\":{\"nomalText\":\"抱歉未解决您的问题，\",\"linkText\":\"点此联系人工客服\"}}";

    public static final int ROSEFINCH_ROBOT_MSG_OP_TYPE_KICK = 1;
    // actionCode
    // 1：未解决问题，尝试换个问法吧
    // 2：未解决问题，点此联系人工客服
    // 3：仅触发踩消息，没有任何信息下发
    public static final int ACTION_CODE_NO_MANUAL_ANSWERING = 1;
    public static final int ACTION_CODE_MANUAL_ANSWERING = 2;
    /**
     * Codes 3 and 4 have no entry in the default config, so sendSystemMessage sends nothing for
     * them unless the config center supplies those keys.
     */
    public static final int ACTION_CODE_FEEDBACK = 3;
    public static final int ACTION_CODE_FEEDBACK_AND_MANUAL_ANSWERING = 4;

    /**
     * Values stored under MSG_KICK_TYPE. BCMsgKickMessageConvert shows no icon for NO_SHOW and a
     * different drawable for each of SHOW_DEF and SHOW; updateMessage writes SHOW.
     */
    public static final int MSG_KICK_TYPE_NO_SHOW = 1;
    public static final int MSG_KICK_TYPE_SHOW_DEF = 2;
    public static final int MSG_KICK_TYPE_SHOW = 3;

    /**
     * Copies every field of data into the request and starts it. On success the callback gets the
     * response's actionCode and then onComplete. On either error path it gets the response's ret
     * code and message. With a null callback the request is still sent, but its result is dropped.
     */
    public static void reqRosefinchRobotMsgOp(final RosefinchRobotMsgData data, final DataCallback<Integer> callback) {
        final MtopTaobaoWirelessRosefinchRobotMsgOpRequest request = new MtopTaobaoWirelessRosefinchRobotMsgOpRequest();
        request.setActionType(data.actionType);
        request.setSenderNick(data.senderNick);
        request.setCvsId(data.cvsId);
        request.setMsgId(data.msgId);
        request.setMsgTime(data.msgTime);
        request.setExt(data.ext);
        final MtopBusiness listMtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        listMtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing the response and calling back happen on a thread-pool thread, not on the
                // listener's thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            JSONObject json = mtopResponse.getDataJsonObject();
                            // Stays 0 when the response data has no integer actionCode, and that 0
                            // is still passed to onData; 0 matches no key in the default config.
                            int actionCode = 0;
                            try {
                                actionCode = json.getInt("actionCode");
                            } catch (JSONException e) {
                                if (Env.isDebug()) {
                                    e.printStackTrace();
                                }
                            }
                            callback.onData(actionCode);
                            callback.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // On the error paths only onError reaches the callback; onComplete is not called.
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });
        listMtopBusiness.startRequest();
    }

    /**
     * @param actionCode 1：未解决问题，尝试换个问法吧
     *                   2：未解决问题，点此联系人工客服
     */
    public static void sendSystemMessage(int actionCode, String fromLongNick, String robotLongNick, String convCode,
                                         String identifier, String identifierType, String wxActionKey) {
        // The config is parsed with fastjson, so each value in the map comes back as a fastjson
        // JSONObject, which the cast below relies on.
        if (mSystemMsg == null) {
            String downvoteSystemMsg = ConfigCenterManager.getConfig("message_box_switch",
                      "downvoteSystemMsg", DEF_SYSTEM_MSG);
            mSystemMsg = JSON.parseObject(downvoteSystemMsg,Map.class);
        }
        SystemMsg msg = null;
        // Example: actionCode 2 gives key "2", whose default entry has both texts, so a system
        // message with a link is sent; actionCode 3 gives key "3", which has no default entry, so
        // nothing is sent.
        String key = String.valueOf(actionCode);
        if (mSystemMsg.containsKey(key)){
            com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) mSystemMsg.get(key);
            msg = new SystemMsg();
            msg.nomalText = obj.getString("nomalText");

            // When linkText is absent it keeps its empty default, and sendLocalMessages then
            // builds no clickable span.
            if (obj.containsKey("linkText")) {
                msg.linkText = obj.getString("linkText");
            }
        }
        if (msg != null) {
            sendLocalMessages(msg, fromLongNick, robotLongNick, convCode, identifier, identifierType, wxActionKey, actionCode);
        }
    }

    /**
     * Builds one system message for conversation convCode and passes it to the message service's
     * sendLocalMessages. The service is resolved by identifier and identifierType, and nothing
     * happens when that service returns no message service.
     */
    private static void sendLocalMessages(SystemMsg msg, String fromLongNick, String robotLongNick, String convCode,
                     String identifier, String identifierType, String wxActionKey, int actionCode) {
        IDataSDKServiceFacade service = GlobalContainer.getInstance().get(
                IDataSDKServiceFacade.class, identifier, identifierType);
        IMessageServiceFacade iMessageService = service.getMessageService();
        if (iMessageService != null) {
            // linkText is appended after nomalText, so the link text is always the tail of
            // content.
            String content = msg.nomalText + msg.linkText;
            ActivePart bubblePart = null;
            if (!TextUtils.isEmpty(msg.linkText)) {
                bubblePart = new ActivePart();
                // lastIndexOf finds the appended copy even if nomalText contains the same text.
                // With the default code-2 entry, nomalText has 10 characters and linkText has 8,
                // which gives index 10 and length 8.
                bubblePart.index = content.lastIndexOf(msg.linkText);
                bubblePart.length = msg.linkText.length();
                bubblePart.color = Color.parseColor("#ff5000");
                // The span opens a conversation URL with fromLongNick as fromId and robotLongNick
                // as toId.
                bubblePart.url = String.format("wangx://p2sconversation/package?serviceType=cloud_auto_reply&bizType=1&requireIntervention=true&fromId=%1$s&toId=%2$s&clientMock=true",
                        fromLongNick, robotLongNick);
            }
            SendMessageModel msgModel = SendMessageBuilder.createSystemMessage(content,
                    null, bubblePart != null ? Collections.singletonList(bubblePart):null, convCode);
            // These localExt entries are stored with the message: the span's wx action key, a
            // coming-tips flag, the action code under KICK_SEND_SYSTEM_MSG_TYPE recording which
            // code produced the message, and a system style marker.
            msgModel.getLocalExt().put("MPMMIEventBubbleSpanWxActionKey", wxActionKey);
            msgModel.getLocalExt().put("message_notify_show_coming_tips", true);
            msgModel.getLocalExt().put(KICK_SEND_SYSTEM_MSG_TYPE, actionCode);
            msgModel.getLocalExt().put("SystemStyleType", 1);
            iMessageService.sendLocalMessages(Collections.singletonList(msgModel), null, null);
        }
    }

    /**
     * Text pair for one config entry; both fields start empty, so an entry without linkText yields
     * content equal to nomalText and no span.
     */
    static class SystemMsg {
        public String nomalText = "";
        public String linkText = "";
    }

    /**
     * Deletes the given message from the store resolved by identifier and identifierType; when no
     * message service is available it does nothing.
     */
    public static void deleteSystemMessage(String identifier, String identifierType, Message message) {
        IDataSDKServiceFacade service = GlobalContainer.getInstance().get(
                IDataSDKServiceFacade.class, identifier, identifierType);
        IMessageServiceFacade iMessageService = service.getMessageService();
        if (iMessageService != null) {
            iMessageService.deleteMessage(Collections.singletonList(message), null, null);
        }
    }

    /**
     * Writes MSG_KICK_TYPE_SHOW into the localExt of the message matched by code and conversation
     * code, in the im_bc store for the current identifier. BCMsgKickMessageConvert prefers this
     * localExt value over ext, so the bubble switches to the SHOW drawable. The outcome is only
     * logged.
     */
    public static void updateMessage(Message message) {
        IDataSDKServiceFacade service = GlobalContainer.getInstance().get(
                IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
        IMessageServiceFacade iMessageService = service.getMessageService();
        if (iMessageService != null) {
            HashMap<String, Object> updateMap = new HashMap<String, Object>();
            updateMap.put(MSG_KICK_TYPE, MSG_KICK_TYPE_SHOW);
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            messageUpdateData.setUpdateValue("localExt", updateMap);
            iMessageService.updateMessage(Collections.singletonList(messageUpdateData), null,
                    new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> messageUpdateData) {
                    MessageLog.d(TAG, ">>>>MSG_KICK_TYPE update >>>>>>");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {
                    MessageLog.e(TAG, ">>>>MSG_KICK_TYPE update error >>>>>>" + errorCode + errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
