/*
 * Adds @-mention handling to the chat screen and passes each related event to a GroupAtHelper. On
 * mount, it injects the group member service and waits for "DefaultChatComponent" before it
 * creates the helper. Meanwhile it loads the group owner in the background. handleEvent sends text
 * changes, avatar long presses, quotes, reverted @ lists, deletes and sends to the helper.
 * onReceive passes back the member chosen in the picker, which answers with result code 2004.
 * Every branch except renewAtMap calls groupAtHelper directly, so they depend on the chat
 * component having been seen first.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

@ExportExtension
public class GroupAtFeature extends ChatBizFeature {

    public final static String NAME = "extension.message.chat.groupAt";
    /**
     * Stays null until DefaultChatComponent emits, and is replaced each time it emits again.
     */
    private GroupAtHelper groupAtHelper;
    /**
     * Filled from an io-scheduler callback; stays null if the owner lookup fails or returns
     * nothing usable.
     */
    private GroupMember mGroupOwner;
    private ChatContract.IChat messageFlowWithInputOpenComponent;
    private String TAG = "GroupAtFeature";

    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Has to run before the owner lookup below, because that lookup needs
        // mRxGroupMemberService, which is set by the generated binder.
        InjectHelper.injectService(this, mIdentity);
        // The subscription goes into mDisposables so that it ends with the component.
        mDisposables.add(this.observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(messageFlowWithInputOpenComponent -> {
            groupAtHelper = new GroupAtHelper(mContext, mEntityType, mIdentity, mDataSource,
                mTarget, String.valueOf(mBizType), (AbsComponentGroup)messageFlowWithInputOpenComponent);
            groupAtHelper.onComponentLoaded(((AbsComponentGroup)messageFlowWithInputOpenComponent));
            this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
        }));
        if(mGroupOwner == null && mRxGroupMemberService != null){
            // Asks for members with role "2" and keeps the first one as the owner, but only if its
            // target id is not empty. Errors are ignored, which leaves mGroupOwner null.
            mDisposables.add(mRxGroupMemberService.listGroupMemberWithGroupRole(new TargetAndBizType(mTarget, String.valueOf(mBizType)),"2")
                .subscribeOn(Schedulers.io())
                .subscribe(gmList -> {
                    if(gmList != null && gmList.size()>0){
                        GroupMember mGroupMemberOwner = gmList.get(0);
                        if(mGroupMemberOwner != null && !TextUtils.isEmpty(mGroupMemberOwner.getTargetId())){
                            mGroupOwner = mGroupMemberOwner;
                        }
                    }
                },throwable -> {
                }));
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(equalsEvent(event,"event.message.input.texChanged"))  {
            // Acts only in group chats (entity type "G") when charsequence, before and start are
            // all present. count is not checked and is read as given.
            if(TextUtils.equals("G",mEntityType) && event.data != null
                && event.data.containsKey("charsequence") && event.data.containsKey("before") && event.data.containsKey("start")) {
                String charsequence = ValueUtil.getString(event.data, "charsequence");
                int before = ValueUtil.getInteger(event.data, "before");
                int start = ValueUtil.getInteger(event.data, "start");
                int count = ValueUtil.getInteger(event.data, "count");
                groupAtHelper.handleInputTextChange(charsequence,start,before,count);
                // Returns false here instead of handing the event on to super.handleEvent.
                return false;
            }
        } else if(equalsEvent(event,"event.message.msgflow.headLongClick")) {
            if(TextUtils.equals("G",mEntityType)) {
                // Long presses are consumed without action while the input is in audio mode.
                if(messageFlowWithInputOpenComponent != null && messageFlowWithInputOpenComponent.isAudioMode()){
                    //语音状态下不处理
                    return true;
                }
                if (event.object != null && event.object instanceof MessageVO) {
                    MessageVO messageVO = (MessageVO) event.object;
                    String senderName = messageVO.senderName;
                    Message originMessage = (Message)messageVO.originMessage;
                    // Name order for the mention: group_nick first, then remark_name, then the
                    // message's senderName. For example, with an empty group_nick and remark_name
                    // "Li", the mention uses "Li".
                    String nick = originMessage == null ? null : ValueUtil.getString(originMessage.getViewMap(), "group_nick");
                    String remarkName = originMessage == null ? null : ValueUtil.getString(originMessage.getViewMap(), "remark_name");
                    if (!TextUtils.isEmpty(nick)) {
                        senderName = nick;
                    }else if(!TextUtils.isEmpty(remarkName)){
                        senderName = remarkName;
                    }
                    if (messageVO.originMessage != null) {
                        String senderId = ((Message)messageVO.originMessage).getSender().getTargetId();
                        if (!TextUtils.isEmpty(senderName) && !TextUtils
                            .isEmpty(senderId)) {
                            groupAtHelper.processAt(((Message)messageVO.originMessage).getSender(),senderName,true);
                            return true;
                        }
                    }
                }
            }
        } else if(equalsEvent(event,"event.message.input.addAtGroupOwner")) {
            // Mentions the owner only once the background lookup has found one, as target type
            // "3". The event is consumed either way.
            if(mGroupOwner != null && !TextUtils.isEmpty(mGroupOwner.getTargetId())){
                groupAtHelper.processAt(Target.obtain("3",mGroupOwner.getTargetId()),mGroupOwner.getDisplayName(),false);
            }
            return true;
        } else if(equalsEvent(event,"event.message.input.revoke")) {
            List<Object> tempList = (List<Object>) event.object;
            // boolArg0 means an @all entry. Otherwise each item is cast to Target and added with
            // its target id as the display name.
            if(event.boolArg0){
                groupAtHelper.processAt(Target.obtain("3", "#ALL"), "#ALL");
            }else if(tempList != null){
                for(Object itemAt:(List<Object>)event.object) {
                    Target itemTarget =  ((Target)itemAt);
                    groupAtHelper.processAt(itemTarget, itemTarget.getTargetId());
                }
            }
            return false;
        } else if (equalsEvent(event, "event.message.input.deleteText")) {
            // The helper's return value decides whether the delete event counts as handled.
            return groupAtHelper.onDeleteChar((Editable) event.object);
        } else if(equalsEvent(event,"send")) {
            groupAtHelper.handleActionSend(event);
            return false;
        } else if(equalsEvent(event,"MPMEventQuoteAT")) {
            if (MessageLog.isDebug()){
                MessageLog.d("quote","GroupAtHelper handle quote");
            }
            if (event.object != null && event.object instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) event.object;
                String senderName = messageVO.senderName;
                Message msg = (Message) messageVO.originMessage;
                // Unlike a long press, a quote reads only group_nick for the name, and it skips
                // mentions of the current user. If any check fails, the event falls through to
                // super.handleEvent.
                Object nick = msg == null ? null : msg.getViewMap().get("group_nick");
                if (null != nick) {
                    senderName = (String) nick;
                }
                if (messageVO.originMessage != null) {
                    String senderId = msg.getSender().getTargetId();
                    String userId = String.valueOf(mIAccount.getUserId());
                    if (!TextUtils.isEmpty(senderName) && !TextUtils
                            .isEmpty(senderId) && !senderId.equals(userId)) {
                        groupAtHelper.processAt(msg.getSender(), senderName, false);
                        return false;
                    }
                }
            }
        } else if(equalsEvent(event,"event.message.input.renewAtMap")) {
            // The only branch that checks for a missing helper before calling it.
            if (groupAtHelper != null) {
                MessageLog.e(TAG, "at target map renewed");
                groupAtHelper.renewAtMap();
            }
        }

        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // 2004 is the request code whose result comes from the member picker. Soft input is
        // restored before the result is read.
        if (equalsActivityResult(event, 2004)) {
            groupAtHelper.restoreSoftInput();
            if (event.object instanceof Intent) {
                ForwardingData itemData =  ((Intent) event.object).getParcelableExtra("msg_return_share_profile_card");
                // A picker result carries ForwardingData under the key set by GroupAtActivity.
                // Without it, the userId and nickName extras are used, and the user is mentioned
                // as target type "3".
                if (itemData != null) {
                    groupAtHelper.onAtResultBack(itemData);
                } else {
                    String userId = ((Intent) event.object).getStringExtra("userId");
                    String mNicName = ((Intent) event.object).getStringExtra("nickName");
                    groupAtHelper.onAtResultBack(Target.obtain("3",userId),mNicName);
                }
            }
        }
    }


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
