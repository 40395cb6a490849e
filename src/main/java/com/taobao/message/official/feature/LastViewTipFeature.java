/*
 * Inserts a single "last seen here" hint into a chat's message flow, just before the first unread
 * message. On mount it waits for the component registered under the feed id, keeps it, and
 * registers a list callback whose only active hook is onItemRangeChanged. That hook passes each
 * changed range to checkInsertLastViewTipMessage, which looks for an unread message at the end of
 * the list and hands its timestamps to insertLastViewTipMessage. A flag makes the insertion happen
 * at most once per feature instance.
 */
package com.taobao.message.official.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.official.constant.Constants;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

@ExportExtension
public class LastViewTipFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.official.lastViewTip";
    private MessageFlowComponent mMessageFlow;
    /**
     * Set once the hint is inserted and never cleared, so later range changes cannot add a second
     * hint.
     */
    private boolean isShowLastViewFlag = false;
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The subscription is added to mDisposables. Until it emits, mMessageFlow stays null, so
        // insertLastViewTipMessage does nothing before then.
        mDisposables.add(observeComponentById(Constants.ID_FEED_COMPONENT, MessageFlowComponent.class).subscribe(messsageFlow -> {
            mMessageFlow = messsageFlow;
            messsageFlow.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                @Override
                public void onItemRangeChanged(List<MessageVO> list, int positionStart, int itemCount) {
                    checkInsertLastViewTipMessage(list,positionStart,itemCount);
                }

                @Override
                public void onItemRangeInserted(List<MessageVO> list, int position, int count) {
                }

                @Override
                public void onItemRangeRemoved(List<MessageVO> list, int position, int count) {
                }

                @Override
                public void onItemRangeMoved(List<MessageVO> list, int from, int to) {
                }

                @Override
                public void onItemLoad(int pos) {

                }

                @Override
                public void onChanged(List<MessageVO> list) {

                }
            });
        }));
    }
    /**
     * Scans the changed range in list order, skipping null entries, and takes the first message
     * with readStatus 0; a null or empty list, or a range that stops before the end, does nothing.
     */
    final void checkInsertLastViewTipMessage(List<MessageVO> list,int positionStart,int itemCount){
        boolean hasLastViewTipFlag = false;
        MessageVO lastLocalMessage = null;
        // This only acts when the changed range reaches the end of the list, i.e. when
        // positionStart + itemCount == size.
        if (list != null && !list.isEmpty() && list.size() == positionStart + itemCount) {
            for (int j = 0; j < itemCount; j++) {
                MessageVO messageVO = list.get(positionStart + j);
                if (messageVO != null && messageVO.readStatus == 0) {
                    lastLocalMessage = messageVO;
                    hasLastViewTipFlag = true;
                    break;
                }
            }
            if (hasLastViewTipFlag && lastLocalMessage != null) {
                Message message = (Message) lastLocalMessage.originMessage;
                if (message != null) {
                    //在该消息之前插入提示消息
                    insertLastViewTipMessage(message.getSortTimeMicrosecond(),message.getSendTime());
                }
            }
        }
    }
    private void insertLastViewTipMessage(long sortTimeMicrosecond,long sendTimeMicrosecond) {
        if (mMessageFlow == null) {
            return;
        }
        // A sort time of 0 is treated as missing and skips the hint without setting the flag.
        if (sortTimeMicrosecond == 0) {
            return;
        }
        if (isShowLastViewFlag) {
            return;
        }
        isShowLastViewFlag = true;
        // Both times are one less than the unread message's, so the hint sorts directly before it:
        // a sort time of 1,000,000 gives 999,999.
        Message lastViewMessage
                = NewMessageBuilder.createLastViewHintMessage("上次看到这里",
                sendTimeMicrosecond-1,
                mConversation.getConversationCode());
        lastViewMessage.setSortTimeMicrosecond(sortTimeMicrosecond -1);
        mMessageFlow.sendOldMemoryMessage(lastViewMessage);
    }
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
