/*
 * Relays message events from the message service to a list of downstream listeners, first
 * reshaping the message content. Combined image-text messages are split into their parts, and
 * arrivals, updates and sends pass through an asynchronous compose step. Each callback takes an
 * event version from OrderPreservingEventPost, then posts an OrderPreservingEvent carrying that
 * version, a numeric type from 0 to 7 and the reshaped list. PostEventImpl turns that type back
 * into the matching listener method and calls it on every listener in eventListenerList. All
 * instances share one single-thread scheduled executor for posting, and unInit hands shutdown to
 * the poster.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.imagetext.ImageTextMessageManager;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.chain.core.functions.Action2;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Acts both as the service-side EventListener that receives raw events and as a lifecycle object,
 * so the owner must call unInit when it is done with it.
 */
public class MessageEventListWrap implements IDataSDKLifecycle, MessageService.EventListener {

    /**
     * Stored exactly as the constructor receives it. PostEventImpl reads it on every dispatch, so
     * listeners added to or removed from this list before a dispatch take part in that dispatch.
     */
    private List<MessageService.EventListener> eventListenerList;
    /**
     * Built per instance from identifier and type, so log lines from different wrappers can be
     * told apart.
     */
    private String TAG;

    /**
     * Used for three jobs: spotting combined image-text messages, splitting them into parts, and
     * looking up the cached part messages for a combined code.
     */
    private ImageTextMessageManager imageTextMessageManager;

    private String mIdentifier;

    private String mType;

    /**
     * Built for this instance's identifier and type; every handleMsg call in this class passes
     * null and false for its middle arguments.
     */
    private IMessageDataCompose dataCompose;

