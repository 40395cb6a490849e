/*
 * Routes message operations for one identifier to the per-channel message services and merges
 * their results for callers of the combined "all" type. Most calls first look up the involved
 * conversation codes asynchronously in ConversationCacheManagerV2, derive each conversation's
 * channel type, and group the work by channel or by conversation. Each group is sent to the
 * MessageService that MessageMgr keeps for that channel. The caller's callback is wrapped in
 * layers: MonitorCallback or SendMessageMonitorCallBack, sometimes ImageTextCallBack, and
 * MessageWrapperThreadPoolCallback on the outside. When several groups are sent, a MergeCallBack
 * is sized to the number of calls. Send, resend, delete, revoke and update first pass their
 * arguments through interceptors that are built by reflection on first use. init must run before
 * events are delivered, because it registers one shared MessageEventWap, which reads the same
 * listener list that addEventListener and removeEventListener change.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.cache.ConversationCacheManagerV2;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.imagetext.ImageTextCallBack;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.message.datasdk.imagetext.ListMessageFunc;
import com.taobao.message.datasdk.imagetext.MessageResultFunc;
import com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor;
import com.taobao.message.datasdk.interceptor.ResendMessageInterceptor;
import com.taobao.message.datasdk.interceptor.SendMessageInterceptor;
import com.taobao.message.datasdk.interceptor.UpdateMessageImageTextMessageInterceptor;
import com.taobao.message.datasdk.openpoint.SendMessageOpenPointHelper;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MessageEventWap;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.service.callback.SendMessageMonitorCallBack;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports itself as type "all" under the identifier given at construction, and keeps no per-call
 * state: each operation builds its own grouping maps and merge callback.
 */
public class MessageServiceImpl implements IMessageService {
    /**
     * Monitor point that every MonitorCallback in this class is tagged with; sendMessages and
     * reSendMessage pass the same literal directly to SendMessageMonitorCallBack.
     */
    private static final String MONITOR_POINT = "MessageAPI";
    private static final String TAG = "MessageService";
    /**
     * Fixed set of channels that init and unInit register with, and that searchMessage queries;
     * other methods take their channel from conversation data or a bizType instead.
     */
    private List<String> supportChannelTypeList;
    /**
     * The same list object is handed to messageEventWap, so listeners added or removed here are
     * seen by it without registering again; CopyOnWriteArrayList lets it be iterated while it
     * changes.
     */
    private List<MessageService.EventListener> eventListenerList;
    private String mIdentifier;
    private ImageTextMessageManager imageTextMessageManager;
    /**
     * One wrapper instance is registered with every supported channel, and unInit needs that same
     * instance to remove it again.
     */
    private MessageEventWap messageEventWap;

