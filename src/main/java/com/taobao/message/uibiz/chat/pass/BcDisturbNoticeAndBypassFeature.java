/*
 * Runs routing and notice checks for a business chat page. On mount it captures the message-flow
 * component, parses the launch params with BcPassParser, and asks IByPassService whether the chat
 * should be routed to another agent; on unmount it clears the routing context for the
 * conversation. When the first page of messages arrives, it sorts a copy newest-first. It may then
 * re-point the conversation to the last agent who replied, and may inject a local system tip
 * suggesting do-not-disturb. Clicks on that tip's link are tracked by spotting the marker the tip
 * stores in its local ext.
 */
package com.taobao.message.uibiz.chat.pass;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.datasdk.facade.bc.EServiceContact;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.bypass.NewByPassImpl;
import com.taobao.message.uibiz.chatparser.BcPassParser;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ExportExtension
public class BcDisturbNoticeAndBypassFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.DisturbMessageNotice";

    private static final String TAG = "BcDisturbNoticeAndBypassFeature";

    private static final String EXT_KEY = "disturbMessageNotice";

    private MessageFlowContract.IMessageFlow mMessageFlowComponent;

    private boolean isFirst = true;

    private static final String ONLINE_PROFILE_URL = "https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
    private static final String PRE_PROFILE_URL = "https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";

    private static final String KEY_TIME = "dispatchByLastMessageTime";
    private static final String KEY_SWITCH = "dispatchByLastMessageSwitch";

    private static final String KEY_NOTICE_SWITCH="disturbMessageNoticeSwitch";


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The message flow arrives asynchronously. Until it does, mMessageFlowComponent is null
        // and the do-not-disturb tip is logged and dropped instead of shown.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowContract.IMessageFlow.class).subscribe(iMessageFlow -> {
            this.mMessageFlowComponent = iMessageFlow;
        }, throwable -> {
            MessageLog.e(TAG, throwable.toString());
        }));
        MessageLog.e(TAG,"componentWillMount");
        //进会话的时候执行，做客服分流
        IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
        if (byPassService != null) {
            // Parsing runs first, so the bypass check sees mParam in the state BcPassParser leaves
            // it.
            BcPassParser.parser(mParam);
            byPassService.checkNeedByPass(mParam, mConversation);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Assumes mConversation is non-null at unmount.
        NewByPassImpl.getInstance(mIdentity, mDataSource).clearConversationContext(mConversation.getConversationCode());
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name,"event.message.first.page")) {
            List<Message> list = (List<Message>) event.object;
            MessageLog.e(TAG, "receive event " + event.name);
            // Only a page that is empty on the very first delivery is skipped. After any non-empty
            // page, later empty pages pass through; both checks then return early, because no
            // message is found and the size is under 5.
            if (list == null || (list.size() == 0 && isFirst)) {
                return false;
            }
            isFirst = false;
            List<Message> arrays = new ArrayList<>();
            arrays.addAll(list);
            // Sorting a copy leaves the event's own list order untouched, and the dispatch check
            // runs before the notice check.
            Collections.sort(arrays, messageBigComparator); //按时间降序
            dealBcDispatchTargetId(arrays);
            dealDisturbMessageNotice(arrays);
        }else if(TextUtils.equals(event.name,"MPMMIEventBubbleSpanClicked")){
            recordSpanClick(event);
        }
        // Apart from the skipped first empty page, the event is still passed on to the superclass
        // handler.
        return super.handleEvent(event);
    }

    private void dealDisturbMessageNotice(List<Message> list){
        if(mConversation != null && mConversation.getRemindType() != 0){
//      1   如果当前会话为免打扰 return
            MessageLog.e(TAG,"  return remindType is "+mConversation.getRemindType());
            return;
        }
        // A remote sampling switch in the mpm_data_switch group decides whether this user gets the
        // notice.
        boolean isSample = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", KEY_NOTICE_SWITCH, 0L);
        if(!isSample){
            MessageLog.e(TAG," dealDisturbMessageNotice return ");
            return;
        }
        int size = list.size();
//      2  消息小于5条return
        if(size < 5){
            return;
        }

        // After the loop, size is the index of the newest message sent by the current user, which
        // is the number of other-party messages since the user last spoke; if the user never
        // spoke, it stays at the list length. Example: with 7 messages and the user's own at index
        // 3, size becomes 3 and no tip is shown; with no messages from the user, size stays 7 and
        // the tip is shown.
        for(int i = 0 ;i < list.size() ;i++){
            if(TextUtils.equals(list.get(i).getSender().getTargetId(),""+mIAccount.getUserId())){
                size = i;
                break;
            }
        }
//      3  非用户主人发言，消息不足5条
        if(size < 5){
            return;
        }
        //点击跳到对应链接
        ActivePart activePart = new ActivePart();
        String text = "当前商家消息较多，为了防止您被打扰，您可以前往设置开启免打扰>>";
        // The span starts at the last "开启" and runs 7 characters, which covers "开启免打扰>>" to the
        // end of the text.
        activePart.index = text.lastIndexOf("开启");
        activePart.length = 7;
        activePart.color = Color.parseColor("#FF5000");
        // An Env type of 0 selects ONLINE_PROFILE_URL; any other value uses PRE_PROFILE_URL.
        Uri baseUri = Uri.parse(Env.getType() == 0 ? ONLINE_PROFILE_URL : PRE_PROFILE_URL);
        Uri.Builder uriBuilder = baseUri.buildUpon();
        // The target and the goal target are both the current conversation's target, with the type
        // fixed to 3.
        uriBuilder.appendQueryParameter("targetType", "3")
                .appendQueryParameter("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId())
                .appendQueryParameter("targetNick",NewConversationExtUtil.getUserNick(mConversation))
                .appendQueryParameter("bizType", mConversation.getConversationIdentifier().getBizType())
                .appendQueryParameter("goalTargetNick",NewConversationExtUtil.getUserNick(mConversation))
                .appendQueryParameter("goalTargetType","3")
                .appendQueryParameter("goalTargetId",mConversation.getConversationIdentifier().getTarget().getTargetId())
                .appendQueryParameter("identifier",mIdentity);
        activePart.url = uriBuilder.build().toString();
        Message message = NewMessageBuilder.createSystemMessage(text,
                null, Arrays.asList(activePart), mConversation.getConversationCode());
        //修改该字段作为标识做埋点
        message.getLocalExt().put(EXT_KEY,"1");
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        // Sort time is in microseconds and send time in milliseconds, hence the multiplication by
        // 1000.
        message.setSortTimeMicrosecond(message.getSendTime() * 1000);
        if (mMessageFlowComponent != null) {
            // Exposure is recorded only when the tip was actually handed to the message flow.
            mMessageFlowComponent.sendMemoryMessage(message);
            recordMessageExpose();
        }else{
            MessageLog.e(TAG," mMessageFlowComponent is null ");
        }
    }

    private void dealBcDispatchTargetId(List<Message> list){

        // A config value of "1" turns this correction off; the default "0" leaves it on.
        String disPatchSwitch = ConfigManager.getInstance().getConfigCenter().getDataConfig(KEY_SWITCH,"0");
        if(TextUtils.equals(disPatchSwitch,"1")) {
            MessageLog.e(TAG," disPatchSwitch return "+disPatchSwitch);
            return;
        }
        EServiceContact eServiceContact = NewByPassImpl.getInstance(mIdentity, mDataSource).getServiceContact(mConversation.getConversationCode());
        // Skips when no contact is known for this conversation, or when the contact is still
        // flagged as needing bypass routing.
        if(eServiceContact == null || eServiceContact.needByPass == true){
            MessageLog.e(TAG,"eServiceContact is null");
            return;
        }
        //不等于最后接待的客服，则不再修正
        if(!TextUtils.equals(eServiceContact.dispatchId,mTarget.getTargetId())){
            MessageLog.e(TAG," dealBcDispatchTargetId contains :"+eServiceContact.dispatchId);
            return;
        }
        Message message = null;
        // The list is newest-first, so this picks the newest message not sent by the current user.
        for(Message message1: list){
            if(!TextUtils.equals(message1.getSender().getTargetId(),""+mIAccount.getUserId())){
                message = message1;
                break;
            }
        }
        if(message == null){
            return;
        }
        long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        // The window comes from config as a millisecond string, defaulting to 15552000000 ms (180
        // days). A value that is not numeric keeps that default.
        String durTime =  ConfigManager.getInstance().getConfigCenter().getDataConfig(KEY_TIME,"15552000000");
        MessageLog.e(TAG, " orange durTime "+durTime);
        long dur = 15552000000L; //180天
        try {
            dur = Long.parseLong(durTime);
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,e);
        }
        // Example: a reply sent 200 days ago is past the 180-day default, so the conversation is
        // not re-pointed.
        if(currentTime - message.getSendTime() > dur ){ //距离最后一次接待时间超过6个月
            MessageLog.e(TAG," currentTime "+currentTime+" sendTime "+message.getSendTime()+" dur "+dur);
            return;
        }
        String dispatchTargetId = message.getSender().getTargetId();
        String senderNick = ValueUtil.getString(message.getExt(),"sender_nick");
        // Compares the main-account ids derived from both nicks, so sub-accounts of the user's own
        // main account never trigger a switch.
        if(android.text.TextUtils.equals(AccountUtils.getMainAccountId(mIAccount.getLongNick()),AccountUtils.getMainAccountId(senderNick))){
            //主账号相同，是相同用户
            MessageLog.e(TAG," changeConversationContext message  mainUserNick is equals ");
            return;
        }
        // Re-points the conversation context to the sender of the newest other-party message.
        NewByPassImpl.getInstance(mIdentity, mDataSource).newChangeConversationContext(mConversation, dispatchTargetId,mConversation.getConversationIdentifier().getTarget().getTargetType());
    }

    //点击消息文本中链接记录
    private void recordSpanClick(Event event){
        // Expects the span-click data to hold a MessageVO under MPMMLMessageVO. If the map, the VO
        // or its origin message is missing, nothing is recorded.
        Map map = event.data;
        if(map == null){
            return;
        }
        MessageVO vo = (MessageVO) map.get("MPMMLMessageVO");
        if(vo == null){
            return;
        }
        Message message = (Message) vo.originMessage;
        if(message == null){
            return;
        }
        if(message.getLocalExt().containsKey(EXT_KEY)){
            UTWrapper.recordClick("Page_Chat", CT.Button,
                    "BCchat_MuteNotifications_click", mConversation.getConversationIdentifier().getBizType(),null);
        }
    }

    private void recordMessageExpose(){
        UTWrapper.recordExpose("Page_Chat",
                "BCchat_MuteNotificationsTips_show",mConversation.getConversationIdentifier().getBizType(),null);
    }

    /*根据发言时间从新到旧排列*/
    private Comparator<Message> messageBigComparator = new Comparator<Message>() {
        @Override
        public int compare(Message object1, Message object2) {
            // A larger sort time returns -1, so it sorts first. Because Collections.sort is
            // stable, messages with equal times keep their relative order.
            if (object1.getSortTimeMicrosecond() < object2.getSortTimeMicrosecond()) {
                return 1;
            } else if (object1.getSortTimeMicrosecond() > object2.getSortTimeMicrosecond()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