    /**
     * Static, so every wrapper posts through the same single worker thread, whose threads are
     * created as CMThread instances.
     */
    private static ScheduledThreadPoolExecutor threadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new CMThread(r, "OrderPreserving-Msg", "message");
        }
    });

    static {
        // Runs once when the class loads, so the shared executor is handed to
        // Coordinator.setupTimeout before any instance uses it.
        Coordinator.setupTimeout(threadExecutor);
    }

    private OrderPreservingEventPost orderPreservingEventPost;

    public MessageEventListWrap(List<MessageService.EventListener> eventListenerList, String identifier, String type, ImageTextMessageManager imageTextMessageManager) {
        this.TAG = "MessageEventListWrap_" + identifier + "_" + type;
        this.eventListenerList = eventListenerList;
        mIdentifier = identifier;
        this.imageTextMessageManager = imageTextMessageManager;
        mType = type;
        dataCompose = new BaseDataComposeImpl(identifier, type);
        // Takes the class-wide lock while building the poster, so posters that share the static
        // executor are never built by two constructors at the same time.
        synchronized (MessageEventListWrap.class) {
            orderPreservingEventPost =
                    new OrderPreservingEventPost("OrderPreserving-Msg", new PostEventImpl(), threadExecutor);
        }
    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        MessageLog.i(TAG, "onMessageUpdate(" + list);
        // The version is taken before splitting and the asynchronous compose step, so it marks
        // when the update was received, not when compose finishes.
        long eventVersion = orderPreservingEventPost.generateEventVersion();
        // An update whose message is image-text becomes one new update per part, each keeping the
        // original delta. For example, one combined update with parts p1 and p2 becomes two
        // updates carrying p1 and p2.
        List<NtfMessageUpdate> afterSplit = splitImageText(list, update -> update.getMessage(), (update, message) -> {
            NtfMessageUpdate newUpdate = new NtfMessageUpdate();
            newUpdate.setDelta(update.getDelta());
            newUpdate.setMessage(message);
            return newUpdate;
        });
        // Composed updates are posted as type 0; if compose fails in a non-debug build, the split
        // but uncomposed updates are posted instead.
        messageDataCompose(
                afterSplit,
                update -> update.getMessage().getCode(),
                update -> update.getMessage(),
                (update, message) -> update.setMessage(message),
                composedList -> {
                    MessageLog.i(TAG, "onMessageUpdate afterCompose(" + composedList);
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                            eventVersion,
                            0,
                            composedList
                    ));
                });
    }

    /**
     * Running count of arrived messages across all calls, used only in the log line below.
     */
    private int totalSize = 0;

    @Override
    public void onMessageArrive(List<Message> list) {
        // A null list adds zero, so the count only grows by real message counts.
        totalSize += list == null ? 0 : list.size();
        MessageLog.i(TAG, "onMessageArrive(" + (list == null ? "null" : list.size()) + ", total = " + totalSize);
        long eventVersion = orderPreservingEventPost.generateEventVersion();
        // Messages need no wrapping here, so each split part is itself the result item.
        List<Message> splitList = splitImageText(list, message -> message, (message, part) -> part);
        // Composed data is posted as type 1 with the version taken above. The posted data can be
        // null if compose returns null.
        dataCompose.handleMsg(splitList, null, false, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                MessageLog.i(TAG, "onMessageArrive afterCompose("
                        + (data == null ? "null" : data.size()));
                orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                        eventVersion,
                        1,
                        data
                ));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "onMessageArrive error, s = " + errorCode + ", s1 = " + errorMsg);
                // Debug builds turn compose errors into exceptions. Other builds log them and post
                // the uncomposed messages under this arrival's version.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                }
                orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                        eventVersion,
                        1,
                        splitList
                ));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
        MessageLog.i(TAG, "onMessageSend(" + list);
        long eventVersion = orderPreservingEventPost.generateEventVersion();
        // Unlike updates and arrivals, send progress is not split into image-text parts before it
        // is composed; the result is posted as type 2.
        messageDataCompose(list, progress -> progress.getMessage().getCode(), progress -> progress.getMessage(),
                (progress, message) -> progress.setMessage(message),
                composedList -> {
                    MessageLog.i(TAG, "onMessageSend afterCompose(" + composedList);
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                            eventVersion,
                            2,
                            composedList
                    ));
                });
    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
        MessageLog.i(TAG, "onMessageDelete(" + list);
        // Delete notices refer to the combined code, so each notice is copied once per cached part
        // code, keeping status and conversation code. Here the version is generated at post time,
        // after this synchronous split.
        List<NtfMessageStatusUpdate> splitUpdates = getSplitImageTextFromCache(list,
                update -> update.getCode(),
                (update, code) -> {
                    NtfMessageStatusUpdate newUpdate = new NtfMessageStatusUpdate();
                    newUpdate.setStatus(update.getStatus());
                    newUpdate.setConversationCode(update.getConversationCode());
                    newUpdate.setCode(code);
                    return newUpdate;
                });
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                orderPreservingEventPost.generateEventVersion(),
                3,
                splitUpdates
        ));
    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {
        MessageLog.i(TAG, "onMessageRevoke(" + list);
        // Same expansion as delete, posted as type 4.
        List<NtfMessageStatusUpdate> splitUpdates = getSplitImageTextFromCache(list,
                update -> update.getCode(),
                (update, code) -> {
                    NtfMessageStatusUpdate newUpdate = new NtfMessageStatusUpdate();
                    newUpdate.setStatus(update.getStatus());
                    newUpdate.setConversationCode(update.getConversationCode());
                    newUpdate.setCode(code);
                    return newUpdate;
                });
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                orderPreservingEventPost.generateEventVersion(),
                4,
                splitUpdates
        ));
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {
        MessageLog.i(TAG, "onMessageReadStatus(" + list);
        // Read states are expanded the same way, each copy keeping the state and conversation
        // code, and posted as type 5.
        List<NtfMessageReadState> splitReadStates = getSplitImageTextFromCache(list,
                readState -> readState.getCode(),
                (readState, code) -> {
                    NtfMessageReadState newReadState = new NtfMessageReadState();
                    newReadState.setState(readState.getState());
                    newReadState.setConversationCode(readState.getConversationCode());
                    newReadState.setCode(code);
                    return newReadState;
                });
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                orderPreservingEventPost.generateEventVersion(),
                5,
                splitReadStates
        ));
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {
        MessageLog.i(TAG, "onMessageDeleteByConversation(" + list);
        // Posted unchanged as type 6, with no split or compose.
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                orderPreservingEventPost.generateEventVersion(),
                6,
                list
        ));
    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {
        MessageLog.i(TAG, "onMessageDeleteByTag(" + list);
        // Posted unchanged as type 7, with no split or compose.
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(
                orderPreservingEventPost.generateEventVersion(),
                7,
                list
        ));
    }

    /**
     * Composes the Message inside each wrapper item, then puts each composed Message back into the
     * item with the same code. For example, items A (code c1) and B (code c2) with compose output
     * [m2, m1] give [B holding m2, A holding m1], in compose's order.
     */
    private <T> void messageDataCompose(
            List<T> list,
            CollectionUtil.FuncMap<T, MsgCode> msgCodeAction, //从T转换为code
            CollectionUtil.FuncMap<T, Message> callback, //从T转换为Message
            Action2<T, Message> zipAction, //T通过code与Message合并
            Consumer<List<T>> consumer
    ) {
        // A null list skips compose and hands null straight to consumer.
        if (list == null) {
            consumer.accept(null);
            return;
        }
        // The lookup from message code to original item is built before compose, so composed
        // messages can be matched back to their items by code.
        Map<MsgCode, T> mapData = CollectionUtil.collectionToMap(list, msgCodeAction);
        dataCompose.handleMsg(
                CollectionUtil.listConvert(list, callback),
                null,
                false,
                new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        // A null compose result is passed on as null, not as an empty list.
                        if (data == null) {
                            consumer.accept(null);
                            return;
                        }
                        List<T> afterCompose = new ArrayList<>();
                        for (Message message : data) {
                            // A composed message whose code matches no input item still adds an
                            // entry, a null one, so the result always has as many entries as the
                            // compose output has messages.
                            T item = mapData.get(message.getCode());
                            if (item != null) {
                                zipAction.call(item, message);
                            }
                            afterCompose.add(item);
                        }
                        consumer.accept(afterCompose);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // In debug builds the exception is thrown before the log line, so only
                        // non-debug builds log this error and hand the uncomposed list to consumer.
                        if (Env.isDebug()) {
                            throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                        }
                        MessageLog.e(TAG, "messageDataCompose error, s = " + errorCode + ", s1 = " + errorMsg);
                        // In non-debug builds, an error hands the original items on unchanged, so
                        // the event is still posted.
                        consumer.accept(list);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    /**
     * 如果消息是图文合一消息，则消息code会被改变，根据合并的消息code从缓存中获取对应的已拆分的消息的code
     * @param msgCodeAction 从 T 转换为 code
     * @param zipAction 通过 code 与 T 合并转换
     */
    private <T>List<T> getSplitImageTextFromCache(List<T> sourceList,
                                                 CollectionUtil.FuncMap<T, MsgCode> msgCodeAction,
                                                 CollectionUtil.Function2<T, MsgCode, T> zipAction) {
        // A null or empty source gives an empty list, never null. A code with cached parts p1 and
        // p2 gives two items built by zipAction; a code with no cached parts keeps its item as is.
        List<T> targetList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(sourceList)) {
            for (T item : sourceList) {
                MsgCode msgCode = msgCodeAction.map(item);
                List<Message> splitMessages = imageTextMessageManager.getSplitMessages(msgCode);
                if (!CollectionUtil.isEmpty(splitMessages)) {
                    for (Message message : splitMessages) {
                        targetList.add(zipAction.map(item, message.getCode()));
                    }
                } else {
                    targetList.add(item);
                }
            }
        }
        return targetList;
    }

    private <T> List<T> splitImageText(
            List<T> messages,
            CollectionUtil.FuncMap<T, Message> callback,
            CollectionUtil.Function2<T, Message, T> zipAction
    ) {
        // Null input gives null, which both callers then treat as a null list further down.
        if (messages == null) {
            return null;
        }
        List<T> after = new ArrayList<>();
        for (T item : messages) {
            Message message = callback.map(item);
            if (imageTextMessageManager.isImageTextMessage(message)) {
                // Each image-text message is split on its own, so the parts stay next to the item
                // they came from and the original order is kept.
                List<Message> splitList = imageTextMessageManager.splitImageTextMessages(Collections.singletonList(message));
                for (Message part : splitList) {
                    after.add(zipAction.map(item, part));
                }
            } else {
                after.add(item);
            }
        }
        return after;
    }

    /**
     * Has nothing to set up; the poster and compose objects are all created in the constructor.
     */
    @Override
    public void init() {

    }

    /**
     * Called back by OrderPreservingEventPost for each posted event. The type numbers match those
     * used by the callbacks above: 0 update, 1 arrive, 2 send, 3 delete, 4 revoke, 5 read status,
     * 6 delete by conversation, 7 delete by tag. Each unchecked cast holds only because the
     * matching callback posted that content type.
     */
    private class PostEventImpl implements Function1<OrderPreservingEvent<?>, Unit> {
        @Override
        public Unit invoke(OrderPreservingEvent<?> orderPreservingEvent) {
            switch (orderPreservingEvent.getEventType()) {
                case 0:
                    // A null or empty listener list makes the dispatch do nothing, and the event
                    // is dropped.
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageUpdate((List<NtfMessageUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 1:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageArrive((List<Message>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 2:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageSend((List<SendMessageProgress>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 3:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageDelete((List<NtfMessageStatusUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 4:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageRevoke((List<NtfMessageStatusUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 5:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageReadStatus((List<NtfMessageReadState>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 6:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageDeleteByConversation((List<NtfDeleteConversationMessage>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case 7:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (MessageService.EventListener listener : eventListenerList) {
                            listener.onMessageDeleteByTag((List<TagInfo>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                default:
                    // Only types 0 to 7 are ever posted here, so any other type throws.
                    throw new RuntimeException("not supported, event = " + orderPreservingEvent);
            }
            return null;
        }
    }

    @Override
    public void unInit() {
        // Stops only this instance's poster; the static executor shared with other wrappers is
        // left untouched.
        orderPreservingEventPost.unInit();
    }
}
