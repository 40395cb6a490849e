/*
 * Exposes one account's conversation operations by forwarding each call to the ConversationService
 * that MessageMgr returns for the account id and channel type. Each forwarded call wraps the
 * caller's callback in a MonitorCallback and then a MessageWrapperThreadPoolCallback; list queries
 * also add a ConversationDataCallbackHandle with ListConversationFunc. Three calls first pass
 * their arguments through a lazily built interceptor chain that may replace them. Helpers for
 * remind type, read state, drafts, position and @-mentions each build ConversationUpdateWithCCode
 * entries, send them through updateConversationByCcodes and turn the result into booleans. Event
 * listeners are kept in two lists: data-compose listeners share one wrapper listener on the
 * underlying service, and other listeners are registered with it directly.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import android.text.TextUtils;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.facade.dataCompose.ConversationEventListWrap;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.ConversationDataCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.ListConversationFunc;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.interceptor.ImageTextEnterConversationInterceptor;
import com.taobao.message.datasdk.interceptor.ImageTextLeaveConversationInterceptor;
import com.taobao.message.datasdk.interceptor.ListConversationByIdentifiersInterceptor;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.utils.TimeFilterStore;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data cloudcode service facade implement for DataSDK.Support handle next event：
 * <p> 1.Data cloudcode facilities for handle event.
 * <p> 2.Data cloudcode facilities for support intercept.
 * <p> 3.Data cloudcode facilities for handle exception.
 */
public class ConversationServiceFacade implements IConversationServiceFacade {

    /**
     * Monitoring point name given to every MonitorCallback; the method-name string passed next to
     * it tells the calls apart.
     */
    private final static String MONITOR_POINT = "ConversationAPI";

    private final static String TAG = "ConversationServiceFacade";


    /**
     * Service obtained once in the constructor for this account and type; every query, update and
     * listener registration is forwarded to it.
     */
    private ConversationService conversationService;
    /**
     * Account id; used for the ServiceInitState check, as the first constructor argument of each
     * interceptor, and as part of the TimeFilterStore key.
     */
    private String identifier;
    private String channelType;

    //拦截器注册
    private volatile List listConversationByIdentifiersInterceptors;
    /**
     * These three interceptor lists start null and are built on first use by the matching private
     * getters; volatile so a list assigned on one thread is seen by others.
     */
    private volatile List enterConversationByCcodeInterceptors;
    private volatile List leaveConversationByCcodeInterceptors;

    /**
     * Listeners that implement ConversationEventListenerWithDataCompose. The same list object is
     * handed to eventListenerWrap, so adding or removing here changes what the wrapper dispatches
     * to; copy-on-write lets the list change while it is being iterated.
     */
    private List<ConversationService.EventListener> dataComposeEventListenerList;

    /**
     * Listeners registered directly with conversationService, tracked alongside that registration.
     */
    private List<ConversationService.EventListener> eventListenerList;

    /**
     * The single listener registered with conversationService on behalf of every data-compose
     * listener.
     */
    private ConversationEventListWrap eventListenerWrap;

    /**
     * The listener lists must exist before eventListenerWrap is built, because the wrapper is
     * given the data-compose list by reference.
     */
    public ConversationServiceFacade(String accountId, String type) {
        this.identifier = accountId;
        this.channelType = type;
        conversationService = MessageMgr.getInstance(accountId, type).getConversationService();
        dataComposeEventListenerList = new CopyOnWriteArrayList();
        eventListenerList = new CopyOnWriteArrayList();
        eventListenerWrap = new ConversationEventListWrap(dataComposeEventListenerList, accountId,  type);
    }

    /**
     * Does no setup; the list queries instead check readiness per account through
     * ServiceInitState.
     */
    @Override
    public void init() {

    }

