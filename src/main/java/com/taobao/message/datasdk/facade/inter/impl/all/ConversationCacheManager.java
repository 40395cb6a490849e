/*
 * Keeps an in-memory cache of conversations for one account identifier, with one instance per
 * identifier handed out by getInstance. Conversations come in through putConversations, the create
 * and update event callbacks and async fetches. addConversation stores each one in two concurrent
 * maps: one keyed by conversation identifier, plus an extra nick-keyed entry when the ext carries
 * a target, and one keyed by conversation code. It also forwards each conversation to
 * ConversationCacheManagerV2 for the same identifier. Reads use whichever map fits the key, and
 * the async ccode read asks IConversationService when any code is missing.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.cache.ConversationCacheManagerV2;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存入口
 *
 */
public class ConversationCacheManager extends AbstractConversationEventListenerWithDataCompose implements IConversationCache {

    private static final String TAG = "ConversationCacheManager";

    /**
     * One cache per account identifier; a ConcurrentHashMap, so getInstance can read it without
     * taking the lock.
     */
    private static Map<String, ConversationCacheManager> instanceMap = new ConcurrentHashMap<String, ConversationCacheManager>(2);

    /**
     * Keyed by ConversationIdentifier. A conversation whose ext has a target and a non-empty user
     * nick sits here twice, under its own identifier and under a nick alias, so values() can hold
     * the same conversation more than once.
     */
    private Map<ConversationIdentifier, Conversation> mConversationMapV2 = new ConcurrentHashMap<ConversationIdentifier, Conversation>(200);

    /**
     * Keyed by conversation code; this is the map the ccode lookups read, and removeConversation
     * drops the removed conversation from it.
     */
    private Map<String, Conversation> mConversationMap = new ConcurrentHashMap<String, Conversation>(200);

    /**
     * Account identifier this cache belongs to; it also selects the V2 cache and the
     * IConversationService instance.
     */
    private String mIdentifier;

    /**
     * Optional gate consulted only by getConversation(ConversationIdentifier); while it is null
     * the cache is always used.
     */
    private ICheckConversation mICheckConversationCallBack;

    private ConversationCacheManager(String identifer) {
        this.mIdentifier = identifer;
    }

    public static ConversationCacheManager getInstance(String identifier) {
        // Double-checked creation: the unlocked get serves the common case, and the second get
        // under the class lock stops two threads from each creating and registering an instance
        // for the same identifier.
        ConversationCacheManager instance = instanceMap.get(identifier);
        if (instance == null) {
            synchronized (ConversationCacheManager.class) {
                instance = instanceMap.get(identifier);
                if (instance == null) {
                    instance = new ConversationCacheManager(identifier);
                    instanceMap.put(identifier, instance);
                }
            }
        }

        return instance;
    }

    public void setICheckConversationCallBack(ICheckConversation iCheckConversationCallBack) {
        this.mICheckConversationCallBack = iCheckConversationCallBack;
    }

    public void putConversations(List<Conversation> conversations) {
        // Entries that are null or have no identifier are skipped locally, but the whole list
        // still goes to the V2 cache afterwards; valid ones reach V2 both one by one through
        // addConversation and in this batch.
        for (Conversation conversation : conversations) {
            if (conversation != null && conversation.getConversationIdentifier() != null) {
                addConversation(conversation);
            }
        }
        ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
    }

    public Conversation getConversation(ConversationIdentifier conversationIdentifier) {
        if (conversationIdentifier == null) {
            return null;
        }
        // A false answer from the check callback makes this return null even when the conversation
        // is cached, so the caller has to load it elsewhere.
        if (!useCacheConversation(conversationIdentifier)) {
            return null;
        }
        // The identifier may be a conversation's own identifier or its nick alias; both keys map
        // to the same object.
        return mConversationMapV2.get(conversationIdentifier);
    }

