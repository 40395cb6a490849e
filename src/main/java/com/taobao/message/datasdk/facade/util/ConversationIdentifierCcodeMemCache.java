/*
 * Caches the two-way mapping between conversation identifiers and conversation codes in memory,
 * with one cache per account identifier and channel type obtained through getInstance. The batch
 * lookups getCcodes and getConversationIdentifiers answer hits from the cache and send only the
 * misses to the conversation service. Every returned conversation is then stored in both maps at
 * once, so later lookups in either direction hit. The single-item asynchronous lookups wrap the
 * batch ones, while the synchronous getConversationIdentifier reads the cache only. Entries are
 * added here but never removed.
 */
package com.taobao.message.datasdk.facade.util;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : ConversationIdentifierCcodeMemCache
 */
public class ConversationIdentifierCcodeMemCache {

    /**
     * Holds one cache per key built by getInstKey; it is a ConcurrentHashMap so the unlocked reads
     * in getInstance are allowed.
     */
    private static Map<String,ConversationIdentifierCcodeMemCache> instMap = new ConcurrentHashMap<>();
    private String identifier;
    private String channelType;
    /**
     * This map and ccodeIdenMap are written together with the same ConvIdCode entry for each
     * returned conversation. A code lookup and an identifier lookup therefore hit after one fetch
     * in either direction.
     */
    private Map<ConversationIdentifier, ConvIdCode> idenCcodeMap = new ConcurrentHashMap<>();
    private Map<String, ConvIdCode> ccodeIdenMap = new ConcurrentHashMap<>();
    private IConversationService conversationService;

    /**
     * Pairs an identifier with its code so one object can be stored under both keys.
     */
    private static class ConvIdCode {
        public ConvIdCode(ConversationIdentifier conversationIdentifier, String conversationCode) {
            this.conversationIdentifier = conversationIdentifier;
            this.conversationCode = conversationCode;
        }
        public ConversationIdentifier conversationIdentifier;
        public String conversationCode;
    }

    /**
     * Resolves the conversation service for this account and channel once; every later fetch for a
     * cache miss goes through it.
     */
    private ConversationIdentifierCcodeMemCache(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        conversationService = GlobalContainer.getInstance().get(IConversationService.class, identifier, channelType);
    }

    /**
     * Joins the two parts with an underscore, e.g. account "u1" and channel "c" give the key
     * "u1_c".
     */
    private static String getInstKey(String accountId, String channelType) {
        return accountId + "_" + channelType;
    }


    /**
     * Uses double-checked creation. The first containsKey avoids locking on the common path, and
     * the second check inside the class lock keeps two threads from each building an instance for
     * the same key.
     */
    public static ConversationIdentifierCcodeMemCache getInstance(String identifier, String channelType) {
        String key = getInstKey(identifier, channelType);
        if (!instMap.containsKey(key)) {
            synchronized (ConversationIdentifierCcodeMemCache.class) {
                if (!instMap.containsKey(key)) {
                    ConversationIdentifierCcodeMemCache inst = new ConversationIdentifierCcodeMemCache(identifier, channelType);
                    instMap.put(key, inst);
                }
            }
        }
        return instMap.get(key);
    }