    /**
     * Runs the interceptor chain on the three arguments, reads back the possibly replaced values,
     * fails with code "-1" if the account is not initialized, and otherwise queries the service.
     * The result passes through the thread-pool callback, then ConversationDataCallbackHandle
     * (which applies ListConversationFunc with the sync options), then MonitorCallback, which also
     * receives the identifier list, before reaching the caller.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ListConversationByIdentifiersInterceptor.class)
    public void listConversationByIdentifiers(final List<ConversationIdentifier> cIds, final Map<String, Object> syncOptions,
                                              final DataCallback<List<Conversation>> callback) {
        // Positions are fixed: 0 identifiers, 1 sync options, 2 callback. Each interceptor returns
        // an array that must keep this layout, because the values are read back by position below.
        Object[] params = new Object[3];
        params[0] = cIds;
        params[1] = syncOptions;
        params[2] = callback;
        int index = 0;
        // If building or running an interceptor throws, the trace is printed and the call
        // continues with whatever array was last assigned: the original arguments or the output of
        // the interceptors that finished.
        try {
            List<IMethodInterceptor> interceptors = getlistConversationByIdentifiersInterceptors();
            for (IMethodInterceptor interceptor : interceptors) {
                params = interceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List cIdsIn = (List) params[index++];
        Map<String, Object> syncOptionsIn = (Map<String, Object>) params[index++];
        DataCallback callbackIn = (DataCallback) params[index++];

        // Checked after interception, so the "-1" error goes to the callback the interceptors
        // returned rather than to the one the caller passed.
        if (!ServiceInitState.getInstance().getState(identifier)) {
            if (callbackIn != null) {
                callbackIn.onError("-1", "service is unInit", null);
            }
            return;
        }
        conversationService.listConversationByIdentifiers(cIdsIn, syncOptionsIn,
                new MessageWrapperThreadPoolCallback<List<Conversation>>(
                        new ConversationDataCallbackHandle<>(identifier, channelType, syncOptionsIn,
                                new MonitorCallback<>(channelType, MONITOR_POINT, "listConversationByIdentifiers", cIdsIn, callbackIn), new ListConversationFunc())));
    }

    /**
     * Unlike listConversationByIdentifiers, there is no interceptor chain and no init-state check
     * here; the ccode list is handed to MonitorCallback with the result.
     */
    @Override
    public void listConversationByCCodes(List<String> ccodeList, Map<String, Object> syncOptions,
                                         DataCallback<List<Conversation>> callback) {
        conversationService.listConversationByCCodes(ccodeList, syncOptions,
                new MessageWrapperThreadPoolCallback<List<Conversation>>(
                        new ConversationDataCallbackHandle<>(identifier, channelType, syncOptions,
                                new MonitorCallback<>(channelType, MONITOR_POINT, "listConversationByCCodes", ccodeList, callback), new ListConversationFunc())));
    }

    /**
     * Passes the conversation and nextCount to the service unchanged; MonitorCallback is built
     * here without a parameter argument.
     */
    @Override
    public void listConversation(Conversation conversation, int nextCount,
                                 Map<String, Object> syncOptions, DataCallback<List<Conversation>> callback) {

        conversationService.listConversation(conversation, nextCount, syncOptions,
                new MessageWrapperThreadPoolCallback<List<Conversation>>(
                        new ConversationDataCallbackHandle<>(identifier, channelType, syncOptions,
                                new MonitorCallback<>(channelType, MONITOR_POINT, "listConversation", callback), new ListConversationFunc())));
    }

    /**
     * Fails with "-1" through the callback before any service call when this account is not
     * initialized.
     */
    @Override
    public void listAllConversation(Map<String, Object> syncOptions, DataCallback<List<Conversation>> callback) {
        if (!ServiceInitState.getInstance().getState(identifier)) {
            if (callback != null) {
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        conversationService.listAllConversation(syncOptions, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<>(identifier, channelType, syncOptions,
                        new MonitorCallback<>(channelType, MONITOR_POINT, "listAllConversation", callback), new ListConversationFunc())));
    }

    @Override
    public void listConversationByCondition(Condition condition, Map<String, Object> syncOptions,
                                            DataCallback<List<Conversation>> callback) {
        conversationService.listConversationByCondition(condition, syncOptions, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<>(identifier, channelType, syncOptions,
                        new MonitorCallback<>(channelType, MONITOR_POINT, "listConversationByCondition", callback), new ListConversationFunc())));
    }

    /**
     * Non-list calls such as this one wrap the callback only in MonitorCallback and the
     * thread-pool callback; ConversationDataCallbackHandle is not applied.
     */
    @Override
    public void deleteConversationByCcodes(List<String> codeList, Map<String, Object> syncOptions,
                                           DataCallback<Map<String, Boolean>> callback) {
        conversationService.deleteConversationByCCodes(codeList, syncOptions, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(new MonitorCallback<Map<String, Boolean>>(channelType, MONITOR_POINT, "deleteConversationByCcodes", callback)));
    }

