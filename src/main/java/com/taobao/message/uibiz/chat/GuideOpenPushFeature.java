/*
 * Shows a one-time prompt in a chat asking the user to turn on system notifications, and tracks
 * clicks on it. On mount, a chain of checks sets isRemind true only for a conversation that is not
 * muted, uses a supported channel, runs on API 26 or higher, has notifications disabled, and is
 * outside the per-identity time window. The first newly created outgoing message then clears
 * isRemind and, one second later, inserts a system message with a clickable span and saves the
 * show time. Clicks on spans in messages whose id contains "guideOpenPush" are tracked, and a
 * config value of "0" for guideOpenPushSwitchV2 turns off both the prompt and the click tracking.
 */
package com.taobao.message.uibiz.chat;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.notification.inner.PushSwitch;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.statistic.CT;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Description : 指导用户开启推送提醒 的feature
 *
 */
@ExportExtension
public class GuideOpenPushFeature extends ChatBizFeature implements MessageService.EventListener{

    public static final String NAME = "extension.message.chat.GuideOpenPushFeature";

    private static final String TAG = "GuideOpenPushFeature";

    /**
     * Looked up per identity and data source on mount; the same instance must be used in
     * componentWillUnmount to remove this listener.
     */
    private IMessageService messageService;
    /**
     * the component for mMessageFlowComponent sending message
     */
    private MessageFlowContract.IMessageFlow mMessageFlowComponent;