    /**
     * Does nothing when either argument is null. It delegates to getCcodes with a one-element
     * list. An empty result map becomes onError; otherwise onData receives the code, which can be
     * null when the service did not return that conversation.
     */
    public void getCcode(final ConversationIdentifier conversationIdentifier, final DataCallback<String> callback) {
        if (conversationIdentifier == null || callback == null) {
            return;
        }
        List<ConversationIdentifier> targetId = Collections.singletonList(conversationIdentifier);
        this.getCcodes(targetId, new DataCallback<Map<ConversationIdentifier, String>>() {
            @Override
            public void onData(Map<ConversationIdentifier, String> data) {
                if (CollectionUtil.isEmpty(data)) {
                    // getCcodes still calls onComplete after onData, so the caller sees onError
                    // followed by onComplete.
                    callback.onError(null, "data is null", null);
                    return;
                }
                callback.onData(data.get(conversationIdentifier));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }

    /**
     * Reads the cache only and never queries the service. It returns null for an empty code or for
     * any code not yet loaded by an asynchronous lookup.
     */
    public ConversationIdentifier getConversationIdentifier(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return null;
        }
        ConvIdCode instance = ccodeIdenMap.get(ccode);
        if (instance == null) {
            return null;
        }
        return instance.conversationIdentifier;
    }

    /**
     * Single-code form of getConversationIdentifiers, with the same empty-result-to-onError
     * handling as getCcode.
     */
    public void getConversationIdentifier(final String ccode, final DataCallback<ConversationIdentifier> callback) {
        if (TextUtils.isEmpty(ccode) || callback == null) {
            return;
        }
        List<String> ccodeList = Collections.singletonList(ccode);
        this.getConversationIdentifiers(ccodeList, new DataCallback<Map<String, ConversationIdentifier>>() {
            @Override
            public void onData(Map<String, ConversationIdentifier> data) {
                if (CollectionUtil.isEmpty(data)) {
                    callback.onError(null, "data is null", null);
                    return;
                }
                callback.onData(data.get(ccode));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }

    /**
     * Returns without any callback on an empty list or a null callback.
     */
    public void getCcodes(List<ConversationIdentifier> conversationIdentifiers,
                      final DataCallback<Map<ConversationIdentifier, String>> callback) {
        if (CollectionUtil.isEmpty(conversationIdentifiers) || callback == null) {
            return;
        }
        final List<ConversationIdentifier> resultWantList = new ArrayList<>();
        final Map<ConversationIdentifier, String> retMap = new HashMap<>();
        // Splits the input into cache hits, copied straight into retMap, and misses that still
        // have to be fetched.
        for (ConversationIdentifier iden : conversationIdentifiers) {
            if (!idenCcodeMap.containsKey(iden)) {
                resultWantList.add(iden);
            } else {
                retMap.put(iden, idenCcodeMap.get(iden).conversationCode);
            }
        }
        // When every item hits, the callback runs synchronously on the caller's thread and no
        // fetch is made.
        if (CollectionUtil.isEmpty(resultWantList)) {
            callback.onData(retMap);
            callback.onComplete();
            return;
        }
        // Example: A is cached as "c1" and B is not, so only [B] is requested. If the service
        // returns B with code "c2", the callback gets {A: "c1", B: "c2"}. A miss the service does
        // not return is simply absent from the map.
        conversationService.listConversationByIdentifiers(resultWantList, null, new DataCallback<List<Conversation>>() {
            // Only the most recent onData list is kept; the caches and result map are filled from
            // it in onComplete.
            private List<Conversation> conversations;

            @Override
            public void onData(List<Conversation> data) {
                conversations = data;
            }

            @Override
            public void onComplete() {
                if (!CollectionUtil.isEmpty(conversations)) {
                    for(Conversation conversation : conversations) {
                        ConvIdCode val = new ConvIdCode(conversation.getConversationIdentifier(),
                                conversation.getConversationCode());
                        ccodeIdenMap.put(conversation.getConversationCode(), val);
                        idenCcodeMap.put(conversation.getConversationIdentifier(), val);
                        retMap.put(conversation.getConversationIdentifier(), conversation.getConversationCode());
                    }
                }
                callback.onData(retMap);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // On error the already collected cache hits are dropped and only the error is
                // forwarded.
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }

    /**
     * Mirror of getCcodes keyed by conversation code. Hits come from ccodeIdenMap, misses are
     * fetched with listConversationByCCodes, and both maps are filled from the results.
     */
    public void getConversationIdentifiers(List<String> ccodeList,
                          final DataCallback<Map<String, ConversationIdentifier>> callback) {
        if (CollectionUtil.isEmpty(ccodeList) || callback == null) {
            return;
        }
        final List<String> resultWantList = new ArrayList<>();
        final Map<String, ConversationIdentifier> retMap = new HashMap<>();
        for (String ccode : ccodeList) {
            if (!ccodeIdenMap.containsKey(ccode)) {
                resultWantList.add(ccode);
            } else {
                retMap.put(ccode, ccodeIdenMap.get(ccode).conversationIdentifier);
            }
        }
        if (CollectionUtil.isEmpty(resultWantList)) {
            callback.onData(retMap);
            callback.onComplete();
            return;
        }
        conversationService.listConversationByCCodes(resultWantList, null, new DataCallback<List<Conversation>>() {
            private List<Conversation> conversations;

            @Override
            public void onData(List<Conversation> data) {
                conversations = data;
            }

            @Override
            public void onComplete() {
                if (!CollectionUtil.isEmpty(conversations)) {
                    for(Conversation conversation : conversations) {
                        ConvIdCode val = new ConvIdCode(conversation.getConversationIdentifier(),
                                conversation.getConversationCode());
                        ccodeIdenMap.put(conversation.getConversationCode(), val);
                        idenCcodeMap.put(conversation.getConversationIdentifier(), val);
                        // The result is keyed by the code the service returned, so a requested
                        // code appears only if it matches that code.
                        retMap.put(conversation.getConversationCode(), conversation.getConversationIdentifier());
                    }
                }
                callback.onData(retMap);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        });

    }
}
