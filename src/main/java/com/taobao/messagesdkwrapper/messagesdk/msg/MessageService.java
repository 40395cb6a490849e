/*
 * Wraps one native message service handle and forwards each request method to the native method of
 * the same name. The handle goes first, then the caller's arguments and callback unchanged; the
 * methods return nothing, so results arrive only through the callback.
 * MessageMgr.getMessageService builds an instance and hands it to the native bindMessageBiz, and
 * the native side then supplies the handle through setNativeObject. The native side also calls the
 * private on-event methods, which fan out to the registered EventListener objects. The handle is
 * released by destroy when it is replaced or when the object is finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the native message service of one account and channel: sends, reads and changes
 * messages, and passes the native side's message events to the listeners.
 */
@Keep
public class MessageService {

    /** Zero until the native side binds its handle through setNativeObject. */
    private long mNativeObject = 0L;

    /**
     * The account and channel type given by MessageMgr, the same pair its instance cache is keyed
     * on.
     */
    private final String identifier;
    private final String type;

    /** Copy-on-write, so native events can be dispatched while listeners are added or removed. */
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Only stores the account and channel and creates no native object, so request methods called
     * before binding pass a zero handle.
     */
    public MessageService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /** Replacing the handle destroys the previous native object first. */
    private void setNativeObject(long nativeObject) {
        // Zero means no handle is held, so the first binding destroys nothing. Passing zero as the
        // new value releases the old handle and leaves finalize nothing to do.
        if (0L != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * The list doesn't check for duplicates, so a listener added twice receives each event twice.
     */
    public void addEventListener(EventListener listener) {
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    /**
     * Removes only the first occurrence of the listener; a null or absent listener leaves the list
     * unchanged.
     */
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Calls the native send with the handle as it is at call time; models, ext info and callback
     * go through as given.
     */
    public void sendMessages(List<SendMessageModel> models, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        sendMessages(mNativeObject, models, extInfo, callback);
    }

    /**
     * Same argument shape as sendMessages; this class only chooses the native entry point.
     */
    public void sendLocalMessages(List<SendMessageModel> models, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        sendLocalMessages(mNativeObject, models, extInfo, callback);
    }

    /**
     * Takes already built Message objects rather than SendMessageModel inputs.
     */
    public void reSendMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        reSendMessage(mNativeObject, messages, extInfo, callback);
    }

    /**
     * Revoke and delete hand the callback a map from MsgCode to Boolean.
     */
    public void revokeMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback) {
        revokeMessage(mNativeObject, messages, extInfo, callback);
    }

    public void deleteMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback) {
        deleteMessage(mNativeObject, messages, extInfo, callback);
    }