    public MessageServiceImpl(String identifier, List<String> supportChannelTypes) {
        // Copies the caller's list, so later changes to it don't change which channels are served;
        // a null list makes this constructor throw NullPointerException.
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypes);
        this.mIdentifier = identifier;
        eventListenerList = new CopyOnWriteArrayList<>();
        // Keyed by this identifier and by getType(), which returns the fixed "all" type.
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, getType());
        // Has to come after eventListenerList is created, because the wrapper keeps a reference to
        // that list.
        messageEventWap = new MessageEventWap(eventListenerList, identifier, imageTextMessageManager);
    }

    @Override
    public void init() {
        // Adds the single shared wrapper to each supported channel's service; without this call,
        // events from the channels never reach the listeners registered here.
        for(String channelType:supportChannelTypeList){
            getMessageService(channelType).addEventListener(messageEventWap);
        }
    }

    @Override
    public void listMessageByTag(final TagInfo tag, final Message cursor, final int size, final FetchType direction, final Map<String, Object> extInfo, final DataCallback<MessageResult> callback) {
        // A tag belongs to exactly one conversation; resolving that conversation code is how the
        // channel for the tag query is found.
        List<String> convList = Arrays.asList(tag.getConversationCode());
        listConversation(convList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                // Only the first returned conversation picks the channel. An empty lookup
                // completes the callback with no data, not an error.
                if(data.size() > 0){
                    String channelType = getChannelType(data.get(0));
                    // The channel service is given the outermost wrapper. The caller's callback is
                    // innermost, inside MonitorCallback (tagged with the channel, MONITOR_POINT
                    // and the method name), then ImageTextCallBack with MessageResultFunc, then
                    // MessageWrapperThreadPoolCallback.
                    getMessageService(channelType).listMessageByTag(tag, cursor, size, direction, extInfo, new MessageWrapperThreadPoolCallback<MessageResult>(new ImageTextCallBack<MessageResult>(mIdentifier, new MonitorCallback<MessageResult>(mIdentifier, channelType, MONITOR_POINT, "listMessageByTag", callback), new MessageResultFunc())));
                }else{
                    if(callback != null){
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                // Errors from the conversation lookup are passed on unchanged; a null callback is
                // tolerated on every path of this method.
                if(callback != null){
                    callback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void listMessageByMessageCode(List<MsgLocate> msgLocates, final Map<String, Object> extInfo, final DataCallback<List<Message>> callback) {
        // Two structures are built in one pass. For locates A1, A2 and B1, the code list is [A, A,
        // B], keeping duplicates for the lookup, and the map is {A: [A1, A2], B: [B1]}.
        List<String> conversationCodeList = new ArrayList<>();
        final Map<String, List<MsgLocate>> channelCodeMsgLocateMap = new HashMap<>();
        for(MsgLocate msgLocate : msgLocates){
            conversationCodeList.add(msgLocate.getCid());
            List<MsgLocate> msgLocateList = channelCodeMsgLocateMap.get(msgLocate.getCid());
            if(msgLocateList == null){
                msgLocateList = new ArrayList<>();
                channelCodeMsgLocateMap.put(msgLocate.getCid(), msgLocateList);
            }
            msgLocateList.add(msgLocate);
        }
        listConversation(conversationCodeList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if (data.size() > 0) {
                    // Conversations are grouped by channel type, with one merge slot per channel.
                    // If conversation A maps to channel X and B to channel Y, two channel calls
                    // are made and the merge waits for two results.
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    MergeCallBack mergeCallBack = new MergeCallBack(callback, channelTypeConversationMap.size());
                    for (String channelType : channelTypeConversationMap.keySet()) {
                        List<MsgLocate> msgLocateList = new ArrayList<>();
                        for (Conversation conversation : channelTypeConversationMap.get(channelType)) {
                            // Collects every locate of every conversation in this channel, so each
                            // channel service receives a single batched request.
                            msgLocateList.addAll(channelCodeMsgLocateMap.get(conversation.getConversationCode()));
                        }
                        // ListMessageFunc is used here, while the MessageResult queries use
                        // MessageResultFunc, matching this method's List<Message> result; the
                        // wrappers are built with raw types.
                        getMessageService(channelType).listMessageByMessageCode(msgLocateList, extInfo, new MessageWrapperThreadPoolCallback<List<Message>>(
                                (new ImageTextCallBack(mIdentifier, new MonitorCallback(mIdentifier, channelType, MONITOR_POINT, "listMessageByMessageCode", mergeCallBack), new ListMessageFunc()))));
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (callback != null) {
                    callback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void listMessageByConversationCode(final String conversationCode, final Message cursor, final int size, final FetchType direction, final Map<String, Object> extInfo, final DataCallback<MessageResult> callback) {
        // Same flow as listMessageByTag, except the conversation code is given directly rather
        // than read from a tag.
        List<String> convList = Arrays.asList(conversationCode);
        listConversation(convList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if (data.size() > 0) {
                    // The channel comes from the first returned conversation, and the original
                    // conversationCode, not the looked-up object, goes to the channel service.
                    final String channelType = getChannelType(data.get(0));
                    getMessageService(channelType).listMessageByConversationCode(conversationCode, cursor, size, direction, extInfo, new MessageWrapperThreadPoolCallback<MessageResult>(new ImageTextCallBack<MessageResult>(mIdentifier, new MonitorCallback<MessageResult>(mIdentifier, channelType, MONITOR_POINT, "listMessageByConversationCode", callback), new MessageResultFunc())));
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (callback != null) {
                    callback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void listMessageByFilter(String conversationCode, String bizType, MessageFilter filter, Message cursor, int size, FetchType direction, Map<String, Object> extInfo, DataCallback<MessageResult> callback) {
        // Skips the conversation lookup. The channel is derived only from the bizType the caller
        // passes, so the query is routed wherever that mapping points.
        String channelType = BizTypeMapping.convertChannelType(bizType);
        // bizType itself is not forwarded; only the derived channel chooses the service.
        getMessageService(channelType).listMessageByFilter(conversationCode, filter, cursor, size, direction, extInfo, new MessageWrapperThreadPoolCallback<MessageResult>(new ImageTextCallBack<MessageResult>(mIdentifier, new MonitorCallback<MessageResult>(mIdentifier, channelType, MONITOR_POINT, "listMessageByFilter", callback), new MessageResultFunc())));
    }


    /**
     * Runs SendMessageInterceptor by hand, then groups the models by conversation, runs the
     * pre-send open point for each conversation, and sends each group to its channel.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = SendMessageInterceptor.class)
    public void sendMessages(List<SendMessageModel> sendMessageModels, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        // Arguments are packed as [models, extInfo, callback]. Each interceptor receives the
        // previous array and returns the next one, and the fixed indices read back below require
        // interceptors to keep that layout.
        Object[] result = new Object[]{sendMessageModels, extInfo, callback};
        // Any exception, including a failure to create the interceptors by reflection, is printed
        // and swallowed. The call then goes on with the last array an interceptor returned, or
        // with the original arguments.
        try {
            for (IMethodInterceptor interceptor : (List<IMethodInterceptor>) getsendMessagesInterceptors()) {
                result = interceptor.intercept(result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unchecked casts: an interceptor that puts a different type in a slot causes a
        // ClassCastException here rather than inside the interceptor.
        sendMessageModels = (List<SendMessageModel>)result[0];
        extInfo = (Map<String, Object>)result[1];
        // From here on only the intercepted callback is used, since an interceptor may have
        // replaced the caller's one.
        final DataCallback<List<Message>> interceptedCallback = (DataCallback<List<Message>>)result[2];
        // The empty check runs after interception, so an interceptor that empties or nulls the
        // list turns the call into an error with code "-1".
        if(sendMessageModels == null || sendMessageModels.size() == 0){
            if(interceptedCallback != null){
                interceptedCallback.onError("-1", " params is error", null);
            }
            return;
        }
        // A blank conversation code on any model throws instead of reporting through the callback,
        // and it stops the whole batch before any lookup or send.
        for(SendMessageModel sendMessageModel:sendMessageModels){
            if(StringUtils2.isEmpty(sendMessageModel.getConversationCode())){
                throw new RuntimeException(" sendMessageModel conversationCode is null");
            }
        }
        // Grouping gives each distinct conversation code once; each dispatch below receives only
        // the models of its own conversation.
        final Map<String, List<SendMessageModel>> conversationSendMsgModelMap = mapSendMessageModel(sendMessageModels);
        // The map's key set gives each conversation code once, so duplicate codes in the input are
        // looked up a single time.
        List<String> conversationCodeList = new ArrayList<>(conversationSendMsgModelMap.keySet());
        // extInfo was reassigned above and is no longer effectively final, so this final copy is
        // what the anonymous callbacks capture.
        final Map<String, Object> sendMessageModelExtInfo = extInfo;
        listConversation(conversationCodeList, sendMessageModelExtInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if (data.size() > 0) {
                    // Unlike the other batched methods, slots are counted per returned
                    // conversation, not per channel: three conversations in one channel give three
                    // send calls and three slots.
                    final MergeCallBack<List<Message>> mergeCallBack = new MergeCallBack<List<Message>>(interceptedCallback, data.size());
                    for (final Conversation conversation : data) {
                        final List<SendMessageModel> conversationModelList = conversationSendMsgModelMap.get(conversation.getConversationCode());
                        // The open point receives this conversation's models and extInfo and calls
                        // back with the lists to send; the callback's parameters shadow the outer
                        // ones, so the send uses what the open point passes on.
                        dealSendMessageBeforeAction(conversation, conversationModelList, sendMessageModelExtInfo, new SendMessageOpenPointHelper.IMsgSendBeforeCallback() {
                            @Override
                            public void callback(List<SendMessageModel> sendMessageModels, Map<String, Object> extInfo) {
                                // The channel is read straight from conversation.getChannelType()
                                // without BizTypeMapping. The monitor callback is still given
                                // conversationModelList, the list from before the open point ran.
                                getMessageService(conversation.getChannelType()).sendMessages(sendMessageModels, extInfo, new MessageWrapperThreadPoolCallback<List<Message>>(
                                        new SendMessageMonitorCallBack<List<Message>>(mIdentifier, conversation, "MessageAPI", "sendMessages", conversationModelList, mergeCallBack)));
                            }
                        });
                    }
                } else {
                    if (interceptedCallback != null) {
                        interceptedCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (interceptedCallback != null) {
                    interceptedCallback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Runs ResendMessageInterceptor, then resends the messages grouped by the channel type of
     * their conversations, with one merge slot per channel.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ResendMessageInterceptor.class)
    public void reSendMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<List<Message>> callback) {
        // Same argument-array protocol as sendMessages: indices 0 to 2 hold messages, extInfo and
        // callback, and interceptor failures are only printed.
        Object[] result = new Object[]{messages, extInfo, callback};
        try {
            for (IMethodInterceptor interceptor : (List<IMethodInterceptor>) getreSendMessageInterceptors()) {
                result = interceptor.intercept(result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // There is no empty-list check here, unlike sendMessages; the messages go straight into
        // grouping by conversation code.
        messages = (List<Message>)result[0];
        extInfo = (Map<String, Object>)result[1];
        final DataCallback<List<Message>> interceptedCallback = (DataCallback<List<Message>>)result[2];

        // Despite its name, this map is keyed by conversation code; getChannelConversationMap
        // fills it before the lookup starts, so it is complete when onSuccess reads it.
        final Map<String, List<Message>> channelTypeMap = new HashMap<>();
        final Map<String, Object> sendMessageModelExtInfo = extInfo;
        // The lookup runs on the conversation codes of the messages, with duplicates, and with
        // null extInfo; the intercepted extInfo only reaches the channel calls.
        getChannelConversationMap(messages, channelTypeMap, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if (data.size() > 0) {
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    // One slot per channel type. For example, conversations in two channels lead
                    // to two resend calls and a merge of two results.
                    MergeCallBack<List<Message>> mergeCallBack = new MergeCallBack<List<Message>>(interceptedCallback, channelTypeConversationMap.size());
                    for (String channelType : channelTypeConversationMap.keySet()) {
                        List<Message> sendList = new ArrayList<>();
                        List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
                        for (Conversation conversation : conversationList) {
                            List<Message> list = channelTypeMap.get(conversation.getConversationCode());
                            // Conversations that have no messages in the map are skipped, so no
                            // empty list is added to the channel batch.
                            if (list != null && list.size() > 0) {
                                sendList.addAll(list);
                            }
                        }
                        // The first conversation of the channel group stands for the whole batch
                        // in the send monitor callback.
                        getMessageService(channelType).reSendMessage(sendList, sendMessageModelExtInfo, new MessageWrapperThreadPoolCallback<List<Message>>(
                                new SendMessageMonitorCallBack<List<Message>>(mIdentifier, conversationList.get(0), "MessageAPI", sendList, "reSendMessage", mergeCallBack)));
                    }
                } else {
                    if (interceptedCallback != null) {
                        interceptedCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (interceptedCallback != null) {
                    interceptedCallback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Same grouping as sendMessages, but with no interceptor and no open point, and the caller's
     * callback is used directly.
     */
    @Override
    public void sendLocalMessages(List<SendMessageModel> sendMessageModels, final Map<String, Object> extInfo, final DataCallback<List<Message>> callback) {
        // Reports an empty or null model list with error code "-2", where sendMessages uses "-1".
        if(sendMessageModels == null || sendMessageModels.size() == 0){
            if(callback != null){
                callback.onError("-2", " params is error", null);
            }
            return;
        }
        // As in sendMessages, a blank conversation code throws before any conversation lookup.
        for(SendMessageModel sendMessageModel:sendMessageModels){
            if(StringUtils2.isEmpty(sendMessageModel.getConversationCode())){
                throw new RuntimeException(" sendMessageModel conversationCode is null");
            }
        }
        final Map<String, List<SendMessageModel>> conversationSendMsgModelMap = mapSendMessageModel(sendMessageModels);
        List<String> conversationCodeList = new ArrayList<>(conversationSendMsgModelMap.keySet());
        listConversation(conversationCodeList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if (data.size() > 0) {
                    // As in sendMessages, one merge slot per resolved conversation, each dispatch
                    // receiving only the models of its own conversation.
                    final MergeCallBack<List<Message>> mergeCallBack = new MergeCallBack<List<Message>>(callback, data.size());
                    for (Conversation conversation : data) {
                        // The channel is read straight from the conversation, the same way
                        // sendMessages reads it.
                        String channelType = conversation.getChannelType();
                        // Only a MonitorCallback tagged "sendLocalMessages" wraps the merge slot;
                        // there is no ImageTextCallBack or SendMessageMonitorCallBack layer.
                        getMessageService(channelType).sendLocalMessages(conversationSendMsgModelMap.get(conversation.getConversationCode()), extInfo, new MessageWrapperThreadPoolCallback<List<Message>>(new MonitorCallback<List<Message>>(mIdentifier, channelType,
                                MONITOR_POINT, "sendLocalMessages", mergeCallBack)));
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (callback != null) {
                    callback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Runs ImageTextMessageInterceptor, the same interceptor class revokeMessage uses, then
     * deletes the messages per channel and merges the per-message results.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ImageTextMessageInterceptor.class)
    public void deleteMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback) {
        // Same argument-array protocol as sendMessages; exceptions are printed and the current
        // arguments are used.
        Object[] result = new Object[]{messages, extInfo, callback};
        try {
            for (IMethodInterceptor interceptor : (List<IMethodInterceptor>) getdeleteMessageInterceptors()) {
                result = interceptor.intercept(result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        messages = (List<Message>)result[0];
        extInfo = (Map<String, Object>)result[1];
        final DataCallback<Map<MsgCode, Boolean>> interceptedCallback = (DataCallback<Map<MsgCode, Boolean>>)result[2];
        // Keyed by conversation code and filled by getChannelConversationMap before its lookup
        // starts.
        final Map<String, List<Message>> channelTypeMap = new HashMap<>();
        // A final copy of the intercepted extInfo for the anonymous callback; the name is reused
        // from the send methods.
        final Map<String, Object> sendMessageModelExtInfo = extInfo;
        getChannelConversationMap(messages, channelTypeMap, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if(data.size() > 0){
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    // One merge slot per channel type, since each channel is called once with all
                    // of its messages.
                    MergeCallBack<Map<MsgCode, Boolean>> mergeCallBack = new MergeCallBack<Map<MsgCode, Boolean>>(interceptedCallback, channelTypeConversationMap.size());
                    for(String channelType:channelTypeConversationMap.keySet()){
                        List<Message> sendList = new ArrayList<>();
                        List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
                        for (Conversation conversation : conversationList) {
                            List<Message> list = channelTypeMap.get(conversation.getConversationCode());
                            if (list != null && list.size() > 0) {
                                sendList.addAll(list);
                            }
                        }
                        // Each channel's result goes to one slot of the shared merge callback
                        // through a MonitorCallback tagged "deleteMessage".
                        getMessageService(channelType).deleteMessage(sendList, sendMessageModelExtInfo, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(
                                new MonitorCallback<Map<MsgCode, Boolean>>(mIdentifier, channelType, MONITOR_POINT, "deleteMessage", mergeCallBack)));
                    }
                }else{
                    if(interceptedCallback != null){
                        interceptedCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if(interceptedCallback != null){
                    interceptedCallback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback) {
        // Uses the synchronous cache overload with no extInfo and no callback, so only the
        // conversations that call returns decide the routing.
        List<Conversation> conversations = ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodes);
        Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(conversations);
        // The slot count equals the number of distinct channel types among the returned
        // conversations.
        MergeCallBack<Map<String, Boolean>> mergeCallBack = new MergeCallBack<Map<String, Boolean>>(callback, channelTypeConversationMap.size());
        for (String channelType : channelTypeConversationMap.keySet()) {
            List<String> list = new ArrayList<>();
            List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
            for (Conversation conversation : conversationList) {
                // The codes sent to each channel are taken from the conversation objects, not
                // copied from the caller's input list.
                list.add(conversation.getConversationCode());
            }
            getMessageService(channelType).deleteMessageByConversationCodes(list, extInfo, 
                    new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(new MonitorCallback<Map<String, Boolean>>(mIdentifier, channelType, MONITOR_POINT, "deleteMessageByConversationCodes", mergeCallBack)));
        }
    }

    @Override
    public void deleteMessageByTags(List<TagInfo> tags, String bizType, Map<String, Object> extInfo, DataCallback<Map<TagInfo, Boolean>> callback) {
        // Like listMessageByFilter, the single channel comes from bizType alone; no lookup and no
        // merge take place, and the caller's callback sits under one MonitorCallback.
        String channelType = BizTypeMapping.convertChannelType(bizType);
        getMessageService(channelType).deleteMessageByTags(tags, extInfo, new MessageWrapperThreadPoolCallback<Map<TagInfo, Boolean>>(new MonitorCallback<Map<TagInfo, Boolean>>(mIdentifier, channelType, MONITOR_POINT, "deleteMessageByTags", callback)));
    }

    /**
     * Runs ImageTextMessageInterceptor, then revokes per channel with the same grouping and merge
     * steps as deleteMessage.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ImageTextMessageInterceptor.class)
    public void revokeMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Map<MsgCode, Boolean>> callback) {
        // Same argument-array protocol as sendMessages; exceptions are printed and the current
        // arguments are used.
        Object[] result = new Object[]{messages, extInfo, callback};
        try {
            for (IMethodInterceptor interceptor : (List<IMethodInterceptor>) getrevokeMessageInterceptors()) {
                result = interceptor.intercept(result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        messages = (List<Message>)result[0];
        extInfo = (Map<String, Object>)result[1];
        final DataCallback<Map<MsgCode, Boolean>> interceptedCallback = (DataCallback<Map<MsgCode, Boolean>>)result[2];
        // Keyed by conversation code; filled synchronously by getChannelConversationMap before the
        // lookup result arrives.
        final Map<String, List<Message>> channelTypeMap = new HashMap<>();
        final Map<String, Object> sendMessageModelExtInfo = extInfo;
        final List<Message> sendMsgList = messages;
        getChannelConversationMap(messages, channelTypeMap, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if(data.size() > 0){
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    // One merge slot per channel type, matching the number of revoke calls the
                    // loop below makes.
                    MergeCallBack<Map<MsgCode, Boolean>> mergeCallBack = new MergeCallBack<Map<MsgCode, Boolean>>(interceptedCallback, channelTypeConversationMap.size());
                    for(String channelType : channelTypeConversationMap.keySet()){
                        List<Message> sendList = new ArrayList<>();
                        List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
                        for (Conversation conversation : conversationList) {
                            List<Message> list = channelTypeMap.get(conversation.getConversationCode());
                            if (list != null && list.size() > 0) {
                                sendList.addAll(list);
                            }
                        }
                        // All revoke requests for a channel are batched into one call, wrapped in
                        // a MonitorCallback tagged "revokeMessage".
                        getMessageService(channelType).revokeMessage(sendList, sendMessageModelExtInfo, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(
                                new MonitorCallback<Map<MsgCode, Boolean>>(mIdentifier, channelType, MONITOR_POINT, "revokeMessage", mergeCallBack)));
                    }
                }else{
                    if(interceptedCallback != null){
                        interceptedCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if(interceptedCallback != null){
                    interceptedCallback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Runs UpdateMessageImageTextMessageInterceptor, then groups the updates by conversation code
     * and sends one batch to each channel.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = UpdateMessageImageTextMessageInterceptor.class)
    public void updateMessage(List<MessageUpdateData> values, Map<String, Object> extInfo, DataCallback<List<MessageUpdateData>> callback) {
        // Same argument-array protocol as sendMessages; indices 0 to 2 hold values, extInfo and
        // callback.
        Object[] result = new Object[]{values, extInfo, callback};;
        try {
            for (IMethodInterceptor interceptor : (List<IMethodInterceptor>) getupdateMessageInterceptors()) {
                result = interceptor.intercept(result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        values = (List<MessageUpdateData>)result[0];
        extInfo = (Map<String, Object>)result[1];
        final DataCallback<List<MessageUpdateData>> interceptedCallback = (DataCallback<List<MessageUpdateData>>)result[2];
        // Builds the lookup list with duplicates and the grouping map together. Updates u1(A),
        // u2(B) and u3(A) give [A, B, A] and {A: [u1, u3], B: [u2]}.
        List<String> conversationCodeList = new ArrayList<>();
        final Map<String, List<MessageUpdateData>> messageUpdateDataMap = new HashMap<>();
        for(MessageUpdateData messageUpdateData : values){
            conversationCodeList.add(messageUpdateData.getConversationCode());
            List<MessageUpdateData> messageUpdateDataList = messageUpdateDataMap.get(messageUpdateData.getConversationCode());
            if(messageUpdateDataList == null){
                messageUpdateDataList = new ArrayList<>();
                messageUpdateDataMap.put(messageUpdateData.getConversationCode(), messageUpdateDataList);
            }
            messageUpdateDataList.add(messageUpdateData);
        }
        // Final copy for capture by the anonymous callback, since extInfo was reassigned after
        // interception.
        final Map<String, Object> sendMessageModelExtInfo = extInfo;
        listConversation(conversationCodeList, extInfo, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                // The branch tests the returned conversations, so an empty lookup result leads to
                // onComplete rather than a zero-count merge.
                if (data.size() > 0) {
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    // One merge slot per channel type; each slot receives that channel's returned
                    // update list.
                    MergeCallBack<List<MessageUpdateData>> mergeCallBack = new MergeCallBack<List<MessageUpdateData>>(interceptedCallback, channelTypeConversationMap.size());
                    for (String channelType : channelTypeConversationMap.keySet()) {
                        List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
                        List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
                        for (Conversation conversation : conversationList) {
                            // Gathers the updates of every conversation in this channel so they go
                            // out in a single updateMessage call.
                            messageUpdateDataList.addAll(messageUpdateDataMap.get(conversation.getConversationCode()));
                        }
                        getMessageService(channelType).updateMessage(messageUpdateDataList, sendMessageModelExtInfo, new MessageWrapperThreadPoolCallback<List<MessageUpdateData>>(
                                        new MonitorCallback<List<MessageUpdateData>>(mIdentifier, channelType, MONITOR_POINT,
                                                "updateMessage", mergeCallBack)));
                    }
                } else {
                    if (interceptedCallback != null) {
                        interceptedCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if (interceptedCallback != null) {
                    interceptedCallback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Searches every supported channel in parallel with the same rule, with no conversation
     * lookup. Two supported channels mean two searches and a merge of two results.
     */
    @Override
    public void searchMessage(SearchMessageRule searchMessageRule, Map<String, Object> extInfo, DataCallback<SearchMessageResult> callback) {
        MergeCallBack<SearchMessageResult> mergeCallBack = new MergeCallBack<SearchMessageResult>(callback, supportChannelTypeList.size());
        for(String channelType:supportChannelTypeList){
            getMessageService(channelType).searchMessage(searchMessageRule, extInfo, new MessageWrapperThreadPoolCallback<SearchMessageResult>(
                    new MonitorCallback<SearchMessageResult>(mIdentifier, channelType, MONITOR_POINT, "searchMessage", mergeCallBack)));
        }
    }

    @Override
    public void setMessageRead(final List<Message> messages, final Map<String, Object> extInfo, final DataCallback<List<MessageUpdateData>> callback) {
        // Keyed by conversation code and filled by getChannelConversationMap before the lookup
        // result is handled.
        final Map<String, List<Message>> channelTypeMap = new HashMap<>();
        getChannelConversationMap(messages, channelTypeMap, new ConversationCacheManagerV2.ConvDataCallback() {
            @Override
            public void onSuccess(List<Conversation> data) {
                if(data.size() > 0){
                    Map<String, List<Conversation>> channelTypeConversationMap = BizTypeMapping.convertChannelTypeList(data);
                    MergeCallBack<List<MessageUpdateData>> mergeCallBack = new MergeCallBack<List<MessageUpdateData>>(callback, channelTypeConversationMap.size());
                    for(String channelType:channelTypeConversationMap.keySet()){
                        List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
                        List<Conversation> conversationList = channelTypeConversationMap.get(channelType);
                        for(Conversation conversation : conversationList){
                            List<Message> list = channelTypeMap.get(conversation.getConversationCode());
                            // Turns each message into an update that sets "selfState" to 1 for its
                            // code and conversation. These go to the channel service's
                            // updateMessage directly, so this class's updateMessage interceptors
                            // do not run.
                            for(Message message:list) {
                                MessageUpdateData messageUpdateData = new MessageUpdateData();
                                messageUpdateData.setCode(message.getCode());
                                messageUpdateData.setConversationCode(message.getConversationCode());
                                messageUpdateData.setUpdateValue("selfState", 1);
                                messageUpdateDataList.add(messageUpdateData);
                            }
                        }
                        // Monitored as "setMessageRead" even though the channel call is
                        // updateMessage, so the monitor shows which public entry point caused it.
                        getMessageService(channelType).updateMessage(messageUpdateDataList, extInfo, new MessageWrapperThreadPoolCallback<List<MessageUpdateData>>(
                                new MonitorCallback<List<MessageUpdateData>>(mIdentifier, channelType, MONITOR_POINT,
                                        "setMessageRead", mergeCallBack)));
                    }
                }else{
                    if(callback != null){
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String parameter, String errorCode, Object errorMessage) {
                if(callback != null){
                    callback.onError(parameter, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void listMessageReceiverBrief(String conversationCode, List<MsgCode> msgIds, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverBrief> callback) {
        // Synchronous cache read. A missing conversation gives null, which getChannelType logs and
        // turns into its default channel, so the request is still sent.
        Conversation conversation = ConversationCacheManagerV2.getInstance(mIdentifier).getConversation(conversationCode);
        String channelType = getChannelType(conversation);
        getMessageService(channelType).listMessageReceiverBrief(conversationCode, msgIds, fetchStrategy, extInfo, 
                new MessageWrapperThreadPoolCallback<MessageReceiverBrief>(new MonitorCallback<MessageReceiverBrief>(mIdentifier, channelType, MONITOR_POINT, "listMessageReceiverBrief", callback)));
    }

    @Override
    public void listMessageReceiverDetail(String conversationCode, MsgCode msgId, FetchStrategy fetchStrategy, Map<String, Object> extInfo, DataCallback<MessageReceiverDetail> callback) {
        // Same routing as listMessageReceiverBrief: synchronous cache lookup, with the default
        // channel used when the conversation is absent.
        Conversation conversation = ConversationCacheManagerV2.getInstance(mIdentifier).getConversation(conversationCode);
        String channelType = getChannelType(conversation);
        getMessageService(channelType).listMessageReceiverDetail(conversationCode, msgId, fetchStrategy, extInfo, 
                new MessageWrapperThreadPoolCallback<MessageReceiverDetail>(new MonitorCallback<MessageReceiverDetail>(mIdentifier, channelType, MONITOR_POINT, "listMessageReceiverDetail", callback)));
    }

    @Override
    public void addEventListener(MessageService.EventListener eventListener) {
        // Skips a listener that is already present by equals, so one listener added twice is
        // called only once by the shared wrapper.
        if(!eventListenerList.contains(eventListener)){
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(MessageService.EventListener eventListener) {
        // Removes by equals; removing a listener that is not registered does nothing.
        eventListenerList.remove(eventListener);
    }

    @Override
    public void unInit() {
        // Deregistration needs the same messageEventWap instance that init added; afterwards every
        // external listener is cleared, so they have to be added again after a new init.
        for(String channelType:supportChannelTypeList){
            getMessageService(channelType).removeEventListener(messageEventWap);
        }
        eventListenerList.clear();
    }

    /**
     * Maps the conversation's bizType to a channel through BizTypeMapping. A null conversation is
     * logged and gets a fixed default channel instead of throwing.
     */
    private String getChannelType(Conversation conversation){
        if(conversation == null){
            MessageLog.e(TAG, " getChannelType error ");
            return "im_cc";
        }
        return BizTypeMapping.convertChannelType(conversation.getConversationIdentifier().getBizType());
    }

    /**
     * Looks up the MessageMgr for this identifier and channel on every call; nothing is cached in
     * this class.
     */
    private MessageService getMessageService(String channelType){
        return MessageMgr.getInstance(mIdentifier, channelType).getMessageService();
    }

    /**
     * Fills the caller's map in place, keyed by conversation code, and then starts the lookup with
     * null extInfo. Messages m1(A), m2(B) and m3(A) give codes [A, B, A] and a map {A: [m1, m3],
     * B: [m2]}.
     */
    private void getChannelConversationMap(List<Message> messageList, Map<String, List<Message>> map, ConversationCacheManagerV2.ConvDataCallback callback){
        List<String> conversationCodeList = new ArrayList<>();
        for(Message message: messageList){
            conversationCodeList.add(message.getConversationCode());
            List<Message> list = map.get(message.getConversationCode());
            if(list == null){
                list = new ArrayList<>();
                map.put(message.getConversationCode(), list);
            }
            list.add(message);
        }
        listConversation(conversationCodeList, null, callback);
    }

    /**
     * This type string is also passed to ImageTextMessageManager and to every reflectively built
     * interceptor.
     */
    @Override
    public String getType() {
        return "all";
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }


    /**
     * The shared asynchronous lookup behind the batched methods; the results arrive through the
     * supplied ConvDataCallback.
     */
    private void listConversation(List<String> conversationCodeList, Map<String, Object> extInfo, ConversationCacheManagerV2.ConvDataCallback callback){
        ConversationCacheManagerV2.getInstance(mIdentifier).getConversationList(conversationCodeList, extInfo, callback);
    }

    /**
     * Delegates to the static open-point helper and adds this instance's identifier; the helper
     * reports the possibly changed models and extInfo through the callback.
     */
    private void dealSendMessageBeforeAction(Conversation conversation, List<SendMessageModel> sendMessageModelList, Map<String, Object> extInfo, SendMessageOpenPointHelper.IMsgSendBeforeCallback callback){
        SendMessageOpenPointHelper.dealSendMessageBeforeAction(mIdentifier, conversation, sendMessageModelList, extInfo, callback);
    }

    /**
     * Groups models by conversation code, keeping input order within each group; used for its key
     * set of distinct codes and for each conversation's own models.
     */
    private Map<String, List<SendMessageModel>> mapSendMessageModel(List<SendMessageModel> sendMessageModels){
        // A HashMap, so the order of keys, and with it the order of the lookup list built from
        // keySet, is not specified.
        Map<String, List<SendMessageModel>> conversationSendMsgModelMap = new HashMap<>();
        for (SendMessageModel sendMessageModel : sendMessageModels){
            List<SendMessageModel> sendMessageModelList = conversationSendMsgModelMap.get(sendMessageModel.getConversationCode());
            if(sendMessageModelList == null){
                sendMessageModelList = new ArrayList<>();
                conversationSendMsgModelMap.put(sendMessageModel.getConversationCode(), sendMessageModelList);
            }
            sendMessageModelList.add(sendMessageModel);
        }
        return conversationSendMsgModelMap;
    }


    /**
     * Interceptor list for deleteMessage, built on first use. The field is assigned an empty list
     * before the reflective add, so if construction throws, the field keeps that empty list and
     * later calls run with no interceptor.
     */
    private volatile java.util.List deleteMessageInterceptors;
    private java.util.List getdeleteMessageInterceptors() throws Exception {
    	if(deleteMessageInterceptors == null){
            deleteMessageInterceptors = new ArrayList();
            // Creates the interceptor through its (String, String) constructor, passing this
            // identifier and the "all" type; delete and revoke both use
            // ImageTextMessageInterceptor.
            deleteMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{this.getIdentifier(), this.getType()}));

    	}
    	return deleteMessageInterceptors;
    }

    /**
     * Interceptor list for reSendMessage, built lazily the same way as the delete list.
     */
    private volatile java.util.List reSendMessageInterceptors;
    private java.util.List getreSendMessageInterceptors() throws Exception {
    	if(reSendMessageInterceptors == null){
            reSendMessageInterceptors = new ArrayList();
            reSendMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ResendMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{this.getIdentifier(), this.getType()}));

    	}
    	return reSendMessageInterceptors;
    }

    /**
     * Interceptor list for revokeMessage; it is a separate instance of the same interceptor class
     * that deleteMessage uses.
     */
    private volatile java.util.List revokeMessageInterceptors;
    private java.util.List getrevokeMessageInterceptors() throws Exception {
    	if(revokeMessageInterceptors == null){
            revokeMessageInterceptors = new ArrayList();
            revokeMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{this.getIdentifier(), this.getType()}));

    	}
    	return revokeMessageInterceptors;
    }

    /**
     * Interceptor list for sendMessages, holding one SendMessageInterceptor built through the same
     * reflective constructor.
     */
    private volatile java.util.List sendMessagesInterceptors;
    private java.util.List getsendMessagesInterceptors() throws Exception {
    	if(sendMessagesInterceptors == null){
            sendMessagesInterceptors = new ArrayList();
            sendMessagesInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.SendMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{this.getIdentifier(), this.getType()}));

    	}
    	return sendMessagesInterceptors;
    }

    /**
     * Interceptor list for updateMessage, built lazily like the others with the update-specific
     * interceptor class.
     */
    private volatile java.util.List updateMessageInterceptors;
    private java.util.List getupdateMessageInterceptors() throws Exception {
    	if(updateMessageInterceptors == null){
            updateMessageInterceptors = new ArrayList();
            updateMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.UpdateMessageImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{this.getIdentifier(), this.getType()}));

    	}
    	return updateMessageInterceptors;
    }

}