    @Override
    public void deleteAllConversation(Map<String, Object> syncOptions, DataCallback<Boolean> callback) {
        conversationService.deleteAllConversation(syncOptions, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "deleteAllConversation", callback)));
    }

    @Override
    public void markAllConversationReaded(Map<String, Object> syncOptions, DataCallback<Boolean> callback) {
        conversationService.markAllConversationReaded(syncOptions, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "markAllConversationReaded", callback)));
    }

    /**
     * Shared path for the update helpers below, which build ConversationUpdateWithCCode entries
     * and call this method.
     */
    @Override
    public void updateConversationByCcodes(List<ConversationUpdateWithCCode> updateList,
                                           Map<String, Object> syncOptions, DataCallback<List<ConversationUpdateWithCCode>> callback) {
        conversationService.updateConversationByCCodes(updateList, syncOptions, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(new MonitorCallback<List<ConversationUpdateWithCCode>>(channelType, MONITOR_POINT, "updateConversationByCcodes", callback)));
    }

    @Override
    public void updateInputStatusByCcode(String ccode, Target to, int status, Map<String, Object> syncOptions, DataCallback<Boolean> callback) {
        conversationService.updateInputStatusByCCode(ccode, to, status, syncOptions, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "updateInputStatusByCcode", callback)));
    }

    /**
     * Same interceptor pattern as listConversationByIdentifiers with positions 0 ccode, 1
     * extension, 2 callback, but without an init-state check; exceptions from the chain are
     * printed and the last assigned arguments are used.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ImageTextEnterConversationInterceptor.class)
    public void enterConversationByCcode(final String cCode, Map<String, Object> extension,
                                         final DataCallback<Map<String, Object>> callback) {
        Object[] params = new Object[3];
        params[0] = cCode;
        params[1] = extension;
        params[2] = callback;
        int index = 0;
        try {
            List<IMethodInterceptor> interceptors = getenterConversationByCcodeInterceptors();
            for (IMethodInterceptor interceptor : interceptors) {
                params = interceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cCodeIn = (String) params[index++];
        Map<String, Object> extensionIn = (Map<String, Object>) params[index++];
        DataCallback<Map<String, Object>> callbackIn = (DataCallback<Map<String, Object>>) params[index++];
        conversationService.enterConversationByCCode(cCodeIn, extensionIn, new MessageWrapperThreadPoolCallback<Map<String, Object>>(new MonitorCallback<Map<String, Object>>(channelType, MONITOR_POINT, "enterConversationByCcode", callbackIn)));
    }

    /**
     * Mirrors enterConversationByCcode using the leave interceptor list.
     */
    @Override
    @MethodInterceptorAnnotation(interceptors = ImageTextLeaveConversationInterceptor.class)
    public void leaveConversationByCcode(String cCode, Map<String, Object> extension,
                                         DataCallback<Map<String, Object>> callback) {
        Object[] params = new Object[3];
        params[0] = cCode;
        params[1] = extension;
        params[2] = callback;
        int index = 0;
        try {
            List<IMethodInterceptor> interceptors = getleaveConversationByCcodeInterceptors();
            for (IMethodInterceptor interceptor : interceptors) {
                params = interceptor.intercept(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cCodeIn = (String) params[index++];
        Map<String, Object> extensionIn = (Map<String, Object>) params[index++];
        DataCallback<Map<String, Object>> callbackIn = (DataCallback<Map<String, Object>>) params[index++];
        conversationService.leaveConversationByCCode(cCodeIn, extensionIn, new MessageWrapperThreadPoolCallback<Map<String, Object>>(new MonitorCallback<Map<String, Object>>(channelType, MONITOR_POINT, "leaveConversationByCcode", callbackIn)));
    }

    /**
     * Writes the "remindType" field of one conversation with null sync options. Any onData reports
     * true to the caller, whatever the update result holds.
     */
    @Override
    public void modifyConversationRemindSwtByCcode(String cCode, int remindType,
                                                   final DataCallback<Boolean> callback) {


        ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
        updateWithCCode.setConversationCode(cCode);
        updateWithCCode.setDataValue("remindType", remindType);
         updateConversationByCcodes(Collections.singletonList(updateWithCCode), null, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> updateResult) {
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExtra) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, errorExtra);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Builds one update per ccode that sets conversationContent.unReadNumber to 0. A null ccode
     * list yields an empty update list, which is still sent.
     */
    @Override
    public void markConversationReadedByCcodes(List<String> ccodeList,
                                               Map<String, Object> syncOptions, final DataCallback<List<Boolean>> callback) {
        final List<ConversationUpdateWithCCode> updateList = new ArrayList<>();
        if (null != ccodeList) {
            for (int i = 0; i < ccodeList.size(); i++) {
                ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
                updateWithCCode.setConversationCode(ccodeList.get(i));
                updateWithCCode.setDataValue("conversationContent.unReadNumber", 0);
                updateList.add(updateWithCCode);
            }
        }

        updateConversationByCcodes(updateList, syncOptions, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> updateResult) {
                // The reply's length follows the update result, not the input: with 3 ccodes, a
                // null or empty result gives [false, false, false], while a result of 2 entries
                // gives [true, true].
                if (CollectionUtil.isEmpty(updateResult)) {
                    if (callback != null) {
                        callback.onData(Collections.nCopies(updateList.size(), false));
                    }
                } else {
                    if (callback != null) {
                        callback.onData(Collections.nCopies(updateResult.size(), true));
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExtra) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, errorExtra);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Stores the draft text and, in localExt, a draftTime.
     */
    @Override
    public void saveConversationDraft(String cCode, String draftContent,
                                      Map<String, Object> syncOptions, final DataCallback<Boolean> callback) {
        ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
        updateWithCCode.setConversationCode(cCode);
        //draft
        updateWithCCode.setDataValue("conversationContent.draft", TextUtils.isEmpty(draftContent) ? "" : draftContent);
        //draftTime
        Map<String, Object> localExt = new HashMap<>();
        localExt.put("draftTime", TextUtils.isEmpty(draftContent) ? null : TimeStamp.getCurrentTimeStamp());
        updateWithCCode.setDataValue("localExt", localExt);
        updateConversationByCcodes(Collections.singletonList(updateWithCCode), syncOptions,
                new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> updateResult) {
                        if (callback != null) {
                            callback.onData(true);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorExtra) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, errorExtra);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Sets the position field and records positionTime as the current timestamp in localExt, with
     * null sync options; any onData reports true.
     */
    @Override
    public void modifyConversationPosition(String ccode, int position, final DataCallback<Boolean> callback) {
        ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
        updateWithCCode.setConversationCode(ccode);
        updateWithCCode.setDataValue("position", position);
        Map<String, Object> localext = new HashMap<>();
        localext.put("positionTime", TimeStamp.getCurrentTimeStamp());
        updateWithCCode.setDataValue("localExt", localext);
        updateConversationByCcodes(Collections.singletonList(updateWithCCode), null,
                new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> updateResult) {
                        if (callback != null) {
                            callback.onData(true);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorExtra) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, errorExtra);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

    }

    /**
     * Resets the last @-me message reference by blanking its messageId and clientId and setting
     * atMessageType to -1 as a long; any onData reports true.
     */
    @Override
    public void clearConversationAtMessage(String ccode, Map<String, Object> syncOptions,
                                           final DataCallback<Boolean> callback) {
        ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
        updateWithCCode.setConversationCode(ccode);
        updateWithCCode.setDataValue("conversationContent.lastAtMeMessageCode.messageId", "");
        updateWithCCode.setDataValue("conversationContent.lastAtMeMessageCode.clientId", "");
        updateWithCCode.setDataValue("conversationContent.atMessageType", -1l);
        updateConversationByCcodes(Collections.singletonList(updateWithCCode), syncOptions,
                new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> updateResult) {
                        if (callback != null) {
                            callback.onData(true);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorExtra) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, errorExtra);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Synchronized with removeEventListener so the size check and the add happen together. The
     * first data-compose listener registers eventListenerWrap once; later ones only join the list.
     * A plain listener is registered with the service on each call, so adding it twice registers
     * it twice.
     */
    @Override
    public synchronized void addEventListener(ConversationService.EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        if (eventListener instanceof ConversationEventListenerWithDataCompose) {
            // An empty list here means the wrapper is not registered yet, so this test must run
            // before the add.
            if (dataComposeEventListenerList.size() == 0) {
                conversationService.addEventListener(eventListenerWrap);
            }
            dataComposeEventListenerList.add(eventListener);
        } else {
            conversationService.addEventListener(eventListener);
            eventListenerList.add(eventListener);
        }
    }

    /**
     * A data-compose listener leaves the shared list and the wrapper is unregistered once the list
     * is empty; if the list was already empty, the wrapper removal is still issued. A plain
     * listener is dropped from the list and from the service.
     */
    @Override
    public synchronized void removeEventListener(ConversationService.EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        if (eventListener instanceof ConversationEventListenerWithDataCompose) {
            dataComposeEventListenerList.remove(eventListener);
            if (dataComposeEventListenerList.size() == 0) {
                conversationService.removeEventListener(eventListenerWrap);
            }
        } else {
            eventListenerList.remove(eventListener);
            conversationService.removeEventListener(eventListener);
        }
    }

    @Override
    public void postEvent(Event event) {
        // Builds a new ConvWrapperEventListener over the data-compose list on each call;
        // eventListenerList is not passed to it.
        new ConvWrapperEventListener(dataComposeEventListenerList).onEvent(event);
    }

    /**
     * Makes no service call: it stores the clear time in TimeFilterStore under this account and
     * type, then reports true and completes at once on the calling thread.
     */
    @Override
    public void clearConversationByTime(long clearTime, DataCallback<Boolean> callback) {
        TimeFilterStore.setClearTime(getIdentifier(), getType(), clearTime);
        if (callback != null) {
            callback.onData(true);
            callback.onComplete();
        }
    }

    /**
     * Builds the list on first call, loading the interceptor by class name and invoking its
     * (String, String) constructor with the account id and type. The field is assigned before the
     * interceptor is created, so if creation throws, the field keeps an empty list and later calls
     * run no interceptor.
     */
    private List getenterConversationByCcodeInterceptors () throws Exception {
        if (enterConversationByCcodeInterceptors == null) {
            List<IMethodInterceptor> interceptorList = new ArrayList<>();
            enterConversationByCcodeInterceptors = interceptorList;
            IMethodInterceptor ImageTextEnterConversationInterceptor = (IMethodInterceptor) Class.forName("com.taobao.message.datasdk.interceptor.ImageTextEnterConversationInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(getIdentifier(), getType());
            interceptorList.add(ImageTextEnterConversationInterceptor);
        }
        return enterConversationByCcodeInterceptors;
    }

    /**
     * Same lazy reflective construction as above, for the leave interceptor.
     */
    private List getleaveConversationByCcodeInterceptors () throws Exception {
        if (leaveConversationByCcodeInterceptors == null) {
            List<IMethodInterceptor> interceptorList = new ArrayList<>();
            leaveConversationByCcodeInterceptors = interceptorList;
            IMethodInterceptor ImageTextLeaveConversationInterceptor = (IMethodInterceptor) Class.forName("com.taobao.message.datasdk.interceptor.ImageTextLeaveConversationInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(getIdentifier(), getType());
            interceptorList.add(ImageTextLeaveConversationInterceptor);
        }
        return leaveConversationByCcodeInterceptors;
    }

    /**
     * Same lazy reflective construction, for the listConversationByIdentifiers interceptor.
     */
    private List getlistConversationByIdentifiersInterceptors () throws Exception {
        if (listConversationByIdentifiersInterceptors == null) {
            List<IMethodInterceptor> interceptorList = new ArrayList<>();
            listConversationByIdentifiersInterceptors = interceptorList;
            IMethodInterceptor ListConversationByIdentifiersInterceptor = (IMethodInterceptor) Class.forName("com.taobao.message.datasdk.interceptor.ListConversationByIdentifiersInterceptor").getConstructor(new Class[]{String.class, String.class}).newInstance(getIdentifier(), getType());
            interceptorList.add(ListConversationByIdentifiersInterceptor);
        }
        return listConversationByIdentifiersInterceptors;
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
     * Delegates teardown to eventListenerWrap; the listener lists and the registrations made in
     * addEventListener are left as they are.
     */
    @Override
    public void unInit() {
        eventListenerWrap.unInit();

    }
}