    /**
     * Deletes by conversation code instead of by message; the callback's map is keyed by String.
     */
    public void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback) {
        deleteMessageByConversationCodes(mNativeObject, conversationCodes, extInfo, callback);
    }

    public void deleteMessageByTags(List<TagInfo> tags, Map<String, Object> extInfo, DataCallback<Map<TagInfo, Boolean>> callback) {
        deleteMessageByTags(mNativeObject, tags, extInfo, callback);
    }

    /**
     * Pages through a conversation: cursor is the Message to page from, count is the page size,
     * and fetchType picks the direction, either FetchTypeNew (code 0) or FetchTypeOld (code 1).
     */
    public void listMessageByConversationCode(String conversationCode, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback) {
        listMessageByConversationCode(mNativeObject, conversationCode, cursor, count, fetchType, extInfo, callback);
    }

    /**
     * Uses the same paging arguments as listMessageByConversationCode, with a TagInfo choosing the
     * messages instead of a conversation code.
     */
    public void listMessageByTag(TagInfo tag, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback) {
        listMessageByTag(mNativeObject, tag, cursor, count, fetchType, extInfo, callback);
    }

    /**
     * Adds a MessageFilter on top of the conversation code; cursor, count and fetchType page as in
     * listMessageByConversationCode.
     */
    public void listMessageByFilter(String conversationCode, MessageFilter filter, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback) {
        listMessageByFilter(mNativeObject, conversationCode, filter, cursor, count, fetchType, extInfo, callback);
    }

    public void listMessageByMessageCode(List<MsgLocate> msgLocates, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        listMessageByMessageCode(mNativeObject, msgLocates, extInfo, callback);
    }

    public void updateMessage(List<MessageUpdateData> updates, Map<String, Object> extInfo, DataCallback<List<MessageUpdateData>> callback) {
        updateMessage(mNativeObject, updates, extInfo, callback);
    }

    /**
     * Brief takes a list of MsgCode values, while listMessageReceiverDetail takes a single one;
     * both pass a FetchStrategy through unchanged.
     */
    public void listMessageReceiverBrief(String conversationCode, List<MsgCode> codes, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverBrief> callback) {
        listMessageReceiverBrief(mNativeObject, conversationCode, codes, fetchStrategy, extInfo, callback);
    }

    public void listMessageReceiverDetail(String conversationCode, MsgCode code, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverDetail> callback) {
        listMessageReceiverDetail(mNativeObject, conversationCode, code, fetchStrategy, extInfo, callback);
    }

    public void searchMessage(SearchMessageRule rule, Map<String, Object> extInfo, DataCallback<SearchMessageResult> callback) {
        searchMessage(mNativeObject, rule, extInfo, callback);
    }

    /** Called by the native side; tells every listener in the order they were added. */
    private void onMessageArrive(List<Message> data) {
        // Iteration runs over a snapshot of the copy-on-write list, so a listener added or removed
        // during dispatch only affects later events. An exception thrown by a listener propagates
        // out of this method, and listeners after it miss that event.
        for (EventListener listener : eventListeners) {
            listener.onMessageArrive(data);
        }
    }

    /**
     * Dispatches like onMessageArrive and hands the same list object to every listener, so a
     * listener that modifies it changes what later listeners see.
     */
    private void onMessageUpdate(List<NtfMessageUpdate> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageUpdate(data);
        }
    }

    private void onMessageSend(List<SendMessageProgress> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageSend(data);
        }
    }

    /**
     * Delete and revoke events both carry NtfMessageStatusUpdate entries but go to separate
     * listener methods.
     */
    private void onMessageDelete(List<NtfMessageStatusUpdate> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDelete(data);
        }
    }

    private void onMessageRevoke(List<NtfMessageStatusUpdate> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageRevoke(data);
        }
    }

    private void onMessageReadStatus(List<NtfMessageReadState> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageReadStatus(data);
        }
    }

    /**
     * Bulk deletions have their own events: by conversation with NtfDeleteConversationMessage
     * entries, and by tag with the TagInfo values.
     */
    private void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDeleteByConversation(data);
        }
    }

    private void onMessageDeleteByTag(List<TagInfo> data) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDeleteByTag(data);
        }
    }

    /**
     * Implementers must provide all eight callbacks; each receives the batch list exactly as the
     * native side passed it to the matching private dispatcher.
     */
    @Keep
    public interface EventListener {
        void onMessageArrive(List<Message> data);
        void onMessageUpdate(List<NtfMessageUpdate> data);
        void onMessageSend(List<SendMessageProgress> data);
        void onMessageDelete(List<NtfMessageStatusUpdate> data);
        void onMessageRevoke(List<NtfMessageStatusUpdate> data);
        void onMessageReadStatus(List<NtfMessageReadState> data);
        void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> data);
        void onMessageDeleteByTag(List<TagInfo> data);
    }

    /**
     * Releases the native handle when the object is collected, and zeroes the field so a later
     * call destroys nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0L != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    /**
     * Every native request takes the handle first; the public wrappers pass mNativeObject as it is
     * at call time.
     */
    private native void sendMessages(long nativeObject, List<SendMessageModel> models, Map<String, Object> extInfo, DataCallback<List<Message>> callback);
    private native void sendLocalMessages(long nativeObject, List<SendMessageModel> models, Map<String, Object> extInfo, DataCallback<List<Message>> callback);
    private native void reSendMessage(long nativeObject, List<Message> messages, Map<String, Object> extInfo, DataCallback<List<Message>> callback);
    private native void revokeMessage(long nativeObject, List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback);
    private native void deleteMessage(long nativeObject, List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback);
    private native void deleteMessageByConversationCodes(long nativeObject, List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback);
    private native void deleteMessageByTags(long nativeObject, List<TagInfo> tags, Map<String, Object> extInfo, DataCallback<Map<TagInfo, Boolean>> callback);
    private native void listMessageByConversationCode(long nativeObject, String conversationCode, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback);
    private native void listMessageByTag(long nativeObject, TagInfo tag, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback);
    private native void listMessageByFilter(long nativeObject, String conversationCode, MessageFilter filter, Message cursor, int count, FetchType fetchType, Map<String, Object> extInfo, DataCallback<MessageResult> callback);
    private native void listMessageByMessageCode(long nativeObject, List<MsgLocate> msgLocates, Map<String, Object> extInfo, DataCallback<List<Message>> callback);
    private native void updateMessage(long nativeObject, List<MessageUpdateData> updates, Map<String, Object> extInfo, DataCallback<List<MessageUpdateData>> callback);
    private native void listMessageReceiverBrief(long nativeObject, String conversationCode, List<MsgCode> codes, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverBrief> callback);
    private native void listMessageReceiverDetail(long nativeObject, String conversationCode, MsgCode code, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverDetail> callback);
    private native void searchMessage(long nativeObject, SearchMessageRule rule, Map<String, Object> extInfo, DataCallback<SearchMessageResult> callback);

    /**
     * Called only from setNativeObject and finalize, each time with a nonzero handle.
     */
    private native void destroy(long nativeObject);
}
