/*
 * Message list layer for the merged marketing page. It mounts without a title, flags the
 * back-press notify event before passing it on, and watches bubble span clicks. A click on a label
 * inside a client-built system message does one of two things. The feedback label reports the
 * click, sends a remote feedback request and swaps the feedback message for a tip message. The
 * other label opens the merge settings dialog. All events still reach the parent layer.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import android.graphics.Color;

import com.taobao.message.chat.component.mergeforward.MessageListLayer;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.page.dialog.AuraDialogShowUtils;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.marketingmsg.mtop.MtopTaobaoMarketingMsgBadcaseFeedbackRequest;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@ExportComponent(name = MarketingMessageListLayer.NAME, preload = true, register = true)
public class MarketingMessageListLayer extends MessageListLayer {

    public static final String NAME = "layer.marking.message.list.chat";

    private static final String TAG = "MarkingMessageListLayer";
    /**
     * isAddTitle is set before super runs, so the parent mounts without its title.
     */
    @Override
    public void componentWillMount(Object fragment) {
        isAddTitle = false;
        super.componentWillMount(fragment);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if ("event.base.container.onBackPress".equals(event.name)) {
            MessageLog.e(TAG, "EVENT_ON_BACKPRESS");
            // The flag is set on the shared event object, so the parent and later receivers see it
            // already set.
            event.boolArg0 = true;
        }
        super.onReceive(event);
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Span clicks are inspected first, but the event still goes to the parent whatever the
        // outcome.
        if(TextUtils.equals(event.name, "MPMMIEventBubbleSpanClicked")){
            recordSpanClick(event);
        }
        return super.handleEvent(event);
    }

    /***
     *
     * client构造的系统消息，消息id前缀是MarkingSystemMessage或MarkingSystemSettingMessage：
     * 点击"快速反馈"：上报反馈，并把MarkingSystemMessage替换为关闭智能折叠的提示消息
     * 点击"关闭智能折叠"：弹出设置页
     */
    private void recordSpanClick(Event event){
        Map data = event.data;
        if(data == null){
            return;
        }
        MessageVO messageVO = (MessageVO) data.get("MPMMLMessageVO");
        if(messageVO == null){
            return;
        }
        Message message = (Message) messageVO.originMessage;
        if(message == null){
            return;
        }
        // Only messages whose ids contain one of the two client prefixes go on.
        // MarkingSystemSettingMessage does not contain MarkingSystemMessage, so the two kinds stay
        // distinct.
        if(!message.getCode().getMessageId().contains("MarkingSystemMessage")
            && !message.getCode().getMessageId().contains("MarkingSystemSettingMessage")){
            return;
        }
        // The clicked span's text picks the branch. Text that matches neither label does nothing
        // more.
        ActivePart activePart = (ActivePart) data.get("MPMMLText");
        final String text = activePart.text;
        if(TextUtils.equals(text, "快速反馈")){
            // The message's original data carries the feedback payload that becomes the request
            // data.
            String feedBack = (String) message.getOriginalData().get("feedBack");
            MessageLog.e(TAG, " feedBack  " + feedBack);
            Map<String, String> params = new HashMap();
            // Tracking params come from the page's runtime params targetId and conversation_code.
            params.put("targetId", getRuntimeContext().getParam().getString("targetId"));
            params.put("conversationId", getRuntimeContext().getParam().getString("conversation_code"));
            ChatTBSUtil.ctrlClick("MarkingMsg_Click_FeedBack", params);
            MtopTaobaoMarketingMsgBadcaseFeedbackRequest request = new MtopTaobaoMarketingMsgBadcaseFeedbackRequest();
            request.setData(feedBack);
            RemoteBusiness remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID());
            // The callbacks only log. The local message swap below runs whether or not the request
            // succeeds.
            remoteBusiness.registerListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    MessageLog.e(TAG, " MtopTaobaoMarketingMsgBadcaseFeedbackRequest success");
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    MessageLog.e(TAG, " MtopTaobaoMarketingMsgBadcaseFeedbackRequest onError "
                        + mtopResponse.getDataJsonObject() + " " + mtopResponse.getRetCode()
                        + " " + mtopResponse.getRetMsg());
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    MessageLog.e(TAG, " MtopTaobaoMarketingMsgBadcaseFeedbackRequest onSystemError "
                        + mtopResponse.getDataJsonObject() + " " + mtopResponse.getRetCode()
                        + " " + mtopResponse.getRetMsg());
                }
            });
            remoteBusiness.startRequest();
            // The list change is posted to the UI thread. It removes the first message whose id
            // contains MarkingSystemMessage, then adds the tip from buildSystemMessage through
            // sendMemoryMessage.
            UIHandler.post(new BaseRunnable() {
                @Override
                public void execute() {
                    List<MessageVO> messageVOS = messageFlowOpenComponent.getMessageVOList();
                    for(MessageVO vo : messageVOS){
                        if(((Message)vo.originMessage).getCode().getMessageId().contains("MarkingSystemMessage")){
                            messageFlowOpenComponent.removeMemoryMessage(vo);
                            break;
                        }
                    }
                    Message message = buildSystemMessage();
                    messageFlowOpenComponent.sendMemoryMessage(message);
                }
            });
        }else if(TextUtils.equals(text, "关闭智能折叠")){
            MessageLog.e(TAG, " 关闭智能折叠");
            Map params = new HashMap();
            // The settings dialog gets bizType plus the target's id and type, read from the
            // runtime params, where target is a serialized Target.
            params.put("bizType", getRuntimeContext().getParam().getInt("bizType"));
            Target target = (Target) getRuntimeContext().getParam().getSerializable("target");
            params.put("targetId", target.getTargetId());
            params.put("targetType", target.getTargetType());
            //弹窗设置页
            AuraDialogShowUtils.showDialog(getRuntimeContext().getContext(),
                getRuntimeContext().getIdentifier(), "markingMsgSetting", params);
            ChatTBSUtil.ctrlClick("MarkingMsg_Click_Close_Merge", new HashMap<String, String>());
        }
    }

    /**
     * Builds the replacement tip. The label's index is its last position in the tip text, here 4
     * with length 6, so characters 4 to 9 form the colored active span. The id uses the
     * MarkingSystemSettingMessage prefix plus the current millis. A click on it therefore reaches
     * the settings branch, and the removal loop above never matches it.
     */
    private Message buildSystemMessage(){
        String tipsContent = "你也可以关闭智能折叠，展示完整消息";
        String color = "关闭智能折叠";
        ActivePart feedbackActivePart = new ActivePart();
        feedbackActivePart.index = tipsContent.lastIndexOf(color);
        feedbackActivePart.length = color.length();
        feedbackActivePart.text = color;
        feedbackActivePart.color = Color.parseColor("#FF5F00");
        Message msg = NewMessageBuilder.createSystemMessage(tipsContent, null, Arrays.asList(feedbackActivePart, feedbackActivePart),
            getRuntimeContext().getParam().getString("conversation_code"));
        msg.setCode(new MsgCode("MarkingSystemSettingMessage" + System.currentTimeMillis()));
        msg.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        // Sort time is in microseconds: a send time of 1500 ms gives 1,500,000.
        msg.setSortTimeMicrosecond(msg.getSendTime() * 1000L);
        return msg;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

}
