/*
 * Sits between the message service and a list of EventListeners and re-dispatches every message
 * event to each of them, catching and logging any Throwable per listener. Before dispatch,
 * arriving and updated messages that ImageTextMessageManager flags as image-text are split into
 * child messages. Delete, revoke and read-state events are expanded to the child codes cached from
 * earlier splits. Send, conversation-delete and tag-delete events pass through unchanged. A
 * MessageOpenPointEventImpl built from the identifier also receives arrivals and sends, and each
 * event list is logged with its ids first.
 */
package com.taobao.message.datasdk.service.callback;

import android.util.Log;

import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.message.datasdk.openpoint.impl.MessageOpenPointEventImpl;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageEventWap implements MessageService.EventListener {

    private static final String TAG = "MessageEvent";
    /**
     * Held as passed in, not copied, so listeners the caller later adds to or removes from this
     * list affect subsequent dispatches.
     */
    private List<MessageService.EventListener> eventListenerList;
    private ImageTextMessageManager imageTextMessageManager;
    private String mIdentifier;


    private MessageOpenPointEventImpl messageOpenPointEvent;

    public MessageEventWap(List<MessageService.EventListener> eventListenerList, String identifier, ImageTextMessageManager imageTextMessageManager) {
        this.eventListenerList = eventListenerList;
        this.mIdentifier = identifier;
        this.imageTextMessageManager = imageTextMessageManager;
        // Open-point hook keyed by the same identifier that tags the log lines.
        this.messageOpenPointEvent = new MessageOpenPointEventImpl(identifier);

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> events) {
        // Logged before splitting, so the log shows parent message ids rather than child ids.
        log("onMessageUpdate", events);
        // Each image-text child gets a new NtfMessageUpdate carrying the parent's delta and the
        // child message; other events are kept as the same object.
        List<NtfMessageUpdate> updateList = splitImageText(events, input -> input.getMessage(), (input, message) -> {
            NtfMessageUpdate temp = new NtfMessageUpdate();
            temp.setDelta(input.getDelta());
            temp.setMessage(message);
            return temp;
        });
        for (MessageService.EventListener eventListener : eventListenerList) {
            // The catch is per listener, so an exception from one listener is logged with its
            // stack trace and the loop continues with the next.
            try {
                eventListener.onMessageUpdate(updateList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageUpdate error " + Log.getStackTraceString(throwable));
            }

        }
    }

    @Override
    public void onMessageArrive(List<Message> events) {
        log("onMessageArrive", events);
        List<Message> messageList = splitImageText(events, input -> input, (input, message) -> message);

        // The open-point hook sees the split list and runs before the listeners, whereas for sends
        // it runs after them.
        messageOpenPointEvent.onMessageArrive(messageList);

        for (MessageService.EventListener eventListener : eventListenerList) {
            try {
                eventListener.onMessageArrive(messageList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageArrive error " + Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> events) {
        log("onMessageSend", events);
        for (MessageService.EventListener eventListener : eventListenerList) {
            try {
                // Send progress events reach listeners without any image-text splitting.
                eventListener.onMessageSend(events);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageSend error " + Log.getStackTraceString(throwable));
            }
        }

        messageOpenPointEvent.onMessageSend(events);
    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> events) {
        log("onMessageDelete", events);
        // Only the message code is available here, so children come from the manager's cache, and
        // an event whose code has no cached children stays as is. Each copy keeps the status and
        // conversation code and takes the child's code.
        List<NtfMessageStatusUpdate> statusUpdateList = getSplitImageTextFromCache(events, input -> input.getCode(), (input, msgCode) -> {
            NtfMessageStatusUpdate temp = new NtfMessageStatusUpdate();
            temp.setStatus(input.getStatus());
            temp.setConversationCode(input.getConversationCode());
            temp.setCode(msgCode);
            return temp;
        });
        for (MessageService.EventListener eventListener : eventListenerList) {

            try {
                eventListener.onMessageDelete(statusUpdateList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageDelete error " + Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> events) {
        log("onMessageRevoke", events);
        // Same expansion as for deletes, so a revoked image-text message is reported as one revoke
        // per cached child.
        List<NtfMessageStatusUpdate> statusUpdateList = getSplitImageTextFromCache(events, input -> input.getCode(), (input, msgCode) -> {
            NtfMessageStatusUpdate temp = new NtfMessageStatusUpdate();
            temp.setStatus(input.getStatus());
            temp.setConversationCode(input.getConversationCode());
            temp.setCode(msgCode);
            return temp;
        });
        for (MessageService.EventListener eventListener : eventListenerList) {

            try {
                eventListener.onMessageRevoke(statusUpdateList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageRevoke error " + Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> events) {
        log("onMessageReadStatus", events);
        // Read state is expanded the same way; each copy keeps the state and conversation code and
        // takes the child's code.
        List<NtfMessageReadState> readStateList = getSplitImageTextFromCache(events, input -> input.getCode(), (input, msgCode) -> {
            NtfMessageReadState temp = new NtfMessageReadState();
            temp.setState(input.getState());
            temp.setConversationCode(input.getConversationCode());
            temp.setCode(msgCode);
            return temp;
        });
        for (MessageService.EventListener eventListener : eventListenerList) {

            try {
                eventListener.onMessageReadStatus(readStateList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageReadStatus error " + Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> events) {
        log("onMessageDeleteByConversation", events);
        // Passed through unchanged, with no image-text lookup.
        for (MessageService.EventListener eventListener : eventListenerList) {
            try {
                eventListener.onMessageDeleteByConversation(events);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageDeleteByConversation error " + Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> tagInfoList) {
        log("onMessageDeleteByTag", tagInfoList);
        for (MessageService.EventListener eventListener : eventListenerList) {
            try {
                eventListener.onMessageDeleteByTag(tagInfoList);
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "onMessageDeleteByTag error " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Maps each event to its Message with funcMap. When the manager flags it as image-text, that
     * message is split on its own and mapMsgFunction builds one event per child; otherwise the
     * event is added unchanged. Example: events [A, B] where A splits into three children give
     * [A1, A2, A3, B], keeping the input order.
     */
    private <T> List<T> splitImageText(List<T> eventList, CollectionUtil.FuncMap<T, Message> funcMap, CollectionUtil.Function2<T, Message, T> mapMsgFunction) {

        List<T> messageList = new ArrayList<>();

        for (T item : eventList) {
            Message message = funcMap.map(item);
            if (imageTextMessageManager.isImageTextMessage(message)) {
                List<Message> childMessageList = imageTextMessageManager.splitImageTextMessages(Collections.singletonList(message));
                for (Message message1 : childMessageList) {
                    messageList.add(mapMsgFunction.map(item, message1));
                }
            } else {
                messageList.add(item);
            }
        }
        return messageList;
    }

    /**
     * 尝试从缓存拆出来，如果缓存被清理就没有了
     */
    private <T> List<T> getSplitImageTextFromCache(List<T> eventList, CollectionUtil.FuncMap<T, MsgCode> funcMap, CollectionUtil.Function2<T, MsgCode, T> mapMsgFunction) {

        List<T> messageList = new ArrayList<>();
        // An input that CollectionUtil.isEmpty reports as empty yields a fresh empty list.
        if (CollectionUtil.isEmpty(eventList)) {
            return messageList;
        }
        for (T item : eventList) {
            // Looks up children recorded under this event's code. When any are found,
            // mapMsgFunction makes one event per child code, so a code with two cached children
            // becomes two events; otherwise the event is kept.
            List<Message> childMessageList = imageTextMessageManager.getSplitMessages(funcMap.map(item));
            if (!CollectionUtil.isEmpty(childMessageList)) {
                for (Message message1 : childMessageList) {
                    messageList.add(mapMsgFunction.map(item, message1.getCode()));
                }
            } else {
                messageList.add(item);
            }
        }
        return messageList;
    }


    private void log(String prefix, List<?> events) {
        // Null and empty lists produce no log line.
        if (events == null) {
            return;
        }
        if (events.size() == 0) {
            return;
        }
        // Builds prefix-id-id- from each event's id. For example, two arrived messages with ids a
        // and b log as onMessageArrive-a-b- followed by a space and the identifier.
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("-");
        for (int i = 0; i < events.size(); i++) {
            Object object = events.get(i);
            if (object instanceof Message) {
                sb.append(((Message) object).getCode().getMessageId());
            } else if (object instanceof NtfMessageUpdate) {
                sb.append(((NtfMessageUpdate) object).getMessage().getCode().getMessageId());
            } else if (object instanceof SendMessageProgress) {
                // Send entries append the id, a dash and then the progress value.
                sb.append(((SendMessageProgress) object).getMessage().getCode().getMessageId()).append("-");
                sb.append(((SendMessageProgress) object).getProgress());
            } else if (object instanceof NtfMessageReadState) {
                sb.append(((NtfMessageReadState) object).getCode().getMessageId());
            } else if (object instanceof NtfMessageStatusUpdate) {
                sb.append(((NtfMessageStatusUpdate) object).getCode().getMessageId());
            } else if (object instanceof NtfDeleteConversationMessage) {
                // Conversation and tag events log the conversation code (and tag) in place of a
                // message id.
                sb.append(((NtfDeleteConversationMessage) object).getConversationCode());
            } else if (object instanceof TagInfo) {
                sb.append(((TagInfo) object).getTag()).append("-").append(((TagInfo) object).getConversationCode());
            }
            // Runs for every element, so an unrecognised type still adds a bare separator.
            sb.append("-");
        }
        MessageLog.e(TAG, sb.toString() + " " + mIdentifier);
    }
}
