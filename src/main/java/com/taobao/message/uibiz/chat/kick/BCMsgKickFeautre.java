/*
 * Handles the kick action on chat messages (踢一踢) when a config switch enables it, through two
 * bubble events. A side click on a message whose kick type is 2 sends a request with message,
 * conversation and account details through BCMsgKickHelper. On a non-null result it posts a system
 * message marked with the kick tag, and when the code is positive it also updates the original
 * message. Tapping the action in such a system message deletes that message when the event reports
 * success. Both paths are debounced separately and tracked with UTWrapper, and events not consumed
 * fall through to super.handleEvent.
 */
package com.taobao.message.uibiz.chat.kick;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.taobao.message.account.AccountUtils;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.kick.mtop.RosefinchRobotMsgData;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

/*
 * 踢一踢
 */
@ExportExtension
public class BCMsgKickFeautre extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.BCMessageKick";
    /**
     * Tag passed to sendSystemMessage. Later it is compared, ignoring case, with the
     * MPMMIEventBubbleSpanWxActionKey value in a message's localExt to recognise kick system
     * messages.
     */
    private static final String EVENT_BUBBLE_SPAN_WX_ACTION_KEY_KICK = "wx_action_key_kick";
    /**
     * Minimum gap in milliseconds between accepted clicks. Each event type keeps its own
     * timestamp.
     */
    public static final long CLICK_INTERVAL_TIME = 1000;
    public static final String TAG = "BCMessageKickFeautre";

    /**
     * Uptime of the last accepted kick click and of the last accepted system-message action. Both
     * start at 0.
     */
    private long kickTime;
    private long actionTime;
    private boolean isOpenMessageKick;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);

        //默认开
        String switchValue = ConfigCenterManager.getConfig("message_box_switch", "downvoteMsgEnable", "1");
        // The default "1" keeps the feature on when the config is absent. Any other value,
        // compared ignoring case, turns it off. The flag is read only at mount.
        isOpenMessageKick = (switchValue.equalsIgnoreCase("1"));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        if (isOpenMessageKick) { // 开了Kick功能
            if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.ExtPlaceSideClick")) { // 普通消息点击事件
                try {
                    // A click within 1000 ms of the last accepted one is consumed without any
                    // action. For example, with kickTime at 5000 and the current time at 5600, the
                    // gap of 600 is under 1000, so the method returns true. uptimeMillis is not
                    // affected by changes to the wall clock.
                    if ((SystemClock.uptimeMillis() - kickTime) < CLICK_INTERVAL_TIME) {
                        return true;
                    }
                    // The timestamp is taken before the message is inspected, so clicks on
                    // messages that cannot be kicked also restart the window.
                    kickTime = SystemClock.uptimeMillis();

                    if (event.data != null && event.data.containsKey("message")) { // 普通消息
                        MessageVO<?> messageVO = (MessageVO<?>)event.data.get("message");
                        final Message message = (Message)messageVO.originMessage;

                        // localExt 中的 msg_kick_type 优先于 ext
                        int msgKickType = ((Long)message.getExt().get("msg_kick_type")).intValue();
                        // The ext value is cast to Long. If it is missing, the resulting exception
                        // is caught below and the event goes on to super.handleEvent.
                        if (message.getLocalExt().containsKey("msg_kick_type")) {
                            msgKickType = ((Long)message.getLocalExt().get("msg_kick_type")).intValue();
                        }

                        // Only type 2 sends a request. Other types are still consumed by the
                        // return below, and nothing is sent for them.
                        if (2 == msgKickType) {
                            RosefinchRobotMsgData data = new RosefinchRobotMsgData();
                            data.actionType = 1;
                            data.senderNick = (String)message.getExt().get("sender_nick");
                            data.msgId = message.getCode().getMessageId();
                            data.msgTime = messageVO.sendTime;
                            data.cvsId = mConversation.getConversationCode();
                            data.setSenderUid(message.getSender().getTargetId());
                            data.setMainAccountUid(mTarget.getTargetId());
                            data.setMainAccountNick(mTargetNick);
                            data.setReceiverNick(message.getExt().get("receiver_nick"));
                            data.setShopId(((Map<String, String>)mConversation.getViewMap().get("profileExt")).get("shopId"));
                            // A null actionCode is ignored. Any other code posts a system message,
                            // and a code above 0 also updates the clicked message. An error only
                            // shows a short toast.
                            BCMsgKickHelper.reqRosefinchRobotMsgOp(data, new DataCallback<Integer>() {
                                @Override
                                public void onData(Integer actionCode) {
                                    if (actionCode != null) {
                                        String receiverNick = String.valueOf(message.getExt().get("receiver_nick"));
                                        String senderNick = String.valueOf(message.getExt().get("sender_nick"));
                                        BCMsgKickHelper.sendSystemMessage(actionCode, receiverNick, senderNick, mConversation.getConversationCode(),
                                            mIdentity, mDataSource, EVENT_BUBBLE_SPAN_WX_ACTION_KEY_KICK);
                                        if (actionCode > 0) {
                                            BCMsgKickHelper.updateMessage(message);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                    Toast.makeText(Env.getApplication(),"请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                            // The click is tracked as soon as the request is issued, whatever its
                            // outcome.
                            recordKickClick(message);
                        }
                    }

                    // Consumed even when the event carries no message.
                    return true;
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        e.printStackTrace();
                    }
                    MessageLog.e(TAG, ">>>>>>> EVENT_MSG_ACTION_KICK  error :" + e.getMessage());
                }
            } else if (CommonBizFeature.equalsEvent(event, "MPMMIEventBubbleSpanWxAction")) { // 系统消息卡片回调
                if ((SystemClock.uptimeMillis() - actionTime) < CLICK_INTERVAL_TIME) {
                    return true;
                }
                actionTime = SystemClock.uptimeMillis();

                Map<String, Object> data = ((Map<String, Object>)event.data);
                if (null != data && data.containsKey("message")) {
                    try {
                        MessageVO<?> messageVO = (MessageVO<?>)event.data.get("message");
                        Message message = (Message)messageVO.originMessage;
                        if (message.getLocalExt().containsKey("MPMMIEventBubbleSpanWxActionKey")  //是系统消息
                            && EVENT_BUBBLE_SPAN_WX_ACTION_KEY_KICK.equalsIgnoreCase(String.valueOf(message.getLocalExt().get("MPMMIEventBubbleSpanWxActionKey")))) {

                            // The success value is unboxed from Object. If it is absent, the
                            // exception is caught below, and the system message stays in place.
                            boolean success = (boolean)event.data.get("success");
                            if (success) {
                                //删掉系统踢一踢的消息
                                BCMsgKickHelper.deleteSystemMessage(mIdentity, mDataSource, message);
                            }
                            // Tracked whether or not the message was deleted.
                            recordKickSystemMsgClick(message);
                            return true;
                        }
                    } catch (Exception e) {
                        if (Env.isDebug()) {
                            e.printStackTrace();
                        }
                        MessageLog.e(TAG, ">>>>>>> EVENT_BUBBLE_SPAN_WX_ACTION  error :" + e.getMessage());
                    }
                }
            }
        }

        return super.handleEvent(event);
    }

    /**
     * Builds the tracking fields for a kick click. String.valueOf turns a missing shopId into the
     * text "null" instead of failing.
     */
    private void recordKickClick(Message message) {
        Map<String, String> ext = new HashMap<>();
        ext.put("messageId", message.getCode().getMessageId());
        ext.put("conversationId", mConversation.getConversationCode());
        ext.put("sendTime", String.valueOf(message.getSendTime()));
        ext.put("shopId", String.valueOf(((Map<String, String>)mConversation.getViewMap().get("profileExt")).get("shopId")));
        ext.put("buyerId", AccountUtils.getUserId(mIdentity));
        UTWrapper.recordClick("Page_Chat",
            CT.Button, "Page_Chat_Button-Downvote-Click", mConversation.getConversationIdentifier().getBizType(), ext);
    }

    /**
     * Tracks a tap on a kick system message. The type comes from kick_send_system_msg_type in the
     * message's localExt, and no message id is recorded.
     */
    private void recordKickSystemMsgClick(Message message) {
        Map<String, String> ext = new HashMap<>();
        ext.put("conversationId", mConversation.getConversationCode());
        ext.put("sendTime", String.valueOf(message.getSendTime()));
        ext.put("shopId", String.valueOf(((Map<String, String>)mConversation.getViewMap().get("profileExt")).get("shopId")));
        ext.put("buyerId", AccountUtils.getUserId(mIdentity));
        ext.put("type", String.valueOf(message.getLocalExt().get("kick_send_system_msg_type")));
        UTWrapper.recordClick("Page_Chat",
            CT.Button, "Page_Chat_Button-DownvoteSystemMsg-Click", mConversation.getConversationIdentifier().getBizType(),  ext);
    }
}
