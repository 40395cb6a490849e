/*
 * Fans every conversation operation out to per-channel conversation services, each obtained from
 * MessageMgr by this instance's identifier and a channel type. Lookups try
 * ConversationCacheManagerV2 first and go to the channels only when the cache cannot supply every
 * requested item. Operations on known codes resolve conversations through the cache and group them
 * by channel via BizTypeMapping. Each multi-channel call shares one MergeCallBack sized to the
 * number of channel calls. Single-code operations resolve one channel through getChannelType
 * before calling it. A single relay listener, registered by init and removed by unInit, refreshes
 * the cache and forwards channel events to listeners added through addEventListener.
 */
package com.taobao.message.datasdk.service;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.cache.ConversationCacheManagerV2;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.interceptor.ImageTextEnterConversationInterceptor;
import com.taobao.message.datasdk.interceptor.ImageTextLeaveConversationInterceptor;
import com.taobao.message.datasdk.interceptor.ListConversationByIdentifiersInterceptor;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.datasdk.utils.TimeFilterStore;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade of conversationService,call corresponding methods based on type
 */

public class ConversationServiceImpl implements IConversationService {

    private static final String TAG = "ConversationService";
    /**
     * Label given to each MonitorCallback built here, together with the name of the channel method
     * being called, so monitoring can tell the calls apart.
     */
    private static final String MONITOR_POINT = "ConversationAPI";
    /**
     * Private copy of the channel types this facade covers. Every fan-out, init and unInit
     * iterates it, and its size fixes the merge count in listAllConversation,
     * listConversationByCCodes, deleteAllConversation and markAllConversationRead.
     */
    private List<String> supportChannelTypeList;
    /**
     * Keys both the ConversationCacheManagerV2 instance and, together with a channel type, the
     * MessageMgr instance, so all state read or written here belongs to that one identifier.
     */
    private String mIdentifier;
    /**
     * The one relay object that init registers on every channel's service. Because the same
     * instance is used in both places, unInit can remove it again.
     */
    private ConversationService.EventListener eventListener;
    /**
     * A CopyOnWriteArrayList, so the relay can iterate over a snapshot while listeners are added
     * or removed on other threads without a ConcurrentModificationException.
     */
    private List<ConversationService.EventListener> eventListenerList;

