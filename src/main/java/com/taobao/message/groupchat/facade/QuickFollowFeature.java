/*
 * Sends a text message when a quick-follow bubble is clicked and passes message-list changes to a
 * quick-follow updater. On mount it waits for the component with id "DefaultMessageFlowComponent"
 * and attaches a list callback. Only onChanged acts: it hands the whole list to
 * MessageConvertUtil.updateQuickFollow. handleEvent catches
 * "event.message.msgflow.quickFollowClick" and calls quickFollow with the event's MessageVO, which
 * sends that message's text to the current conversation through IMessageService. Send failures are
 * logged and reported from a background task.
 */
package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.convert.MessageConvertUtil;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * @Description:click quick follow and send message
 */
@ExportExtension
public class QuickFollowFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.quickFollow";

    private static final String TAG = "QuickFollowFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The subscription is tracked in mDisposables; if the component cannot be observed, the
        // error is only logged and no callback is attached.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowComponent.class)
                .subscribe(new Consumer<MessageFlowComponent>() {
                    @Override
                    public void accept(MessageFlowComponent messageFlowComponent) throws Exception {
                        // Range inserts, changes, removals and moves are ignored, so
                        // updateQuickFollow runs only on full-list changes.
                        messageFlowComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                            @Override
                            public void onItemRangeInserted(List<MessageVO> list, int start, int count) {

                            }

                            @Override
                            public void onItemRangeChanged(List<MessageVO> list, int start, int count) {

                            }

                            @Override
                            public void onItemRangeRemoved(List<MessageVO> list, int start, int count) {

                            }

                            @Override
                            public void onItemLoad(int position) {

                            }

                            @Override
                            public void onItemRangeMoved(List<MessageVO> list, int start, int count) {

                            }

                            @Override
                            public void onChanged(List<MessageVO> list) {
                                MessageConvertUtil.updateQuickFollow(list);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The event is always passed on to super afterwards, and super decides the return value,
        // so other handlers still see the click.
        if ("event.message.msgflow.quickFollowClick".equals(event.name)) {
            quickFollow((MessageVO) event.object);
        }
        return super.handleEvent(event);
    }

    private void quickFollow(MessageVO messageVO) {
        // The target conversation comes from the runtime params, not from the clicked message.
        final String conversationCode = mComponent.getRuntimeContext().getParam().
                getString("conversation_code");
        String text = null;
        // Only Text content yields text; any other content leaves text null, so nothing is sent.
        if (messageVO != null && messageVO.content instanceof Text) {
            text = ((Text) messageVO.content).text;
        }
        // The service is looked up on every click, using the runtime identifier and the data
        // source type derived from the same params.
        IMessageService iMessageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class,
                mComponent.getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(mComponent.getRuntimeContext().getParam()));
        // Needs a service, non-empty text and a conversation code; if any is missing, the click
        // does nothing without logging.
        if (iMessageService != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(conversationCode)) {
            // Builds a new text message with the clicked text, so the original message is copied
            // as text rather than forwarded.
            final SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(text), conversationCode);
            // Only completion and error are handled; returned messages in onData are ignored.
            iMessageService.sendMessages(Collections.singletonList(sendMessageModel), null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> result) {

                }

                @Override
                public void onComplete() {
                    MessageLog.d(TAG, "send quick follow success");
                }

                @Override
                public void onError(final String code, final String msg, final Object data) {
                    // Reporting runs on a background task. "err" is code and msg joined without a
                    // separator, e.g. "-1" and "timeout" give "-1timeout". "message" is the send
                    // model serialized as a one-element JSON list, reported under
                    // MSG_ERROR_FEED_BACK_ERR with "bc".
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MessageLog.e(">>>>>>>>sendMsg>>>>>BaseRunnable", code + msg);
                            HashMap param = new HashMap<>();
                            param.put("err", code + msg);
                            param.put("message", JSON.toJSONString(Collections.singletonList(sendMessageModel)));
                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, param, "bc");
                        }
                    });
                }
            });
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