    /**
     * Linear scan over the identifier map comparing string forms: each field is turned into text
     * with "" + value, so a null field only matches the argument "null". Alias entries repeat a
     * conversation, but the test reads the conversation's own identifier, so an alias never adds a
     * different match. The first match in map iteration order wins.
     */
    @Override
    public Conversation getConversation(String targetId, String targetType, String bizType) {
        Collection<Conversation> conversations = getAllConversations();
        if (conversations != null) {
            Iterator<Conversation> it = conversations.iterator();
            while (it.hasNext()) {
                Conversation conversation = it.next();
                ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
                if (conversationIdentifier != null) {
                    if (TextUtils.equals("" + conversationIdentifier.getTarget().getTargetType(), targetType)
                            && TextUtils.equals("" + conversationIdentifier.getTarget().getTargetId(), targetId)
                            && TextUtils.equals("" + conversationIdentifier.getBizType(), bizType)
                            ) {
                        return conversation;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plain lookup by conversation code; unlike the identifier lookup, no check callback is
     * consulted.
     */
    @Override
    public Conversation getConversation(String conversationCode) {
        return mConversationMap.get(conversationCode);
    }

    /**
     * Keeps the order of ccodes and skips codes not in the cache; a repeated code yields its
     * conversation again. The service is never queried here.
     */
    @Override
    public List<Conversation> getConversationList(List<String> ccodes) {
        List<Conversation> list = new ArrayList<Conversation>();
        for(String cc : ccodes) {
            Conversation conversation = mConversationMap.get(cc);
            if(conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Answers from the cache only when every code is cached; otherwise the whole code list, not
     * just the missing codes, goes to the IConversationService for this identifier and bizType.
     * Example: ccodes [a, b, c] with a and b cached gives list size 2 < 3, so all three are
     * fetched and the two cached ones are not delivered on their own.
     */
    @Override
    public void getConversationList(List<String> ccodes, boolean needComposeViewMapData, final DataCallback<List<Conversation>> dataCallback, String bizType) {
        // An empty or null code list completes at once without any onData.
        if(ccodes == null || ccodes.size() == 0) {
            dataCallback.onComplete();
            return;
        }
        final List<Conversation> list = new ArrayList<Conversation>();
        for(String cc : ccodes) {
            if(mConversationMap.containsKey(cc)) {
                list.add(mConversationMap.get(cc));
            }
        }
        if(list.size() < ccodes.size()) {
            final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, mIdentifier, bizType);
            if(service != null) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("needComposeData", needComposeViewMapData);
                param.put("needCallbackFirst", false);
                service.listConversationByCCodes(ccodes, param, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversationList) {
                        // Fetched conversations are cached only when view-map data was composed;
                        // otherwise they go to the caller and the cache stays unchanged.
                        if(needComposeViewMapData) {
                            addConversations(conversationList);
                        }
                        if(dataCallback != null) {
                            dataCallback.onData(conversationList);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorInfo, Object postData) {
                        if(dataCallback != null) {
                            dataCallback.onError(errorCode, errorInfo, postData);
                        }
                    }
                });
            }
        } else {
            // Every code was cached: data and completion are delivered synchronously on the
            // calling thread.
            dataCallback.onData(list);
            dataCallback.onComplete();
        }
    }

    /**
     * Live view backed by the identifier map, so it reflects later puts and removes and may list a
     * conversation twice because of its nick alias.
     */
    public Collection<Conversation> getAllConversations() {
        return mConversationMapV2.values();
    }

    /**
     * Empties both local maps; the instance stays registered in instanceMap and the V2 cache is
     * not touched.
     */
    public void clearAll() {
        mConversationMapV2.clear();
        mConversationMap.clear();
    }

    @Override
    public void onConversationCreate(List<Conversation> conversationList) {
        for (Conversation conversation: conversationList) {
            // Entries that are null or lack an identifier are logged and skipped; the rest are
            // stored.
            if (conversation != null && conversation.getConversationIdentifier() != null) {
                addConversation(conversation);
            } else {
                MessageLog.e(TAG, " onEvent conversation is null ");
            }
        }
    }

    /**
     * An update replaces the stored conversation under the same identifier and code, because put
     * overwrites the old value; entries with no conversation are logged.
     */
    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> conversationUpdates) {
        for (NtfConversationUpdate conversationUpdate: conversationUpdates) {
            if (conversationUpdate != null && conversationUpdate.getConversation() != null) {
                addConversation(conversationUpdate.getConversation());
            } else {
                MessageLog.e(TAG, " onEvent onConversationUpdate conversation is null ");
            }
        }
    }

    private void addConversation(Conversation conversation) {
        // The conversation must carry both an identifier and a code, since ConcurrentHashMap
        // rejects null keys with a NullPointerException.
        mConversationMapV2.put(conversation.getConversationIdentifier(), conversation);
        mConversationMap.put(conversation.getConversationCode(), conversation);
        // Builds a second key with the same target type, bizType and entity type as the
        // conversation's identifier but with the user nick as target id, so a lookup by nick finds
        // the same conversation. Both puts above run first, so an empty nick still leaves the
        // conversation cached, just without the alias.
        if (conversation.getExt() != null && conversation.getExt().containsKey("target")) {
            String userNick = NewConversationExtUtil.getUserNick(conversation);
            if(TextUtils.isEmpty(userNick)){
                return;
            }
            ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
            conversationIdentifier.setTarget(
                    Target.obtain(
                            conversation.getConversationIdentifier().getTarget().getTargetType(),
                            userNick));
            conversationIdentifier.setBizType(conversation.getConversationIdentifier().getBizType());
            conversationIdentifier.setEntityType(conversation.getConversationIdentifier().getEntityType());
            mConversationMapV2.put(conversationIdentifier, conversation);
        }
        //转发消息给V2缓存
        ConversationCacheManagerV2.getInstance(mIdentifier).addConversation(conversation);
    }

    private void addConversations(List<Conversation> list) {
        for(Conversation conversation : list) {
            addConversation(conversation);
        }
    }

    private boolean useCacheConversation(ConversationIdentifier conversationIdentifier) {
        if (mICheckConversationCallBack != null) {
            return mICheckConversationCallBack.useLocalConversation(conversationIdentifier);
        }
        return true;
    }

    /**
     * 删除会话
     */
    public void removeConversation(ConversationIdentifier conversationIdentifier) {
        // A null identifier is ignored. A nick alias works as well, because it maps to the same
        // conversation.
        if (null == conversationIdentifier) {
            return;
        }
        // The conversation is dropped from the ccode map and from every identifier entry, nick
        // alias included.
        Conversation removed = mConversationMapV2.remove(conversationIdentifier);
        if (removed != null) {
            mConversationMap.remove(removed.getConversationCode());
            // values() is a view of the map, so removeAll deletes the backing entries; matching
            // uses Conversation.equals.
            mConversationMapV2.values().removeAll(Collections.singleton(removed));
        }
    }
}