    /**
     * Built lazily by the matching getter on first use. Volatile makes a list written by one
     * thread visible to later calls on other threads; if two first calls race, each may build a
     * list and the last write is kept.
     */
    private volatile List listConversationByIdentifiersInterceptors;
    private volatile List enterConversationInterceptors;
    private volatile List leaveConversationInterceptors;
    /**
     * Only builds the relay and copies the arguments; no channel is listened to until init runs.
     */
    public ConversationServiceImpl(String identifier, List<String> supportChannelTypeList) {
        // Each callback of the relay forwards the event unchanged to every registered listener.
        // The create, refresh and update callbacks first write the conversations into the cache,
        // so a listener that reads the cache during the callback already sees the new data.
        this.eventListener = new ConversationService.EventListener() {
            @Override
            public void onConversationRefreshed(List<Conversation> conversations) {
                MessageLog.e(TAG, " onConversationRefreshed ");
                // One try wraps the whole loop, so a listener that throws stops delivery to the
                // listeners after it for this event. The error is only logged and never reaches
                // the channel service.
                try {
                    ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onConversationRefreshed(conversations);
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onConversationRefreshed error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onConversationCreate(List<Conversation> conversations) {
                MessageLog.e(TAG, " onConversationCreate ");
                try {
                    ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onConversationCreate(conversations);
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onConversationCreate error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onConversationDelete(List<NtfConversationDelete> ntfConversationDeles) {
                MessageLog.e(TAG, " onConversationDelete ");
                try {
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onConversationDelete(ntfConversationDeles);
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onConversationDelete error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onConversationUpdate(List<NtfConversationUpdate> ntfConversationUpdates) {
                try {
                    // Unwraps each notification into its Conversation for the cache write, while
                    // listeners still receive the original NtfConversationUpdate list.
                    List<Conversation> conversations = new ArrayList<Conversation>();
                    for (NtfConversationUpdate ntfConversationUpdate : ntfConversationUpdates) {
                        conversations.add(ntfConversationUpdate.getConversation());
                    }
                    ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onConversationUpdate(ntfConversationUpdates);
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onConversationUpdate error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onMarkAllConversationReaded() {
                MessageLog.e(TAG, " onMarkAllConversationReaded ");
                try {
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onMarkAllConversationReaded();
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onMarkAllConversationReaded error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onDeleteAllConversation() {
                MessageLog.e(TAG, " onDeleteAllConversation ");
                try {
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onDeleteAllConversation();
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onDeleteAllConversation error " + Log.getStackTraceString(e));
                }

            }

            @Override
            public void onPeerInputStatusChg(String arg0, int arg1) {
                MessageLog.e(TAG, " onPeerInputStatusChg ");
                try {
                    for (ConversationService.EventListener eventListener : eventListenerList) {
                        eventListener.onPeerInputStatusChg(arg0, arg1);
                    }
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onPeerInputStatusChg error " + Log.getStackTraceString(e));
                }

            }

        };
        // Copying keeps later changes to the caller's list from altering which channels are
        // served.
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypeList);
        this.mIdentifier = identifier;
        this.eventListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void init() {
        for (String channelType : this.supportChannelTypeList) {
            MessageMgr.getInstance(mIdentifier, channelType).getConversationService().addEventListener(eventListener);
        }
    }

    /**
     * Runs the interceptor chain, answers from cache when every identifier is cached, and
     * otherwise queries each channel that owns some of the identifiers, caching whatever the
     * channels return.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = {ListConversationByIdentifiersInterceptor.class})
    public void listConversationByIdentifiers(List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {

        //AspectJAround
        Object [] args = new Object [] {conversationIdentifiers,extInfo,callback};
        // Interceptors run in list order, and each one's returned array becomes the next one's
        // input. If building or running them throws, the error is printed and args keeps the last
        // array that was successfully assigned.
        try {
            List<IMethodInterceptor> methodInterceptorList = getlistConversationByIdentifiersInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                args = methodInterceptor.intercept(args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Arguments are read back by position: index 0 identifiers, 1 extInfo, 2 callback. Any
        // interceptor must keep this layout and these types, or the casts throw
        // ClassCastException.
        final List<ConversationIdentifier> conversationIdentifiersInner = (List<ConversationIdentifier>)args[0];
        extInfo = (Map<String, Object>) args[1];
        final DataCallback<List<Conversation>> callbackInner = (DataCallback<List<Conversation>>)args[2];

        // Null or empty input ends with onComplete alone, with no onData and no onError.
        if (conversationIdentifiersInner == null || conversationIdentifiersInner.size() == 0) {
            if (callbackInner != null){
                //参数错误
                callbackInner.onComplete();
            }
            return;
        }
        //先去缓存里面拿一下，拿不全去服务端拿
        List<Conversation> localConversationList = ConversationCacheManagerV2.getInstance(mIdentifier).getConversationListByIdentifiers(conversationIdentifiersInner);

        // The cache is used only when it returns exactly one conversation per identifier. For
        // example, 3 identifiers with 2 cached fall through, and all 3 are requested from the
        // channels again, not just the missing one.
        if (localConversationList.size() == conversationIdentifiersInner.size()){
            if (callbackInner != null){
                callbackInner.onData(localConversationList);
                callbackInner.onComplete();
            }
            return;
        }

        // Groups the identifiers by channel type. For example, identifiers whose biz types map to
        // two channels give two map entries, two channel calls and a merge count of 2.
        final Map<String,List<ConversationIdentifier>> convertMap = BizTypeMapping.convertChannelTypeList(conversationIdentifiersInner);

        // Caches every channel result before handing it on, so a repeat lookup for the same
        // identifiers can be served from the cache.
        DataCallback<List<Conversation>> mergeCallBack = new MergeCallBack<List<Conversation>>(new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
                callbackInner.onData(conversations);
            }

            @Override
            public void onComplete() {
                callbackInner.onComplete();
            }

            @Override
            public void onError(String code, String info, Object data) {
                callbackInner.onError(code, info, data);
            }
        }, convertMap.size());

        Set<String> keySet = convertMap.keySet();
        // Each channel receives only its own identifiers. Its reply passes through MonitorCallback
        // and MessageWrapperThreadPoolCallback before reaching the shared merge.
        for (String channelType : keySet) {
            List<ConversationIdentifier> channelIdentifiers = convertMap.get(channelType);
            getConversationService(channelType).listConversationByIdentifiers(channelIdentifiers, extInfo, new MessageWrapperThreadPoolCallback<List<Conversation>>(new MonitorCallback<List<Conversation>>(channelType, MONITOR_POINT, "listConversationByIdentifiers", mergeCallBack)));
        }
    }

    /**
     * Loads the interceptor by class name and calls its (String, String) constructor with this
     * instance's identifier and type "all". A missing class or constructor throws, and the caller
     * catches it.
     */
    private List getlistConversationByIdentifiersInterceptors()throws Exception{
        if (listConversationByIdentifiersInterceptors == null){
            ArrayList interceptors = new ArrayList();
            interceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ListConversationByIdentifiersInterceptor").getConstructor(String.class,String.class).newInstance(getIdentifier(),getType()));
            listConversationByIdentifiersInterceptors = interceptors;
        }
        return listConversationByIdentifiersInterceptors;
    }
    /**
     * Same lazy reflective construction as the list interceptor getter, for the enter-conversation
     * chain.
     */
    private List getenterConversationInterceptors()throws Exception{
        if (enterConversationInterceptors == null){
            ArrayList interceptors = new ArrayList();
            interceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextEnterConversationInterceptor").getConstructor(String.class,String.class).newInstance(getIdentifier(),getType()));
            enterConversationInterceptors = interceptors;
        }
        return enterConversationInterceptors;
    }
    /**
     * Same lazy reflective construction, for the leave-conversation chain.
     */
    private List getleaveConversationInterceptors()throws Exception{
        if (leaveConversationInterceptors == null){
            ArrayList interceptors = new ArrayList();
            interceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextLeaveConversationInterceptor").getConstructor(String.class,String.class).newInstance(getIdentifier(),getType()));
            leaveConversationInterceptors = interceptors;
        }
        return leaveConversationInterceptors;
    }
    /**
     * Answers from cache when every code is cached. Otherwise it asks every channel's local store
     * for the full code list, because the cache did not resolve which channel owns each code.
     */
    @Override
    public void listConversationByCCodes(List<String> conversationCodeList, Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {
        if (conversationCodeList != null && callback != null){
            List<Conversation> conversations = ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodeList);
            // Same all-or-nothing rule as the identifier lookup: one missing code sends the whole
            // list to every channel.
            if (conversations.size() == conversationCodeList.size()){
                callback.onData(conversations);
                callback.onComplete();
            }else {
                //all channel merge
                MessageLog.e(TAG, "listConversationByCCodes cache not find "+conversationCodeList);
                // Collects partial lists from all channels into a thread-safe list, because
                // replies may arrive on different threads. The caller receives one onData with the
                // combined list only when completion is signalled.
                DataCallback<List<Conversation>> callback2 = new MergeCallBack<List<Conversation>>(new DataCallback<List<Conversation>>(){
                    private List<Conversation> conversationList = new CopyOnWriteArrayList<>();
                    @Override
                    public void onData(List<Conversation> data) {
                        // Null or empty partial results are not added to the combined list, but
                        // they are still handed to putConversations.
                        if (data != null && data.size() > 0){
                            conversationList.addAll(data);
                        }
                        ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(data);
                    }

                    @Override
                    public void onError(String code, String info, Object data) {
                        callback.onError(code, info, data);
                    }

                    // Delivers the accumulated list, which may be empty if no channel found
                    // anything, and then completes.
                    @Override public void onComplete() {
                        callback.onData(conversationList);
                        callback.onComplete();
                    }
                }, supportChannelTypeList.size());
                for (String channelType: supportChannelTypeList){
                    // Unlike the other fan-outs, no MonitorCallback wraps these calls, so this
                    // lookup is not reported under MONITOR_POINT.
                    getConversationService(channelType).listLocalConversationByCCodes(conversationCodeList, extInfo, new MessageWrapperThreadPoolCallback<List<Conversation>>(callback2));
                }
            }
        }else {
            // A null code list reports "-1". A null callback makes the method do nothing at all,
            // not even a cache read.
            if (callback != null){
                callback.onError("-1", "conversationCodeList is null", null);
            }
        }
    }

    /**
     * Queries every supported channel, caching each partial result before passing it to the caller
     * through the shared merge.
     */
    @Override
    public void listAllConversation(Map<String, Object> extInfo,final DataCallback<List<Conversation>> callback) {
        // Returning early avoids issuing channel calls whose results nobody would receive.
        if (callback == null)
            return;
        /**
         * merge result
         */
        DataCallback<List<Conversation>> mergeCallBack = new MergeCallBack<List<Conversation>>(new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                ConversationCacheManagerV2.getInstance(mIdentifier).putConversations(conversations);
                callback.onData(conversations);
            }

            @Override
            public void onComplete() {
                callback.onComplete();

            }

            @Override
            public void onError(String code, String info, Object data) {
                callback.onError(code, info, data);
            }
        }, supportChannelTypeList.size());
        // One call per supported channel, matching the merge count of
        // supportChannelTypeList.size().
        for (String channelType: supportChannelTypeList){
            getConversationService(channelType).listAllConversation(extInfo, new MessageWrapperThreadPoolCallback<List<Conversation>>(new MonitorCallback<List<Conversation>>(channelType, MONITOR_POINT, "listAllConversation", mergeCallBack)));
        }
    }

    @Override
    public void listConversationByCondition(Condition condition, Map<String, Object> extInfo,final DataCallback<List<Conversation>> callback) {
        // Always throws, so no caller can use this method to obtain conversations.
        throw new RuntimeException("not impl");
    }

    /**
     * Resolves the codes to conversations through the cache, groups them by channel, and deletes
     * per channel. Only codes that resolve to a conversation reach a channel.
     */
    @Override
    public void deleteConversation(List<String> conversationCodeList, Map<String, Object> extInfo, final DataCallback<Map<String, Boolean>> callback) {
        ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodeList, null, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // When nothing resolves, the caller gets "-1" and no channel is called.
                if (conversations.size() > 0){
                    Map<String, List<Conversation>> convertMap = BizTypeMapping.convertChannelTypeList(conversations);
                    // The caller's callback goes straight into the merge, with one slot per
                    // channel group.
                    DataCallback<Map<String, Boolean>> callback2 = new MergeCallBack<Map<String, Boolean>>(callback, convertMap.size());
                    Set<String> keySet = convertMap.keySet();
                    for (String channelType : keySet) {
                        List<Conversation> conversationList = convertMap.get(channelType);
                        // Rebuilds a per-channel code list from the resolved conversations instead
                        // of reusing the caller's list, so each channel gets only its own codes.
                        List<String> codes = new ArrayList<>();
                        for (Conversation conversation : conversationList) {
                            codes.add(conversation.getConversationCode());
                        }
                        getConversationService(channelType).deleteConversationByCCodes(codes, extInfo, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(new MonitorCallback<Map<String, Boolean>>(channelType, MONITOR_POINT, "deleteConversationByCCodes", callback2)));
                    }
                }else {
                    if (callback != null)callback.onError("-1", "getConversation is empty", null);
                }

            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * Sends the delete to every supported channel, with a merge count equal to the number of
     * channels.
     */
    @Override
    public void deleteAllConversation(Map<String, Object> extInfo,final DataCallback<Boolean> callback) {
        DataCallback<Boolean> callback2 = new MergeCallBack<Boolean>(callback, supportChannelTypeList.size());
        for (String channelType :  supportChannelTypeList) {
            getConversationService(channelType).deleteAllConversation(extInfo, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "deleteAllConversation", callback2)));
        }
    }

    /**
     * Sends mark-all-read to every supported channel, with the same one-slot-per-channel merge as
     * deleteAllConversation.
     */
    @Override
    public void markAllConversationRead(Map<String, Object> extInfo,final DataCallback<Boolean> callback) {
        DataCallback<Boolean> callback2 = new MergeCallBack<Boolean>(callback, supportChannelTypeList.size());
        for (String channelType : supportChannelTypeList) {
            getConversationService(channelType).markAllConversationReaded(extInfo, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "markAllConversationRead", callback2)));
        }
    }

    /**
     * Validates the input, indexes the updates by code, resolves the codes to conversations, then
     * sends each channel only the updates for its own conversations.
     */
    @Override
    public void updateConversation(List<ConversationUpdateWithCCode> conversations, Map<String, Object> extInfo,final DataCallback<List<ConversationUpdateWithCCode>> callback) {
        // An empty or null list reports "-4" and touches neither the cache nor any channel.
        if (conversations == null || conversations.size() == 0){
            if (callback != null){
                callback.onError("-4", " params is error", null);
            }
            return;
        }
        final List<String> conversationCodeList = new ArrayList<>();
        // Keyed by conversation code. If one code appears twice, the later update replaces the
        // earlier one in this map.
        final Map<String, ConversationUpdateWithCCode> codeMap = new HashMap<>();
        for (ConversationUpdateWithCCode conversation:conversations){
            conversationCodeList.add(conversation.getConversationCode());
            codeMap.put(conversation.getConversationCode(), conversation);
        }
        ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodeList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // This checks the resolved conversations. If none of the codes resolves, no
                // channel call is made and the caller gets an error.
                if (conversations.size() > 0){
                    Map<String, List<Conversation>> convertMap = BizTypeMapping.convertChannelTypeList(conversations);
                    DataCallback<List<ConversationUpdateWithCCode>> callback2 = new MergeCallBack<List<ConversationUpdateWithCCode>>(callback, convertMap.size());
                    Set<String> keySet = convertMap.keySet();
                    for (String channelType : keySet) {
                        List<Conversation> conversationList = convertMap.get(channelType);
                        List<ConversationUpdateWithCCode> params = new ArrayList<>();
                        for (Conversation conversation:conversationList){
                            // Each resolved conversation is matched back to its requested update
                            // through its code. Updates whose codes did not resolve are never
                            // sent.
                            params.add(codeMap.get(conversation.getConversationCode()));
                        }
                        getConversationService(channelType).updateConversationByCCodes(params, extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "updateConversationByCCodes", callback2)));
                    }
                }else {
                    if (callback != null)callback.onError("-2", "getConversation is empty", null);
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * Resolves the channel that owns the code and forwards the input status there. An empty
     * channel type reports "-3".
     */
    @Override
    public void updateInputStatus(final String conversationCode, final Target target, final int status, Map<String, Object> extInfo, final DataCallback<Boolean> callback) {
        getChannelType(conversationCode, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                if (!TextUtils.isEmpty(channelType)) {
                    getConversationService(channelType).updateInputStatusByCCode(conversationCode, target, status, extInfo, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT,"updateInputStatusByCCode", callback)));
                }else {
                    if (callback != null)callback.onError("-3", "getChannelType is empty", null);
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * Applies the enter interceptor chain using the same positional args layout as the identifier
     * lookup, then routes the possibly rewritten code to its channel.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors ={ImageTextEnterConversationInterceptor.class} )
    public void enterConversation(final String conversationCode, Map<String, Object> extInfo,final DataCallback<Map<String, Object>> callback) {

        Object [] args = new Object [] {conversationCode,extInfo,callback};
        try {
            List<IMethodInterceptor> methodInterceptorList = getenterConversationInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                args = methodInterceptor.intercept(args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final String conversationCodeInner = (String) args[0];
        final Map<String, Object> extInfoInner = (Map<String, Object>) args[1];
        final DataCallback<Map<String, Object>> callbackInner = (DataCallback<Map<String, Object>>) args[2];


        // The channel is resolved from the code after interception, so an interceptor that changes
        // the code also changes the target channel.
        getChannelType(conversationCodeInner, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                if (!TextUtils.isEmpty(channelType)) {
                    getConversationService(channelType).enterConversationByCCode(conversationCodeInner, extInfoInner, new MessageWrapperThreadPoolCallback<Map<String, Object>>(new MonitorCallback<Map<String, Object>>(channelType, MONITOR_POINT, "enterConversationByCCode", callbackInner)));
                }else {
                    // An unresolved channel reports "-4" and no channel is entered.
                    if (callbackInner != null)callbackInner.onError("-4", "getChannelType is empty", null);
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callbackInner != null)callbackInner.onError(code, info, data);
            }
        });
    }

    /**
     * Same interceptor pattern as enterConversation, using the leave chain, then forwards the
     * leave call to the resolved channel.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors ={ImageTextLeaveConversationInterceptor.class} )
    public void leaveConversation(final String conversationCode, Map<String, Object> extInfo,final DataCallback<Map<String, Object>> callback) {
        Object [] args = new Object [] {conversationCode,extInfo,callback};
        try {
            List<IMethodInterceptor> methodInterceptorList = getleaveConversationInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                args = methodInterceptor.intercept(args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final String conversationCodeInner = (String) args[0];
        final Map<String, Object> extInfoInner = (Map<String, Object>) args[1];
        final DataCallback<Map<String, Object>> callbackInner = (DataCallback<Map<String, Object>>) args[2];
        getChannelType(conversationCodeInner, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                getConversationService(channelType).leaveConversationByCCode(conversationCodeInner, extInfoInner, new MessageWrapperThreadPoolCallback<Map<String, Object>>(new MonitorCallback<Map<String, Object>>(channelType, MONITOR_POINT, "leaveConversationByCCode", callbackInner)));
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callbackInner != null)callbackInner.onError(code, info, data);
            }
        });
    }

    /**
     * Turns the remind switch into a one-item update of the "remindType" field and sends it to the
     * conversation's channel.
     */
    @Override
    public void modifyConversationRemindType(final String conversationCode, final int remindSwt, final Map<String, Object> extInfo,final DataCallback<Boolean> callback) {
        getChannelType(conversationCode, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                ConversationUpdateWithCCode conversation = new ConversationUpdateWithCCode();
                conversation.setConversationCode(conversationCode);
                conversation.setDataValue("remindType",remindSwt);

                getConversationService(channelType).updateConversationByCCodes(Arrays.asList(conversation), extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "modifyConversationRemindType", callback)));
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * For each resolved conversation, sets the unread count to 0, grouping the updates per
     * channel. Each channel call receives the caller's callback directly instead of through a
     * MergeCallBack.
     */
    @Override
    public void markConversationRead(List<String> conversationCodeList, Map<String, Object> extInfo, final DataCallback<List<Boolean>> callback) {
        ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodeList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations.size() > 0){
                    Map<String, List<Conversation>> convertMap = BizTypeMapping.convertChannelTypeList(conversations);
                    Set<String> keySet = convertMap.keySet();
                    for (String channelType : keySet) {
                        List<Conversation> conversationList = convertMap.get(channelType);
                        List<ConversationUpdateWithCCode> params = new ArrayList<>();
                        for (Conversation conversation : conversationList) {
                            ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
                            conversationUpdate.setConversationCode(conversation.getConversationCode());
                            // The dotted key addresses unReadNumber within conversationContent, in
                            // the same form used by the draft and at-message updates.
                            conversationUpdate.setDataValue("conversationContent.unReadNumber",0);
                            params.add(conversationUpdate);
                        }

                        getConversationService(channelType).updateConversationByCCodes(params, extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "modifyConversationRemindType", callback)));
                    }
                }else {
                    // When no code resolves, the caller gets "-1" and no channel is called.
                    if (callback != null)callback.onError("-1", "markConversationRead getConversation is empty", null);
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });

    }

    /**
     * Stores the draft text and records its time under localExt. A null or empty draft is saved as
     * "" with a null draftTime.
     */
    @Override
    public void saveConversationDraft(final String conversationCode, final String draft ,final Map<String, Object> extInfo,final DataCallback<Boolean> callback) {
        getChannelType(conversationCode, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                ConversationUpdateWithCCode conversation = new ConversationUpdateWithCCode();
                conversation.setConversationCode(conversationCode);
                conversation.setDataValue("conversationContent.draft",TextUtils.isEmpty(draft)?"":draft);
                Map<String,Object> values = new HashMap<>();
                // For example, draft "hi" stores the current timestamp, while draft null stores ""
                // with draftTime null.
                values.put("draftTime", TextUtils.isEmpty(draft)?null:TimeStamp.getCurrentTimeStamp());
                conversation.setDataValue("localExt",values);

                getConversationService(channelType).updateConversationByCCodes(Arrays.asList(conversation), extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "saveConversationDraft", callback)));
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * Writes the new position together with a positionTime stamp under localExt, as a single
     * update sent to the conversation's channel.
     */
    @Override
    public void modifyConversationPosition(final String conversationCode, final int position, final Map<String, Object> extInfo,final DataCallback<Boolean> callback) {
        getChannelType(conversationCode, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                ConversationUpdateWithCCode conversation = new ConversationUpdateWithCCode();
                conversation.setConversationCode(conversationCode);
                conversation.setDataValue("position",position);
                Map<String,Object> values = new HashMap<>();
                values.put("positionTime", TimeStamp.getCurrentTimeStamp());
                conversation.setDataValue("localExt",values);
                getConversationService(channelType).updateConversationByCCodes(Arrays.asList(conversation), extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "modifyConversationPosition", callback)));
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    /**
     * Blanks both parts of the last at-me message code and sets atMessageType to -1 as a long, all
     * in one update sent to the conversation's channel.
     */
    @Override
    public void clearConversationAtMessage(final String conversationCode, final Map<String, Object> extInfo, final DataCallback<Boolean> callback) {
        getChannelType(conversationCode, new IChannelTypeCallBack() {
            @Override
            public void onSuccess(String channelType) {
                ConversationUpdateWithCCode conversation = new ConversationUpdateWithCCode();
                conversation.setConversationCode(conversationCode);
                conversation.setDataValue("conversationContent.lastAtMeMessageCode.messageId","");
                conversation.setDataValue("conversationContent.lastAtMeMessageCode.clientId","");
                conversation.setDataValue("conversationContent.atMessageType",-1L);
                getConversationService(channelType).updateConversationByCCodes(Arrays.asList(conversation), extInfo, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "clearConversationAtMessage", callback)));
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null)callback.onError(code, info, data);
            }
        });
    }

    @Override
    public void addEventListener(ConversationService.EventListener eventListener) {
        // Duplicates are rejected by equals, so adding the same listener twice still delivers each
        // event to it only once.
        if(!eventListenerList.contains(eventListener)) {
            this.eventListenerList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(ConversationService.EventListener eventListener) {
        this.eventListenerList.remove(eventListener);
    }

    /**
     * No channel is called. The clear time is recorded per channel in TimeFilterStore under this
     * identifier, and success is reported at once on the calling thread.
     */
    @Override
    public void clearConversationByTime(final long time, final DataCallback<Boolean> callback) {
        for (String channelType : supportChannelTypeList) {
            TimeFilterStore.setClearTime(getIdentifier(), channelType, time);
        }
        if (callback != null) {
            callback.onData(true);
            callback.onComplete();
        }
    }

    @Override
    public String getType() {
        return "all";
    }
    @Override
    public void unInit() {
        for (String channelType : supportChannelTypeList) {
            getConversationService(channelType).removeEventListener(eventListener);
        }
    }

    /**
     * Looked up again on every call rather than stored, so the service always comes from
     * MessageMgr for this identifier and the given channel.
     */
    private ConversationService getConversationService(String channelType) {
        return MessageMgr.getInstance(this.mIdentifier, channelType).getConversationService();
    }

    /**
     * Maps a code to a channel type through the first cached conversation's biz type. If the code
     * does not resolve, it reports a monitor error and calls onSuccess with "", not onError, so
     * callers must test for an empty channel type.
     */
    private void getChannelType(String conversationCode, IChannelTypeCallBack callBack){
        ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(Arrays.asList(conversationCode), null,new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                if (conversationList.size() > 0) {
                    String bizType = conversationList.get(0).getConversationIdentifier().getBizType();
                    String channelType = BizTypeMapping.convertChannelType(bizType);
                    callBack.onSuccess(channelType);
                } else {
                    MessageLog.e(TAG, " getChannelType error " + conversationCode);
                    MonitorErrorParam param = new MonitorErrorParam.Builder(TAG, "getChannelType",
                        "-1", "getChannelType error ").build();
                    // The monitor adapter is optional; when none is configured, the error is only
                    // logged.
                    MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
                    if (monitorAdapter != null){
                        monitorAdapter.monitorError(param);
                    }
                    callBack.onSuccess("");
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                callBack.onError(code, info, data);
            }
        });
    }


    @Override
    public String getIdentifier() {
        return mIdentifier;
    }


    /**
     * Private channel-resolution callback. onSuccess may receive an empty string when the code
     * could not be resolved.
     */
    private interface IChannelTypeCallBack {
        void onSuccess(String channelType);

        void onError(String code, String info, Object data);
    }
}
