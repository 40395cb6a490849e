/*
 * Wraps a native conversation object held as a long handle: each public query or update forwards
 * the current handle and its arguments to a matching native method, which answers later through
 * the DataCallback rather than a return value. The native side also reaches the private on...
 * methods, which fan each event out to the registered listeners. The handle is installed through
 * setNativeObject, and the native object is freed either when a new handle replaces it or when
 * this wrapper is finalized. Until a handle is installed, every forwarded call passes 0.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the native conversation service of one account and channel: reads and changes
 * conversations, and passes the native side's conversation events to the listeners.
 */
@Keep
public class ConversationService {

    /** Zero until the native side binds its handle through setNativeObject. */
    private long mNativeObject = 0L;

    private final String identifier;
    private final String type;

    /** Copy-on-write, so native events can be dispatched while listeners are added or removed. */
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Only records the identifier and type; the native handle stays 0 until setNativeObject runs,
     * and calls made before then forward 0.
     */
    public ConversationService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /** Replacing the handle destroys the previous native object first. */
    private void setNativeObject(long nativeObject) {
        // Nothing in this class calls this private method, so the handle arrives through
        // reflection or JNI. The 0 check keeps destroy from running on the initial empty handle.
        if (0L != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener listener) {
        // Null is dropped so the dispatch loops never call a method on null. Duplicates are not
        // filtered: a listener added twice receives each event twice.
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListener(EventListener listener) {
        // Removes one occurrence; removing a listener that is absent, or null, leaves the list
        // unchanged.
        eventListeners.remove(listener);
    }

    public void listAllConversation(Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        // Forwards whatever handle is current at call time; the result, or a failure, comes back
        // through callback, never as a return value.
        listAllConversation(mNativeObject, extInfo, callback);
    }

    public void listConversation(Conversation cursor, int count, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        // The cursor and count go to the native side unchecked; a null cursor or a zero or
        // negative count is left to the native code.
        listConversation(mNativeObject, cursor, count, extInfo, callback);
    }

    public void listConversationByCCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        listConversationByCCodes(mNativeObject, conversationCodes, extInfo, callback);
    }

    public void listLocalConversationByCCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        listLocalConversationByCCodes(mNativeObject, conversationCodes, extInfo, callback);
    }

    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        listConversationByIdentifiers(mNativeObject, identifiers, extInfo, callback);
    }

    public void listConversationByCondition(Condition condition, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        listConversationByCondition(mNativeObject, condition, extInfo, callback);
    }

    public void updateConversationByCCodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> extInfo, DataCallback<List<ConversationUpdateWithCCode>> callback) {
        // Like the other wrappers this returns at once; the callback type shows the native side
        // answers with a list of the same update records.
        updateConversationByCCodes(mNativeObject, updates, extInfo, callback);
    }

    public void deleteConversationByCCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback) {
        deleteConversationByCCodes(mNativeObject, conversationCodes, extInfo, callback);
    }

    public void deleteAllConversation(Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        deleteAllConversation(mNativeObject, extInfo, callback);
    }

    public void markAllConversationReaded(Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        markAllConversationReaded(mNativeObject, extInfo, callback);
    }

    public void enterConversationByCCode(String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback) {
        enterConversationByCCode(mNativeObject, conversationCode, extInfo, callback);
    }

    public void leaveConversationByCCode(String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback) {
        leaveConversationByCCode(mNativeObject, conversationCode, extInfo, callback);
    }

    public void updateInputStatusByCCode(String conversationCode, Target target, int status, Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        // The target and status int pass through untouched; this class gives no meaning to status
        // values.
        updateInputStatusByCCode(mNativeObject, conversationCode, target, status, extInfo, callback);
    }

    /** Pulls the recent conversations again when the sync channel is downgraded. */
    public void listConversationWhenSyncDowngrade(Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        listConversationWhenSyncDowngrade(mNativeObject, extInfo, callback);
    }

    /** Called by the native side; tells every listener in the order they were added. */
    private void onConversationCreate(List<Conversation> data) {
        // Iterating a CopyOnWriteArrayList walks a snapshot: a listener removed during dispatch
        // still gets this event, and one added during dispatch first hears the next one. An
        // exception thrown by a listener ends the loop, so later listeners miss the event.
        for (EventListener listener : eventListeners) {
            listener.onConversationCreate(data);
        }
    }

    private void onConversationDelete(List<NtfConversationDelete> data) {
        for (EventListener listener : eventListeners) {
            listener.onConversationDelete(data);
        }
    }

    private void onConversationRefreshed(List<Conversation> data) {
        // Every listener receives the same list object, so a listener that changes the list
        // changes what the listeners after it see.
        for (EventListener listener : eventListeners) {
            listener.onConversationRefreshed(data);
        }
    }

    private void onConversationUpdate(List<NtfConversationUpdate> data) {
        for (EventListener listener : eventListeners) {
            listener.onConversationUpdate(data);
        }
    }

    private void onDeleteAllConversation() {
        // Carries no payload; listeners get only the signal.
        for (EventListener listener : eventListeners) {
            listener.onDeleteAllConversation();
        }
    }

    private void onMarkAllConversationReaded() {
        for (EventListener listener : eventListeners) {
            listener.onMarkAllConversationReaded();
        }
    }

    private void onPeerInputStatusChg(String conversationCode, int status) {
        // The status is relayed as the raw int from the native side.
        for (EventListener listener : eventListeners) {
            listener.onPeerInputStatusChg(conversationCode, status);
        }
    }

    /**
     * With no default methods, an implementation must define all seven callbacks, even ones it
     * ignores.
     */
    @Keep
    public interface EventListener {
        void onConversationCreate(List<Conversation> data);
        void onConversationDelete(List<NtfConversationDelete> data);
        void onConversationRefreshed(List<Conversation> data);
        void onConversationUpdate(List<NtfConversationUpdate> data);
        void onDeleteAllConversation();
        void onMarkAllConversationReaded();

        void onPeerInputStatusChg(String conversationCode, int status);
    }

    @Override
    protected void finalize() throws Throwable {
        // The superclass finalizer runs first, then the native object is freed if one is still
        // bound. Finalization runs on the collector's schedule, so the native object can outlive
        // its last use for an unbounded time.
        super.finalize();
        if (0L != mNativeObject) {
            destroy(mNativeObject);
            // Zeroing the handle keeps a second release from reaching the same native object.
            mNativeObject = 0L;
        }
    }

    /**
     * Each native method takes the handle as an explicit argument, so the value read by the public
     * wrapper at call time is the one the native code uses.
     */
    private native void listAllConversation(long nativeObject, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void listConversation(long nativeObject, Conversation cursor, int count, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void listConversationByCCodes(long nativeObject, List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void listLocalConversationByCCodes(long nativeObject, List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void listConversationByIdentifiers(long nativeObject, List<ConversationIdentifier> identifiers, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void listConversationByCondition(long nativeObject, Condition condition, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);
    private native void updateConversationByCCodes(long nativeObject, List<ConversationUpdateWithCCode> updates, Map<String, Object> extInfo, DataCallback<List<ConversationUpdateWithCCode>> callback);
    private native void deleteConversationByCCodes(long nativeObject, List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback);
    private native void deleteAllConversation(long nativeObject, Map<String, Object> extInfo, DataCallback<Boolean> callback);
    private native void markAllConversationReaded(long nativeObject, Map<String, Object> extInfo, DataCallback<Boolean> callback);
    private native void enterConversationByCCode(long nativeObject, String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback);
    private native void leaveConversationByCCode(long nativeObject, String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback);
    private native void updateInputStatusByCCode(long nativeObject, String conversationCode, Target target, int status, Map<String, Object> extInfo, DataCallback<Boolean> callback);
    private native void listConversationWhenSyncDowngrade(long nativeObject, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    /**
     * In this class it is called only from setNativeObject and finalize, and only with a nonzero
     * handle.
     */
    private native void destroy(long nativeObject);
}