    /**
     * Loaded from shared preferences on mount and overwritten with the current time each time the
     * prompt runs.
     */
    private long lastShowTime = 0;      // 上次弹出的时间
    /**
     * True only when every mount-time check passes; onMessageSend clears it, so each mount inserts
     * at most one prompt.
     */
    private boolean isRemind = false;   // 是否指导过该会话

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup) {
        super.componentWillMount(absComponentGroup);

        messageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource) ;

        messageService.addEventListener(this) ;

        // The message flow arrives asynchronously and may still be null when the delayed insert
        // runs, which is why that code checks for null.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowContract.IMessageFlow.class).subscribe(iMessageFlow -> {
            mMessageFlowComponent = iMessageFlow;
        }, throwable -> MessageLog.e(TAG,throwable.toString())));

        // 已经设置消息免打扰的，不走 开启推送的逻辑，直接不做引导。
        if ((mConversation.getRemindType() & 1) != 0) {
            // Every early return in this method leaves isRemind at its initial false, so no prompt
            // is shown.
            return ;
        }

        // 非支持的渠道，除了推送功能的渠道也不引导
        if ( !(PushSwitch.getInstance(mIdentity).bcEnable && TextUtils.equals(mConversation.getChannelType(),"im_bc")
                || (PushSwitch.getInstance(mIdentity).ccEnable && TextUtils.equals(mConversation.getChannelType(),"im_cc")
                && TextUtils.equals(mConversation.getConversationIdentifier().getEntityType(),"U"))
                || (PushSwitch.getInstance(mIdentity).ccGroupEnable && TextUtils.equals(mConversation.getChannelType(),"im_cc")
                && TextUtils.equals(mConversation.getConversationIdentifier().getEntityType(),"G")) ) ) {
            // Reached unless one of three cases holds: an "im_bc" channel with bcEnable set, an
            // "im_cc" channel with entity type "U" and ccEnable set, or an "im_cc" channel with
            // entity type "G" and ccGroupEnable set.
            return ;
        }

        // Android 8.0 一下系统版本不做引导
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ;
        }

        // 系统层面已经打开推送，不去引导提醒
        if (NotificationManagerCompat.from(Env.getApplication()).areNotificationsEnabled()) {
            return ;
        }

        // 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms.
        long guideShowOpenPushTimeWindow = 1000L * 60 * 60 * 24 * 7;  // 默认是7天，可通过配置中心配置

        // The default is passed as that number in text form, so a missing config entry still
        // yields 7 days; a configured value is read as milliseconds.
        String showTimeWinsow = ConfigCenterManager.getBusinessConfig("guideOpenPushTimeWindow", guideShowOpenPushTimeWindow+""); // 通过配置中心配置判断，几天以内只给一次提醒开启推送
        if (!TextUtils.isEmpty(showTimeWinsow)) {
            try {
                // A non-numeric value throws, and the catch keeps the 7-day default.
                guideShowOpenPushTimeWindow = Long.parseLong(showTimeWinsow);
            } catch (Throwable t) {
                t.getStackTrace();
            }
        }

        // The key is prefixed with the identity, so all conversations of one identity share a
        // single window; a stored value of 0 means never shown, which makes the difference below
        // exceed any window.
        lastShowTime = SharedPreferencesUtil.getLongSharedPreference(mIdentity + "guideShowOpenPushTime", 0);
        // Example: shown 3 days ago gives 259,200,000 < 604,800,000, so no prompt.
        if (System.currentTimeMillis() - lastShowTime < guideShowOpenPushTimeWindow) {   // 在规定时间内不再弹出提醒
            isRemind = false;
            return ;
        }
        isRemind = true;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        messageService.removeEventListener(this) ;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only sends and span clicks are examined; every path returns false, so no event is
        // consumed here.
        if (!TextUtils.equals(event.name,"send") && !TextUtils.equals(event.name,"MPMMIEventBubbleSpanClicked")) {
            return false;
        }
        if (TextUtils.equals("0", ConfigCenterManager.getBusinessConfig("guideOpenPushSwitchV2", "1"))) {
            return false;
        }

        if (TextUtils.equals(event.name,"MPMMIEventBubbleSpanClicked")) {
            // The clicked bubble's view object is read from the event data under "MPMMLMessageVO".
            MessageVO messageVO = (MessageVO) event.data.get("MPMMLMessageVO");
            if (messageVO == null) {
                return false;
            }
            Message originMessage = (Message) messageVO.originMessage;
            // Matches the MsgCode given to the inserted prompt, so the click is recorded only for
            // the guide message.
            if (originMessage != null && originMessage.getCode() != null && !TextUtils.isEmpty(originMessage.getCode().getMessageId())
                    && originMessage.getCode().getMessageId().contains("guideOpenPush")) {
                UTWrapper.recordClick("Page_Chat", CT.Button, "PushRecall_Go_"+getRecordName(), mConversation.getConversationIdentifier().getBizType(), null);
            }
        }
        return false;
    }

    /**
     * The listener interface requires these callbacks; only onMessageSend reacts.
     */
    @Override
    public void onMessageArrive(List<Message> list) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
        if (TextUtils.equals("0", ConfigCenterManager.getBusinessConfig("guideOpenPushSwitchV2", "1"))) {
            return ;
        }
        // Only the first progress entry is inspected, and only message creation counts, so later
        // progress updates for the same send do nothing.
        if (list.get(0) != null && list.get(0).isNewMessageCreate()) { // 发消息时候才出现指引条。
            if (isRemind) {     // 该会话没有被提醒过的
                // Cleared before the delay, so a second send within that second cannot schedule
                // another prompt.
                isRemind = false;
            } else {
                return ;
            }

            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The time is stored before the message flow is checked, so the window
                    // restarts even if nothing is inserted.
                    lastShowTime = System.currentTimeMillis();
                    SharedPreferencesUtil.addLongSharedPreference(mIdentity + "guideShowOpenPushTime", lastShowTime);

                    String hintStr = "不想错过"+getRecordName()+"最新回复? 点我开启提醒>>";
                    ActivePart activePart = new ActivePart();
                    // The span starts at "点我" and its length of 8 runs to the end of hintStr.
                    activePart.index = hintStr.lastIndexOf("点我");
                    activePart.length = 8;      // 覆盖"点我开启提醒>>"
                    activePart.url = "https://settings.example/msg_im_settings?wh_weex=true";

                    if (mMessageFlowComponent != null) {    // 插入一条系统提醒消息。
                        Message insertMessage = NewMessageBuilder.createSystemMessage(hintStr, null, Arrays.asList(activePart), mConversation.getConversationCode());
                        insertMessage.setCode(new MsgCode("guideOpenPush"));
                        insertMessage.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
                        // Send time is in milliseconds and sort time in microseconds, e.g. 1,700
                        // ms becomes 1,700,000.
                        insertMessage.setSortTimeMicrosecond(insertMessage.getSendTime() * 1000);
                        // Sender and receiver are both the conversation's own target id.
                        insertMessage.setSender(Target.obtain("3", mConversation.getConversationIdentifier().getTarget().getTargetId()));
                        insertMessage.setReceiver(Target.obtain("3", mConversation.getConversationIdentifier().getTarget().getTargetId()));
                        mMessageFlowComponent.sendMemoryMessage(insertMessage);

                        // An exposure is recorded only when the prompt was actually inserted.
                        UTWrapper.recordExpose("Page_Chat", "PushRecall_Show_"+getRecordName(), mConversation.getConversationIdentifier().getBizType(), null);
                    } else {
                        MessageLog.e(TAG, " mMessageFlowComponent is null ");
                    }
                }
            },1000);
        }
    }

    /**
     * Returns one label for "im_cc" group conversations, another for other "im_cc" conversations,
     * and a third for every other channel; it is used in both the hint text and the tracking
     * names.
     */
    private String getRecordName(){
        String name = "客服";
        if(TextUtils.equals(mConversation.getChannelType(),"im_cc")){
            name = TextUtils.equals(mConversation.getConversationIdentifier().getEntityType(), "G")? "群友" : "好友";
        }
        return name;
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
