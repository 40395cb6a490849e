/*
 * Presents several per-type conversation services as one, for the identity given at construction.
 * listAllConversation runs the CONVERSATION_LIST_ALL chain of the supplied AmpChainExecutor and
 * forwards each batch to the caller. On completion it writes the union of all batches into the
 * identity's ConversationCacheManager, completes the caller and commits timing figures to
 * ViewMapMonitor. The per-conversation operations take a channel type and a conversation code,
 * read that conversation back from the same cache, and hand the request to the service registered
 * in GlobalContainer under the conversation's own channel type. Listener registration and
 * markAllConversationRead instead go to the service of every type in the support list.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ConvFilterDataCallback;
import com.taobao.message.datasdk.facade.inter.impl.ConvWrapperEventListener;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllConversationServiceImpl implements IConversationServiceFacade, IAllConversationServiceFacade {
    private String mIdentity;
    private String mType;
    private AmpChainExecutor mChainExecutor;
    /**
     * Types whose services are looked up in GlobalContainer under mIdentity; addEventListener,
     * removeEventListener and markAllConversationRead visit them in list order.
     */
    private List<String> mSupportList;
    /**
     * Copy-on-write, so postEvent can copy it while another thread removes a listener without a
     * ConcurrentModificationException; removeEventListener removes from it and postEvent reads a
     * copy of it.
     */
    private List<ConversationService.EventListener> mEventList;
    public AllConversationServiceImpl(String identity,String type,AmpChainExecutor executor,List<String> supportList){
        this.mIdentity=identity;
        this.mType=type;
        this.mChainExecutor = executor;
        this.mSupportList = supportList;
        this.mEventList = new CopyOnWriteArrayList<>();
    }
    @Override
    public void init() {

    }

    @Override
    public void unInit() {

    }

    @Override
    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> param, DataCallback<List<Conversation>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void listConversationByCCodes(List<String> ccodes, Map<String, Object> param, DataCallback<List<Conversation>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void listConversation(Conversation conversation, int count, Map<String, Object> param, DataCallback<List<Conversation>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void listAllConversation(Map<String, Object> param, final DataCallback<List<Conversation>> callback) {
        // Start time shared by the callback below: onData measures the delay to a batch and
        // onComplete the total, both from this instant.
        final long time=System.currentTimeMillis();
        // The request object carries the REMOTE_WHILE_INVALID_LOCAL fetch strategy and the
        // caller's param into the chain; param is also passed to execute directly.
        ListAllConversationData data=new ListAllConversationData(FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,null,param);
        // Runs the chain that AmpChainExecutor.configChain registers under CONVERSATION_LIST_ALL,
        // so configChain must have been called on this executor first. The chain may call onData
        // more than once, for instance a full list followed by per-type batches from
        // AllConversationViewMapConfigNode.
        mChainExecutor.execute(AmpChainExecutor.CONVERSATION_LIST_ALL, data, param, new com.taobao.message.service.inter.tool.callback.DataCallback<List<Conversation>>() {

            // Union of all batches for this one call; a conversation delivered in several batches
            // is kept once, as decided by Conversation's equals and hashCode, and this set is what
            // gets cached on completion.
            private Set<Conversation> mConversationSet = new HashSet<>();
            @Override
            public void onData(List<Conversation> data) {
                // Overwritten on every batch, so after the last batch it holds the delay from the
                // call to that batch, e.g. batches at 40 ms and 120 ms leave 120.
                ViewMapMonitor.loadConversationOnDataTime =System.currentTimeMillis()-time;
                mConversationSet.addAll(data);
                if(callback!=null){
                    DataCallback callbackTemp;
                    // Checked per batch: when the sampling switch for this key is on, the batch
                    // goes through a new ConvFilterDataCallback built around the caller's
                    // callback; otherwise it goes straight to the caller. Only onData is wrapped;
                    // onComplete and onError below reach the caller directly.
                    if(ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "listAllConvFilter", 10000L)){
                        callbackTemp = new ConvFilterDataCallback(getIdentifier(),callback);
                    }else{
                        callbackTemp = callback;
                    }
                    callbackTemp.onData(data);
                }
            }

            @Override
            public void onComplete() {
                // Total time is taken before the cache write, so the figure committed to
                // ViewMapMonitor excludes the time spent in putConversations; the log line below
                // recomputes it separately.
                final long useTime=System.currentTimeMillis()-time;
                MessageLog.e(ViewMapConfigUtil.TAG,"listAllConversation use time is "+(System.currentTimeMillis()-time)+" size is "+ ViewMapMonitor.conversationSize);
                long timeTemp = System.currentTimeMillis();
                 // The cache is written from a copy of the accumulated set before the caller's
                 // onComplete is called; the per-conversation methods of this class later read it
                 // by conversation code.
                 ConversationCacheManager.getInstance(mIdentity).putConversations(new ArrayList<Conversation>(mConversationSet));
                MessageLog.e(ViewMapConfigUtil.TAG," put AllConversation use time is "+(System.currentTimeMillis()-timeTemp));
                if(callback!=null){
                    callback.onComplete();
                }
                // Committed after the caller completes, using the static counters ViewMapMonitor
                // holds together with the total time and the last batch delay.
                ViewMapMonitor.commit(ViewMapMonitor.conversationSize, ViewMapMonitor.viewMapSize, useTime,ViewMapMonitor.loadConversationOnDataTime);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                // On error the cache is not written and nothing is committed to ViewMapMonitor;
                // the error is passed on unchanged.
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        });
    }

    @Override
    public void listConversationByCondition(Condition condition, Map<String, Object> param, DataCallback<List<Conversation>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void deleteConversationByCcodes(List<String> ccodes, Map<String, Object> param, DataCallback<Map<String, Boolean>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void deleteAllConversation(Map<String, Object> param, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void markAllConversationReaded(Map<String, Object> param, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void updateConversationByCcodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> param, DataCallback<List<ConversationUpdateWithCCode>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void updateInputStatusByCcode(String ccode, Target target, int status, Map<String, Object> param, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void enterConversationByCcode(String ccode, Map<String, Object> param, DataCallback<Map<String, Object>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void leaveConversationByCcode(String ccode, Map<String, Object> param, DataCallback<Map<String, Object>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void modifyConversationRemindSwtByCcode(String conversationCode, int remindSwt, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void markConversationReadedByCcodes(List<String> ccodes, Map<String, Object> param, DataCallback<List<Boolean>> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void saveConversationDraft(String ccode, String draft, Map<String, Object> param, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void modifyConversationPosition(String ccode, int position, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void clearConversationAtMessage(String ccode, Map<String, Object> param, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void addEventListener(ConversationService.EventListener eventListener) {
        // A null listener is ignored rather than registered.
        if(eventListener==null){
            return;
        }
        // Registers on every supported type's service, skipping a type whose service is null, so
        // one listener hears events from all types.
        for (String type:mSupportList) {
            IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,type).getConversationService();
            if(conversationService !=null){
                conversationService.addEventListener(eventListener);
            }
        }
    }

    @Override
    public void removeEventListener(ConversationService.EventListener eventListener) {
        // Removed both from mEventList and from each type's service, mirroring the per-type
        // registration of addEventListener.
        if(eventListener!=null ) {
            mEventList.remove(eventListener);
            for (String type:mSupportList) {
                IConversationServiceFacade conversationService =  GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,type).getConversationService();
                conversationService.removeEventListener(eventListener);
            }
        }
    }

    @Override
    public void clearConversationByTime(long pendingFetchStartTime, DataCallback<Boolean> callback) {
        if(Env.isDebug()) throw new RuntimeException("Stub!");
    }

    @Override
    public void postEvent(Event event) {
        if(mEventList==null){
            return;
        }
        // Wraps a copy of the current listener list, so listeners added or removed while the event
        // is dispatched do not change who receives it.
        ConvWrapperEventListener wrapperEventListener = new ConvWrapperEventListener(new ArrayList<ConversationService.EventListener>(mEventList));
        wrapperEventListener.onEvent(event);
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void deleteConversation(final String channelType, final String cc, final Map<String, Object> param, final DataCallback<Map<String, Boolean>> callback) {
        // Reads the conversation for cc from the identity's cache, filtered by channelType; the
        // channel type of the cached record, not the argument, then selects the per-type service
        // that deletes it. The result reaches the caller only through that service's callback.
        ConversationCacheManager.getInstance(mIdentity).getConversationList(Arrays.asList(cc), false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data!=null && data.size()>0){
                    getConversationService(data.get(0)).deleteConversationByCcodes(Arrays.asList(cc),param,callback);
                }else {
                    // An empty or null lookup ends with error code -2 and a message naming the
                    // channel type and code; when several records come back only the first is
                    // used.
                    callback.onError("-2","conversation is null "+channelType+" "+cc,null);
                }
            }

            // Nothing to do here: the routed call reports its own completion to the caller.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        },channelType);
    }

    @Override
    public void markAllConversationRead(Map<String, Object> param, DataCallback<Boolean> callback) {
        // Sends to every supported type; the callback completes once, after every type has
        // completed, or gets only the first error.
        DataCallback<Boolean> merged = new MergeCallBack<Boolean>(callback, mSupportList.size());
        for(String type:mSupportList){
            // Each type's facade comes from GlobalContainer under this identity, and every one of
            // them reports to the same merged callback.
            IDataSDKServiceFacade dataSdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, type);
            IConversationServiceFacade conversationService = dataSdk.getConversationService();
            conversationService.markAllConversationReaded(param,merged);
        }
    }

    @Override
    public void modifyConversationRemindType(final String channelType, final String cc, final int remindSwt, final DataCallback<Boolean> callback) {
        // Same lookup-and-route pattern as deleteConversation, forwarding remindSwt to the service
        // of the conversation's channel type.
        ConversationCacheManager.getInstance(mIdentity).getConversationList(Arrays.asList(cc), false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data!=null && data.size()>0){
                    getConversationService(data.get(0)).modifyConversationRemindSwtByCcode(cc,remindSwt,callback);
                }else {
                    callback.onError("-2","conversation is null "+channelType+" "+cc,null);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        },channelType);
    }

    @Override
    public void markConversationRead(final String channelType, final String cc, final Map<String, Object> param, final DataCallback<List<Boolean>> callback) {
        // Same lookup-and-route pattern; the list of read results the caller gets comes from
        // markConversationReadedByCcodes on the matching type's service.
        ConversationCacheManager.getInstance(mIdentity).getConversationList(Arrays.asList(cc), false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data!=null && data.size()>0){
                    getConversationService(data.get(0)).markConversationReadedByCcodes(Arrays.asList(cc),param,callback);
                }else {
                    callback.onError("-2","conversation is null "+channelType+" "+cc,null);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        },channelType);
    }

    @Override
    public void modifyConversationPosition(final String channelType, final String cc, final int pos, final DataCallback<Boolean> callback) {
        // Same lookup-and-route pattern, passing pos to that type's modifyConversationPosition.
        ConversationCacheManager.getInstance(mIdentity).getConversationList(Arrays.asList(cc), false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data!=null && data.size()>0){
                    getConversationService(data.get(0)).modifyConversationPosition(cc,pos,callback);
                }else {
                    callback.onError("-2","conversation is null "+channelType+" "+cc,null);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        },channelType);
    }
    @Override
    public void clearConversationAtMessage(final String channelType, final String cc, final Map<String, Object> param, final DataCallback<Boolean> callback) {
        // Same lookup-and-route pattern, passing cc and param to that type's
        // clearConversationAtMessage.
        ConversationCacheManager.getInstance(mIdentity).getConversationList(Arrays.asList(cc), false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data!=null && data.size()>0){
                    getConversationService(data.get(0)).clearConversationAtMessage(cc,param,callback);
                }else {
                    callback.onError("-2","conversation is null "+channelType+" "+cc,null);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                if(callback!=null){
                    callback.onError(errorCode,errorMsg,errorExt);
                }
            }
        },channelType);
    }

    /**
     * Resolves the facade from GlobalContainer by this identity and the conversation's own channel
     * type, and returns its conversation service.
     */
    private IConversationServiceFacade getConversationService(Conversation conversation) {
        IDataSDKServiceFacade dataSdk =GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,conversation.getChannelType());
        return dataSdk.getConversationService();
    }
}
