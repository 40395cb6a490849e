/*
 * Wraps the message service for one identifier and channel type so that every call goes through
 * the same wrapper chain. For fetch and send calls, the caller's callback is nested inside a
 * monitor callback, a data-handling callback bound to the image-text manager, and finally a
 * thread-pool callback; the service only ever sees the outermost one. Send, resend, delete, revoke
 * and update calls first pass their three arguments through interceptors that are loaded by class
 * name and cached per method. Sends also stamp trace data and filter text before an open-point
 * helper triggers the actual send. Event listeners are split into data-compose listeners, fanned
 * out through one shared wrapper, and plain listeners registered directly, with an open-point
 * listener present whenever either list is non-empty.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.facade.dataCompose.MessageEventListWrap;
import com.taobao.message.datasdk.facade.dataCompose.MessageOpenPointEvent;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageDataCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.NewMessageSendErrorCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool.SendMessageMonitorCallBack;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.util.InvalidCharFilter;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.message.datasdk.imagetext.ListMessageFunc;
import com.taobao.message.datasdk.imagetext.MessageResultFunc;
import com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor;
import com.taobao.message.datasdk.interceptor.ResendMessageInterceptor;
import com.taobao.message.datasdk.interceptor.SendMessageInterceptor;
import com.taobao.message.datasdk.interceptor.UpdateMessageImageTextMessageInterceptor;
import com.taobao.message.datasdk.openpoint.old.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.openpoint.old.impl.SendMessageOpenPointHelper;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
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
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.trace.TraceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageServiceFacade implements IMessageServiceFacade {

    /**
     * Passed to every MonitorCallback as the shared monitor point, with the facade method name as
     * the second label.
     */
    private static final String MONITOR_POINT = "MessageAPI";
    private String identifier;
    private String channelType;
    private MessageService messageService;
    /**
     * Data-compose listeners are never registered with the service one by one; this list is handed
     * to eventListWrap, which is registered once in their place.
     */
    private List<MessageService.EventListener> dataComposeEventListenerList;
    /**
     * Plain listeners, kept here as well as being registered directly with the service, so that
     * addEventListener and removeEventListener can tell when both lists are empty.
     */
    private List<MessageService.EventListener> eventListenerList;
    private MessageEventListWrap eventListWrap;
    private ImageTextMessageManager imageTextMessageManager;
    private MessageOpenPointEvent mMessageOpenPointEvent;
    /**
     * Both fields must be set before the service and the image-text manager are looked up, because
     * every later wrapper reuses these two values.
     */
    public MessageServiceFacade(String identifier,String type) {
        this.identifier = identifier;
        this.channelType = type;
        messageService = MessageMgr.getInstance(identifier,type).getMessageService();
        dataComposeEventListenerList = new CopyOnWriteArrayList<>();
        eventListenerList = new CopyOnWriteArrayList<>();
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier,channelType);
        // The wrapper receives this same list instance, not a copy. Later additions and removals
        // are therefore seen by it without registering again. The list is copy-on-write, so
        // iterating it while the list changes does not throw.
        eventListWrap = new MessageEventListWrap(dataComposeEventListenerList,
                identifier, channelType, imageTextMessageManager);
        mMessageOpenPointEvent = new MessageOpenPointEvent(identifier,channelType);
    }
    @Override
    public void init() {
    }

    @Override
    public void listMessageByConversationCode(String conversationCode, Message anchor, int size, FetchType type, Map<String, Object> extrasMap, DataCallback<MessageResult> callback) {
        // Nesting is innermost-first. The caller's callback goes into a monitor tagged with the
        // method name and the requested size, then into a data handle holding the extras and a
        // MessageResult function, then into the thread-pool callback handed to the service.
        messageService.listMessageByConversationCode(conversationCode, anchor, size, type, extrasMap, new MessageWrapperThreadPoolCallback<>(new MessageDataCallbackHandle<MessageResult>(identifier, channelType, imageTextMessageManager, extrasMap,new MonitorCallback<MessageResult>(channelType, MONITOR_POINT, "listMessageByConversationCode",size,callback),new MessageResultFunc())));
    }

    @Override
    public void listMessageByTag(TagInfo tagInfo, Message anchor, int size, FetchType type, Map<String, Object> extras, DataCallback<MessageResult> callback) {
        messageService.listMessageByTag(tagInfo, anchor, size, type, extras, new MessageWrapperThreadPoolCallback<>(new MessageDataCallbackHandle<MessageResult>(identifier, channelType, imageTextMessageManager, extras,new MonitorCallback<MessageResult>(channelType, MONITOR_POINT, "listMessageByTag",size,callback),new MessageResultFunc())));
    }

    @Override
    public void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> extraMap, DataCallback<List<Message>> callback) {
        // Uses ListMessageFunc because the result is a plain message list rather than a
        // MessageResult, and passes the locate list to the monitor in place of a size.
        messageService.listMessageByMessageCode(msgLocateList, extraMap, new MessageWrapperThreadPoolCallback<>(new MessageDataCallbackHandle<List<Message>>(identifier, channelType, imageTextMessageManager, extraMap,new MonitorCallback<List<Message> >(channelType, MONITOR_POINT, "listMessageByMessageCode",msgLocateList,callback),new ListMessageFunc())));
    }

    @Override
    public void listMessageByFilter(String conversationCode, MessageFilter messageFilter, Message anchor, int size, FetchType fetchType, Map<String, Object> extras, DataCallback<MessageResult> callback) {
        messageService.listMessageByFilter(conversationCode, messageFilter, anchor, size, fetchType, extras, new MessageWrapperThreadPoolCallback<>(new MessageDataCallbackHandle<MessageResult>(identifier, channelType, imageTextMessageManager, extras,new MonitorCallback<MessageResult>(channelType, MONITOR_POINT, "listMessageByFilter",size,callback),new MessageResultFunc())));
    }

    /**
     * The class named here matches the class that getsendMessagesInterceptors loads by name, so
     * renaming or moving it means changing both places.
     */
    @MethodInterceptorAnnotation(interceptors = SendMessageInterceptor.class)
    @Override

    public void sendMessages(List<SendMessageModel> messageList, Map<String, Object> extMap, DataCallback<List<Message>> callback) {
        // Packs the arguments into one array because each interceptor takes and returns an
        // Object[]. The order messageList, extMap, callback is what the casts below read back by
        // index.
        Object[] params = new Object[]{messageList, extMap,callback};

        try {
            List<IMethodInterceptor> methodInterceptorList = getsendMessagesInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                // Each interceptor receives the previous one's output, so a later interceptor sees
                // any replacements made by an earlier one.
                params = methodInterceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These unchecked casts assume the interceptors kept the element order and types. A
        // different type at any index throws ClassCastException here.
        messageList = (List<SendMessageModel>) params[0];
        extMap = (Map<String, Object>) params[1];
        callback = (DataCallback<List<Message>>) params[2];
        // Final copies are needed because the parameters were reassigned above and the anonymous
        // callback can only capture effectively final locals.
        final List<SendMessageModel> monitorMessageList = messageList;
        final DataCallback<List<Message>> monitorCallback = callback;

        // The actual send happens only inside this callback, after trace stamping, text filtering
        // and the open-point helper. Code placed after this call is not guaranteed to run after
        // the send.
        dealSendMessageBeforeAction(messageList, extMap, new IMsgSendBeforeCallback() {
            @Override
            public void callback(List<SendMessageModel> messageList, Map<String, Object> extMap) {
                // The messageList and extMap used here are the callback's own parameters, which
                // shadow the outer ones, while the monitor still gets the post-interceptor list
                // captured above. The error handle wraps the data handle, so it sits between the
                // thread-pool callback and the data processing.
                messageService.sendMessages(messageList, extMap, new MessageWrapperThreadPoolCallback<>(new NewMessageSendErrorCallbackHandle(identifier, channelType,messageList,MessageServiceFacade.this, new MessageDataCallbackHandle<List<Message>>(identifier, channelType, imageTextMessageManager, extMap,new SendMessageMonitorCallBack<List<Message> >(channelType, MONITOR_POINT, "sendMessages", monitorMessageList,monitorCallback),new ListMessageFunc()))));
            }
        });
    }

    @MethodInterceptorAnnotation(interceptors = ResendMessageInterceptor.class)
    @Override
    public void reSendMessage(List<Message> messageList, Map<String, Object> extMap, DataCallback<List<Message>> callback) {
        // Same Object[] contract as sendMessages: index 0 is the message list, 1 the extension
        // map, 2 the callback.
        Object[] params = new Object[]{messageList, extMap,callback};

        try {
            List<IMethodInterceptor> methodInterceptorList = getreSendMessageInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                params = methodInterceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageList = (List<Message>) params[0];
        extMap = (Map<String, Object>) params[1];
        callback = (DataCallback<List<Message>>) params[2];
        // Copied into a final local and passed to the monitor. Unlike sendMessages, this monitor
        // gets no message list or size, and there is no before-send step.
        final DataCallback<List<Message>> callbackMonitor = callback;
        messageService.reSendMessage(messageList, extMap, new MessageWrapperThreadPoolCallback<>(new NewMessageSendErrorCallbackHandle(identifier,messageList, channelType, MessageServiceFacade.this, new MessageDataCallbackHandle<List<Message>>(identifier, channelType, imageTextMessageManager, extMap,new MonitorCallback<List<Message> >(channelType, MONITOR_POINT, "reSendMessage",callbackMonitor),new ListMessageFunc()))));

    }



    @Override
    public void sendLocalMessages(List<SendMessageModel> messageList, Map<String, Object> extMap, DataCallback<List<Message>> callback) {
        // Skips interceptors and the before-send step, and gives the data handle null instead of
        // extMap, so any extras do not reach the data handle.
        messageService.sendLocalMessages(messageList, extMap, new MessageWrapperThreadPoolCallback<>(new MessageDataCallbackHandle<List<Message>>(identifier, channelType, imageTextMessageManager, null,new MonitorCallback<List<Message> >(channelType, MONITOR_POINT, "sendLocalMessages",callback),new ListMessageFunc())));
    }

    /**
     * Delete and revoke name the same interceptor class, but each keeps its own cached instance in
     * a separate field.
     */
    @MethodInterceptorAnnotation(interceptors = ImageTextMessageInterceptor.class)
    @Override
    public void deleteMessage(List<Message> messageList, Map<String, Object> extMap, DataCallback<Map<MsgCode, Boolean>> callback) {
        Object[] params = new Object[]{messageList, extMap,callback};
        try {
            List<IMethodInterceptor> methodInterceptorList = getdeleteMessageInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                params = methodInterceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageList = (List<Message>) params[0];
        extMap = (Map<String, Object>) params[1];
        callback = (DataCallback<Map<MsgCode, Boolean>>) params[2];
        // The result is a per-code success map, not messages, so only a monitor is wrapped and no
        // data handle or result function is involved.
        messageService.deleteMessage(messageList, extMap, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(new MonitorCallback<Map<MsgCode, Boolean> >(channelType, MONITOR_POINT, "deleteMessage",callback)));
    }

    @Override
    public void deleteMessageByConversationCodes(List<String> conversationCodeList, Map<String, Object> extMap, DataCallback<Map<String, Boolean>> callback) {
        // No interceptors run for bulk deletes by conversation code; the callback is only
        // monitored and moved onto the thread-pool callback.
        messageService.deleteMessageByConversationCodes(conversationCodeList, extMap, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(new MonitorCallback<Map<String, Boolean> >(channelType, MONITOR_POINT, "deleteMessageByConversationCodes",callback)));
    }

    @Override
    public void deleteMessageByTags(List<TagInfo> tagInfoList, Map<String, Object> extMap, DataCallback<Map<TagInfo, Boolean>> callback) {
        messageService.deleteMessageByTags(tagInfoList, extMap, new MessageWrapperThreadPoolCallback<Map<TagInfo, Boolean>>(new MonitorCallback<Map<TagInfo, Boolean> >(channelType, MONITOR_POINT, "deleteMessageByTags",callback)));
    }

    @MethodInterceptorAnnotation(interceptors = ImageTextMessageInterceptor.class)
    @Override
    public void revokeMessage(List<Message> messageList, Map<String, Object> extMap, DataCallback<Map<MsgCode, Boolean>> callback) {
        Object[] params = new Object[]{messageList, extMap,callback};
        try {
            List<IMethodInterceptor> methodInterceptorList = getrevokeMessageInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                params = methodInterceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageList = (List<Message>) params[0];
        extMap = (Map<String, Object>) params[1];
        callback = (DataCallback<Map<MsgCode, Boolean>>) params[2];
        messageService.revokeMessage(messageList, extMap, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(new MonitorCallback<Map<MsgCode, Boolean> >(channelType, MONITOR_POINT, "revokeMessage",callback)));
    }

    /**
     * The interceptor here is the update-specific image-text class, different from the one used by
     * delete and revoke.
     */
    @MethodInterceptorAnnotation(interceptors = UpdateMessageImageTextMessageInterceptor.class)
    @Override
    public void updateMessage(List<MessageUpdateData> messageUpdateDataList, Map<String, Object> extMap, DataCallback<List<MessageUpdateData>> callback) {
        Object[] params = new Object[]{messageUpdateDataList, extMap,callback};
        try {
            List<IMethodInterceptor> methodInterceptorList = getupdateMessageInterceptors();
            for (IMethodInterceptor methodInterceptor : methodInterceptorList) {
                params = methodInterceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageUpdateDataList = (List<MessageUpdateData>) params[0];
        extMap = (Map<String, Object>) params[1];
        callback = (DataCallback<List<MessageUpdateData>>) params[2];
        // Like delete, the updated records are passed back through the monitor without a data
        // handle.
        messageService.updateMessage(messageUpdateDataList, extMap, new MessageWrapperThreadPoolCallback<List<MessageUpdateData>>(new MonitorCallback<List<MessageUpdateData> >(channelType, MONITOR_POINT, "updateMessage",callback)));
    }

    @Override
    public void searchMessage(SearchMessageRule searchMessageRule, Map<String, Object> extMap, DataCallback<SearchMessageResult> callback) {
        messageService.searchMessage(searchMessageRule, extMap, new MessageWrapperThreadPoolCallback<SearchMessageResult>(new MonitorCallback<SearchMessageResult >(channelType, MONITOR_POINT, "searchMessage",callback)));
    }

    @Override
    public void setMessageReaded(List<Message> messageList, Map<String, Object> extMap, DataCallback<List<MessageUpdateData>> callback) {
        // Only a null list is rejected, with a null error code. An empty list goes on and results
        // in an updateMessage call with an empty update list.
        if(messageList == null) {
            if(callback != null) {
                callback.onError(null, "messages is empty", null);
            }
            return;
        }
        List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
        // Each message becomes one update record keyed by its code and conversation code, setting
        // selfState to 1. For example, two messages give a two-element update list.
        for(Message message:messageList) {
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            messageUpdateData.setUpdateValue("selfState", 1);
            messageUpdateDataList.add(messageUpdateData);
        }
        // Goes through this class's own updateMessage rather than the service, so the update
        // interceptors and monitor also apply to read marking. The adapter exists only to forward
        // events while tolerating a null callback.
        updateMessage(messageUpdateDataList, extMap, new DataCallback<List<MessageUpdateData>>() {
            @Override
            public void onData(List<MessageUpdateData> data) {
                if(callback != null) {
                    callback.onData(data);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                if(callback != null) {
                    callback.onError(errorCode, errorMessage, postData);
                }
            }
        });
    }

    @Override
    public void listMessageReceiverBrief(String conversationCode, List<MsgCode> msgCodeList, FetchStrategy strategy, Map<String, Object> extMap, DataCallback<MessageReceiverBrief> callback) {
        // Receiver queries hand the caller's callback straight to the service, with no monitor,
        // data handle or thread-pool wrapper.
        messageService.listMessageReceiverBrief(conversationCode, msgCodeList, strategy, extMap, callback);
    }

    @Override
    public void listMessageReceiverDetail(String conversationCode, MsgCode msgCode, FetchStrategy strategy, Map<String, Object> extMap, DataCallback<MessageReceiverDetail> callback) {
        messageService.listMessageReceiverDetail(conversationCode, msgCode, strategy, extMap, callback);
    }

    /**
     * Synchronized together with removeEventListener so that the empty-list checks and the
     * register and unregister calls stay consistent with each other.
     */
    @Override
    public synchronized void addEventListener(MessageService.EventListener eventListener) {
        if(eventListener != null) {
            // The open-point listener is registered only when the first listener of either kind
            // arrives. This check must come before the add below, or the count would already be
            // non-zero.
            if(dataComposeEventListenerList.size() ==0 && eventListenerList.size() == 0) {
                messageService.addEventListener(mMessageOpenPointEvent);
            }
            if(eventListener instanceof MessageEventListenerWithDataCompose) {
                // The shared wrapper is registered once, when the first data-compose listener
                // arrives; later ones are only added to the list it already holds.
                if(dataComposeEventListenerList.size() == 0) {
                    messageService.addEventListener(eventListWrap);
                }
                // No duplicate check: adding the same listener twice stores it twice. For plain
                // listeners, the service also receives it twice.
                dataComposeEventListenerList.add(eventListener);
            } else {
                messageService.addEventListener(eventListener);
                eventListenerList.add(eventListener);
            }
        }

    }

    @Override
    public synchronized void removeEventListener(MessageService.EventListener eventListener) {
        if(eventListener != null) {
            if(eventListener instanceof MessageEventListenerWithDataCompose) {
                // The wrapper is unregistered only once the data-compose list is empty, so
                // removing one of several such listeners leaves the wrapper in place.
                dataComposeEventListenerList.remove(eventListener);
                if(dataComposeEventListenerList.size() == 0) {
                    messageService.removeEventListener(eventListWrap);
                }
            } else {
                // Removed from both the local list and the service, mirroring the two
                // registrations in addEventListener.
                eventListenerList.remove(eventListener);
                messageService.removeEventListener(eventListener);
            }
            // Checked after the removal above, so the open-point listener is dropped exactly when
            // the last listener of either kind goes. This also happens if the removed listener was
            // never registered while both lists were already empty.
            if(dataComposeEventListenerList.size() == 0 && eventListenerList.size() == 0) {
                messageService.removeEventListener(mMessageOpenPointEvent);
            }

        }

    }

    @Override
    public void postEvent(Event event) {
         // Builds a fresh wrapper over the data-compose list on every call, so only data-compose
         // listeners get posted events. Plain listeners and the open-point listener are not called
         // here.
         new MsgWrapperEventListener(dataComposeEventListenerList).onEvent(event);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    /**
     * modelList must not be null, since the loop below dereferences it before the helper is
     * reached. Each model is changed in place, so the caller's objects carry the trace data and
     * filtered text afterwards.
     */
    private void dealSendMessageBeforeAction(List<SendMessageModel> modelList,Map<String, Object> extMap,IMsgSendBeforeCallback callback){
        //发送消息之前，创建并设置traceid
        for(SendMessageModel sendMessageModel : modelList){

            Map<String, Object> localExt = sendMessageModel.getLocalExt();
            // Creates and attaches a local extension map when one is missing, so that the trace
            // values have somewhere to be stored on the model itself.
            if(localExt == null){
                localExt = new HashMap<>();
                sendMessageModel.setLocalExt(localExt);
            }
            // A new span is started for each message, so a batch of three messages starts three
            // spans.
            Map<String, Object> traceMap =
                SpanTracer.startSpan(identifier, "sendMsg", TraceConfig.create().setTypeOnly("DP2"));
            if (!CollectionUtil.isEmpty(traceMap)) {
                localExt.putAll(traceMap);
                // A new map is made only when extMap is null. It is local to this method and
                // reaches the send only through the helper call below. Because every message's
                // trace map is merged into the one extMap, a key shared across messages ends with
                // the last message's value.
                if(extMap == null){
                    extMap = new HashMap<>();
                }
                extMap.putAll(traceMap);
            }

            //过滤不可见字符
            if("1".equals(ConfigCenterManager.getDataConfig("filterInvalidChar", "1"))&&sendMessageModel.getOriginalData()!=null&&sendMessageModel.getOriginalData().containsKey("text")){
                 // Filtering runs only when the config value equals "1", with "1" as the default,
                 // and the original data has a text key. The filtered string replaces the value in
                 // the same map.
                 String text = ValueUtil.getString(sendMessageModel.getOriginalData(),"text");
                 text = InvalidCharFilter.filter(text);
                 sendMessageModel.getOriginalData().put("text",text);
            }


        }

        // Hands the prepared models and extMap to the open-point helper, which is given the
        // callback that performs the real send in sendMessages.
        SendMessageOpenPointHelper.dealSendMessageBeforeAction(identifier, channelType, modelList, extMap, callback);

    }

    @Override
    public void unInit() {
        // Releases only the data-compose wrapper. The listener lists and the service registrations
        // are left as they are.
        eventListWrap.unInit();
    }


    /**
     * Caches the delete interceptors, built lazily on first use. The field is set to the empty
     * list before the reflective construction, so if construction throws, later calls get an empty
     * list and run with no delete interceptor.
     */
    private volatile List deleteMessageInterceptors;
    private List getdeleteMessageInterceptors() throws Exception {
        if(null == deleteMessageInterceptors){
            deleteMessageInterceptors = new ArrayList();
            // Loads the class by its full name and calls its (String, String) constructor with
            // this facade's identifier and type, so each interceptor is bound to the same account
            // and channel.
            deleteMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{getIdentifier(),getType()}));
        }
        return deleteMessageInterceptors;
    }

    /**
     * Same lazy pattern for resend: empty list stored first, then one reflectively built
     * interceptor added.
     */
    private volatile List reSendMessageInterceptors;
    private List getreSendMessageInterceptors() throws Exception {
        if(null == reSendMessageInterceptors){
            reSendMessageInterceptors = new ArrayList();
            reSendMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ResendMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{getIdentifier(),getType()}));
        }
        return reSendMessageInterceptors;
    }

    /**
     * Holds its own ImageTextMessageInterceptor instance, separate from the one cached for delete
     * even though the class is the same.
     */
    private volatile List revokeMessageInterceptors;
    private List getrevokeMessageInterceptors() throws Exception {
        if(null == revokeMessageInterceptors){
            revokeMessageInterceptors = new ArrayList();
            revokeMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.ImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{getIdentifier(),getType()}));
        }
        return revokeMessageInterceptors;
    }

    /**
     * Send interceptors are built on the first sendMessages call. A failure there is caught by
     * sendMessages' own try block.
     */
    private volatile List sendMessagesInterceptors;
    private List getsendMessagesInterceptors() throws Exception {
        if(null == sendMessagesInterceptors){
            sendMessagesInterceptors = new ArrayList();
            sendMessagesInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.SendMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{getIdentifier(),getType()}));
        }
        return sendMessagesInterceptors;
    }

    /**
     * Update interceptors, also reached through setMessageReaded because that method delegates to
     * updateMessage.
     */
    private volatile List updateMessageInterceptors;
    private List getupdateMessageInterceptors() throws Exception {
        if(null == updateMessageInterceptors){
            updateMessageInterceptors = new ArrayList();
            updateMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.interceptor.UpdateMessageImageTextMessageInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{getIdentifier(),getType()}));
        }
        return updateMessageInterceptors;
    }

}
