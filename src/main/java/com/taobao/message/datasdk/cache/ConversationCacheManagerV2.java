/*
 * Keeps one in-memory conversation cache per identifier, which getInstance hands out, and stores
 * each conversation in two concurrent maps: one keyed by ConversationIdentifier and one keyed by
 * conversation code. addConversation fills both maps. When the ext holds "target" and a user nick
 * exists, it also adds a second identifier key built from that nick, so one conversation can sit
 * under two identifier keys. Identifier lookups first ask an optional ICheckConversation callback,
 * which can refuse the cached value. The callback form of getConversationList skips the cache,
 * fetches from IConversationService and reports the gathered batches once the fetch completes.
 */
package com.taobao.message.datasdk.cache;

import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationCacheManagerV2 {
    private final static String TAG = "ConversationCacheManagerV2";
    /**
     * Identifier-keyed map, which can hold a nick alias key pointing to the same conversation as
     * its primary key.
     */
    private Map<ConversationIdentifier, Conversation> mConversationMapV2 = new ConcurrentHashMap<>(200);

    /**
     * Code-keyed map with one entry per conversation code.
     */
    private Map<String, Conversation> mConversationMap = new ConcurrentHashMap<>(200);
    private String mIdentifier;
    /**
     * One manager per identifier, shared by every caller that passes the same identifier.
     */
    private static Map<String, ConversationCacheManagerV2> instanceMap = new ConcurrentHashMap<String, ConversationCacheManagerV2>(2);


    /**
     * Optional; while null, identifier lookups always use the cache.
     */
    private ICheckConversation mICheckConversationCallBack;

    /**
     * The service is resolved once, under the same identifier, and is used only by the callback
     * form of getConversationList.
     */
    private ConversationCacheManagerV2(String identifier) {
        mIdentifier = identifier;
        mConversationService = GlobalContainer.getInstance().get(IConversationService.class,mIdentifier);
    }

    /**
     * The lock-free read serves existing instances, and the re-check under the class lock makes
     * two threads racing on a new identifier create only one instance.
     */
    public static ConversationCacheManagerV2 getInstance(String identifier) {
        ConversationCacheManagerV2 ccm = instanceMap.get(identifier);
        if (ccm == null) {
            synchronized (ConversationCacheManagerV2.class) {
                ccm = instanceMap.get(identifier);
                if (ccm == null) {
                    ccm = new ConversationCacheManagerV2(identifier);
                    instanceMap.put(identifier, ccm);
                }
            }
        }
        return ccm;
    }

    private IConversationService mConversationService;


    /**
     * Entries without an identifier are skipped because addConversation uses it as a map key, and
     * ConcurrentHashMap rejects null keys.
     */
    public void putConversations(List<Conversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        for (Conversation conversation : conversations) {
            if (conversation != null && conversation.getConversationIdentifier() != null) {
                addConversation(conversation);
            }
        }
    }

    public Conversation getConversation(ConversationIdentifier conversationIdentifier) {
        if (conversationIdentifier == null) {
            return null;
        }
        // A refusal from the callback yields null even when the conversation is cached.
        if (!useCacheConversation(conversationIdentifier)) {
            return null;
        }
        return mConversationMapV2.get(conversationIdentifier);
    }

    public List<Conversation> getConversationListByIdentifiers(List<ConversationIdentifier> conversationIdentifiers) {
        // Null input gives null, while an empty list gives an empty list.
        if (conversationIdentifiers == null) {
            return null;
        }
        List<Conversation> conversationList = new ArrayList<>();
        for (ConversationIdentifier conversationIdentifier : conversationIdentifiers) {
            // Identifiers that are missing or refused are dropped, so the result can be shorter
            // than the input.
            if (getConversation(conversationIdentifier) != null) {
                conversationList.add(getConversation(conversationIdentifier));
            }
        }
        return conversationList;
    }

    /**
     * Scans every cached value, so cost grows with cache size. Each field is turned into text with
     * "" +, so a null field compares as "null". Because matching uses each conversation's own
     * identifier, a nick alias key never matches here. The first hit is returned, in unspecified
     * order.
     */
    public Conversation getConversation(String targetId, String targetType, String bizType) {
        for (Conversation conversation : mConversationMapV2.values()) {
            ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
            if (conversationIdentifier != null && TextUtils.equals("" + conversationIdentifier.getTarget().getTargetType(), targetType) && TextUtils.equals("" + conversationIdentifier.getTarget().getTargetId(), targetId) && TextUtils.equals("" + conversationIdentifier.getBizType(), bizType)) {
                return conversation;
            }

        }
        return null;
    }

    public Conversation getConversation(String conversationCode) {
        // Code lookups skip the ICheckConversation callback.
        Conversation conversation = mConversationMap.get(conversationCode);
        // A miss is logged as an error and returns null.
        if(conversation == null){
            MessageLog.e(TAG," getConversation is error "+conversationCode);
        }
        return conversation;
    }

    public List<Conversation> getConversationList(List<String> conversationCodes) {
        List<Conversation> conversationList = new ArrayList<>();
        for (String conversationCode : conversationCodes) {
            // Codes with no cached conversation are skipped, and the callback is not consulted.
            Conversation conversation = mConversationMap.get(conversationCode);
            if (conversation != null) {
                conversationList.add(conversation);
            }
        }
        return conversationList;
    }

    public Collection<Conversation> getAllConversations() {
        // Live view of the code-keyed map; it reflects later changes and holds each conversation
        // once.
        return mConversationMap.values();
    }

    public void clearAll() {
        mConversationMapV2.clear();
        mConversationMap.clear();
    }

    /**
     * Both the identifier and the code must be non-null, since both are ConcurrentHashMap keys.
     * Adding again under the same keys replaces the old entry.
     */
    public void addConversation(Conversation conversation) {
        mConversationMapV2.put(conversation.getConversationIdentifier(), conversation);
        mConversationMap.put(conversation.getConversationCode(), conversation);
        //放到另外的key
        if (conversation.getExt() != null && conversation.getExt().containsKey("target")) {
            String userNick = NewConversationExtUtil.getUserNick(conversation);
            // Without a nick, only the two primary keys are stored.
            if (TextUtils.isEmpty(userNick)) {
                return;
            }
            // The alias copies target type, biz type and entity type from the original and swaps
            // only the target id for the nick.
            ConversationIdentifier identifier = new ConversationIdentifier();
            identifier.setTarget(Target.obtain(conversation.getConversationIdentifier().getTarget().getTargetType(), userNick));
            identifier.setBizType(conversation.getConversationIdentifier().getBizType());
            identifier.setEntityType(conversation.getConversationIdentifier().getEntityType());
            mConversationMapV2.put(identifier, conversation);
        }
    }

    public void removeConversation(ConversationIdentifier identifier) {
        if (identifier == null) {
            return;
        }
        // Removes this key, the code-keyed entry and any nick alias of the same conversation.
        Conversation conversation = mConversationMapV2.remove(identifier);
        // An unknown identifier removes nothing. A known alias key still clears the primary keys,
        // because removal goes by value equality.
        if (conversation != null) {
            mConversationMapV2.values().removeAll(Collections.singleton(conversation));
            mConversationMap.values().removeAll(Collections.singleton(conversation));
        }
    }


    /**
     * 判断是否需要使用本地conversation
     */
    private boolean useCacheConversation(ConversationIdentifier conversationIdentifier) {
        // The callback alone decides whether the cache is used; with no callback, the cache is
        // always used.
        if (mICheckConversationCallBack != null) {
            return mICheckConversationCallBack.useLocalConversation(conversationIdentifier);
        }
        return true;
    }

    /**
     * Passing null restores the default of always using the cache.
     */
    public void setICheckConversationCallBack(ICheckConversation ICheckConversationCallBack) {
        mICheckConversationCallBack = ICheckConversationCallBack;
    }

    /**
     * Receives the result of the asynchronous, service-backed list query.
     */
    public interface ConvDataCallback{
        void onSuccess(List<Conversation> conversationList);

        void onError(String code, String info, Object data);
    }

    /**
     * Results come straight from the service and are not written into either cache map.
     */
    public void getConversationList(final List<String> conversationCodes,
                                    Map<String, Object> extras,
                                    final ConvDataCallback dataCallback) {
        mConversationService.listConversationByCCodes(conversationCodes, extras, new DataCallback<List<Conversation>>() {
            // Per-call accumulator, because onData can arrive several times before onComplete.
            private List<Conversation> mConversationList = new ArrayList<>();
            @Override
            public void onData(List<Conversation> data) {
                if (data != null && data.size() > 0) {
                    mConversationList.addAll(data);
                } else {
                    // An empty or null batch is only logged, and the call can still succeed.
                    MessageLog.e(TAG, "getConversationList empty " + conversationCodes + " " + mIdentifier);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    // Delivers every batch gathered so far, possibly as an empty list.
                    dataCallback.onSuccess(mConversationList);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object object) {
                if (dataCallback !=  null) {
                    // Only the error is forwarded; batches gathered before the failure are not
                    // delivered.
                    dataCallback.onError(errorCode, errorMessage, object);
                }
            }
        });
    }
}
