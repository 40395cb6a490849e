/*
 * Holds a process-wide list of messages that is deduplicated by message code, with lookups that
 * filter it by whether the sender matches a conversation profile's target. getInstance keeps one
 * instance per identifier plus type, but every instance reads and writes the same static list. The
 * list is a CopyOnWriteArrayList, so each iteration sees a snapshot and each write copies the
 * array.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageNewCacheManager {

    private static final String TAG = "MessageNewCacheManager";

    /**
     * Keyed by the identifier and type joined with no separator.
     */
    private static Map<String, MessageNewCacheManager> instanceMap = new ConcurrentHashMap<>();


    private static List<Message> cacheMessageList = new CopyOnWriteArrayList<>();

    public static MessageNewCacheManager getInstance(String identifier, String type) {
        MessageNewCacheManager messageCacheManager = instanceMap.get(identifier+ type);
        if (messageCacheManager == null) {
            synchronized (MessageNewCacheManager.class) {
                if (messageCacheManager == null) {
                    messageCacheManager = new MessageNewCacheManager();
                    instanceMap.put(identifier + type, messageCacheManager);
                }
            }
        }

        return messageCacheManager;
    }

    private MessageNewCacheManager() {
    }
    /**
     * Replaces cached messages whose code appears in the new batch, then appends the batch.
     * Example: the cache holds codes A and C and the batch holds A and B. The set starts as {A,
     * B}, so cached A fails set.add and is removed while cached C is kept, giving C, A, B. A
     * cached message whose code repeats an earlier cached one is removed as well. Null entries in
     * the batch are skipped for the set but still appended.
     */
    public void addMessage(List<Message> listMessage) {
        if (listMessage == null || listMessage.size() == 0) {
            return;
        }
        Set<MsgCode> set = new HashSet<>();
        for (Message message : listMessage) {
            if (message != null) {
                set.add(message.getCode());
            }
        }
        // cached messages whose code is already known get replaced by the new ones
        List<Message> needRemoveMessage = new ArrayList<>();
        for (Message message : cacheMessageList) {
            if (message == null) {
                continue;
            }
            if (!set.add(message.getCode())) {
                needRemoveMessage.add(message);
            }
        }
        // removeAll and addAll are two separate writes, so a reader running between them sees the
        // list without the replaced messages.
        cacheMessageList.removeAll(needRemoveMessage);
        cacheMessageList.addAll(listMessage);
    }

    /**
     * Empties the list that every instance shares.
     */
    public void clearMessage(String key) {
        cacheMessageList.clear();
    }


    /**
     * Returns a new list of the cached messages whose sender target id and target type both equal
     * the profile's target, compared with TextUtils.equals.
     */
    public List<Message> getMessage(Profile conversationProfile) {
        List<Message> result = new ArrayList<>();
        for (Message message : cacheMessageList) {
            if (message == null) {
                continue;
            }
            if (TextUtils.equals(message.getSender().getTargetId(), conversationProfile.getTarget().getTargetId()) && TextUtils.equals(message.getSender().getTargetType(), conversationProfile.getTarget().getTargetType())) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Works like getMessage, except that the sender id is first passed through
     * AccountUtils.getMainAccountId, and that result is what gets compared with the profile's
     * target id.
     */
    public List<Message> getMessageByBC(Profile conversationProfile) {
        List<Message> result = new ArrayList<>();
        for (Message message : cacheMessageList) {
            if (message == null) {
                continue;
            }
            if (TextUtils.equals(AccountUtils.getMainAccountId(message.getSender().getTargetId()), conversationProfile.getTarget().getTargetId()) && TextUtils.equals(message.getSender().getTargetType(), conversationProfile.getTarget().getTargetType())) {
                result.add(message);
            }
        }
        return result;
    }
    /**
     * Returns the live shared list itself, not a copy, so callers see later changes and any writes
     * through it change the cache.
     */
    public List<Message> getAllMessage() {
        return cacheMessageList;
    }
}
