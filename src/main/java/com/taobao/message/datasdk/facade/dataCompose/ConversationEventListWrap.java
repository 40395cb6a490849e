/*
 * Relays conversation events from the conversation service to a list of listeners, and sends
 * create, update and refresh payloads through a data-compose step first. Each callback takes an
 * event version from the shared OrderPreservingEventPost before any asynchronous work starts. It
 * then posts an OrderPreservingEvent that carries a type constant and a payload. PostEventImpl
 * later receives each event and hands it to every listener according to its type. Delete,
 * mark-all-read, delete-all and input-status events skip composition, init does nothing, and
 * unInit passes teardown on to the post object.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.chain.core.functions.Action2;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ConversationEventListWrap extends AbstractConversationEventListener implements IDataSDKLifecycle {

    /**
     * Built per instance from the identifier and the type, so log lines from several wrappers can
     * be told apart.
     */
    private String TAG;
    private String mIdentifier;
    private String mType;
    private IConversationDataCompose dataCompose;
    /**
     * Kept exactly as the caller passed it. PostEventImpl reads it only at dispatch time, so it
     * delivers to whatever the list holds at that moment.
     */
    private List<ConversationService.EventListener> eventListenerList;
    private OrderPreservingEventPost orderPreservingEventPost;

    /**
     * Static, so every instance shares one single-thread executor whose threads are CMThreads
     * named "OrderPreserving-Conv". Dispatch for all wrappers therefore runs on one thread, and a
     * slow listener delays the events of the others.
     */
    private static ScheduledThreadPoolExecutor threadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new CMThread(r, "OrderPreserving-Conv", "message");
        }
    });

    static {
        // Runs once at class load, before any instance can hand the executor to an
        // OrderPreservingEventPost.
        Coordinator.setupTimeout(threadExecutor);
    }

    public ConversationEventListWrap(List<ConversationService.EventListener> eventListenerList, String identifier, String mType) {
        this.TAG = "ConversationEventListWrap_" + identifier + "_" + mType;
        this.eventListenerList = eventListenerList;
        this.mIdentifier = identifier;
        this.mType = mType;
        dataCompose = new BaseDataComposeImpl(identifier, mType);
        // Creation of the post object is serialized on the class lock across all instances that
        // share the static executor.
        synchronized (ConversationEventListWrap.class) {
            // PostEventImpl is the function the post object calls to deliver each event to the
            // listeners.
            this.orderPreservingEventPost = new OrderPreservingEventPost("OrderPreserving-Conv",
                    new PostEventImpl(),
                    threadExecutor);
        }
    }

    @Override
    public void onConversationCreate(List<Conversation> list) {
        MessageLog.i(TAG, "onConversationCreate(" + (list == null ? "null" : list.size()));
        //为这个事件生成一个版本号
        final long eventVersion = orderPreservingEventPost.generateEventVersion();

        //交给dataCompose去处理会话数据
        dataCompose.handleConv(list, null, false, new DataCallback<List<Conversation>>() {
            //处理完成后回调onData
            @Override
            public void onData(List<Conversation> conversationList) {
                // The version used here was taken before handleConv ran, so the event keeps the
                // position it had on arrival, not the position at which composition finished.
                MessageLog.i(TAG, "onConversationCreate afterCompose(" + (conversationList == null ? "null" : conversationList.size()));
                //交给OrderPreservingEventPost在后台线程按序分发
                orderPreservingEventPost.postEvent(new OrderPreservingEvent(eventVersion, DataComposeConstants.EVENT_TYPE_CONV_CREATE, conversationList));
            }

            //处理出错时回调onError
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "onConversationCreate error, s = " + errorCode + ", s1 = " + errorMsg);
                // In debug builds the failure is thrown from the callback and nothing is posted
                // for this version. In release builds the uncomposed input list is posted under
                // the same version and type.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                } else {
                    //把原始的事件往后分发下去
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent(eventVersion, DataComposeConstants.EVENT_TYPE_CONV_CREATE, list));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * No asynchronous step happens here, so the version is generated at the moment of posting.
     */
    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {
        //这个事件不经过dataCompose处理

        MessageLog.i(TAG, "onConversationDelete(" + list);
        //交给OrderPreservingEventPost在后台线程按序分发
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(orderPreservingEventPost.generateEventVersion(),
                DataComposeConstants.EVENT_TYPE_CONV_DELETE, list));
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {
        MessageLog.i(TAG, "onConversationUpdate(" + list);

        //通过一个通用的方法把会话数据交给dataCompose去处理, 处理的结果再放到这个事件中往后分发
        final long eventVersion = orderPreservingEventPost.generateEventVersion();
        // The three helpers key each update by its conversation code, pull out its Conversation
        // for composition, and write the composed Conversation back into the update.
        conversationDataCompose(list, new CollectionUtil.FuncMap<NtfConversationUpdate, String>() {
            @Override
            public String map(NtfConversationUpdate ntfConversationUpdate) {
                // Expects every update to hold a Conversation; if one returns null, this line
                // throws NullPointerException.
                return ntfConversationUpdate.getConversation().getConversationCode();
            }
        }, new CollectionUtil.FuncMap<NtfConversationUpdate, Conversation>() {
            @Override
            public Conversation map(NtfConversationUpdate ntfConversationUpdate) {
                return ntfConversationUpdate.getConversation();
            }
        }, new Action2<NtfConversationUpdate, Conversation>() {
            @Override
            public void call(NtfConversationUpdate ntfConversationUpdate, Conversation conversation) {
                // Mutates the original notification object, so the list that gets posted is the
                // caller's own update objects, now carrying composed conversations.
                ntfConversationUpdate.setConversation(conversation);
            }
        }, new Consumer<List<NtfConversationUpdate>>() {
            @Override
            public void accept(List<NtfConversationUpdate> ntfConversationUpdateList) {
                MessageLog.i(TAG, "onConversationUpdate afterCompose(" + ntfConversationUpdateList);
                // Posted under the version reserved before composition started, the same pattern
                // as create and refresh.
                orderPreservingEventPost.postEvent(new OrderPreservingEvent(eventVersion, DataComposeConstants.EVENT_TYPE_CONV_UPDATE, ntfConversationUpdateList));
            }
        });
    }

    @Override
    public void onMarkAllConversationReaded() {
        MessageLog.i(TAG, "onMarkAllConversationReaded");

        //这个事件不经过dataCompose处理, 直接交给后台线程往后分发
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(orderPreservingEventPost.generateEventVersion(),
                DataComposeConstants.EVENT_TYPE_CONV_ALL_READED, null));
    }

    @Override
    public void onDeleteAllConversation() {
        MessageLog.i(TAG, "onDeleteAllConversation");

        //这个事件不经过dataCompose处理, 直接交给后台线程往后分发
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(orderPreservingEventPost.generateEventVersion(),
                DataComposeConstants.EVENT_TYPE_CONV_ALL_DELETE, null));
    }

    @Override
    public void onPeerInputStatusChg(String peer, int status) {
        // The peer and the status are wrapped in InputStatusChgModel because an event carries only
        // one content object.
        MessageLog.i(TAG, "onPeerInputStatusChg(" + peer + "," + status);

        //这个事件不经过dataCompose处理, 直接交给后台线程往后分发
        orderPreservingEventPost.postEvent(new OrderPreservingEvent(orderPreservingEventPost.generateEventVersion(),
                DataComposeConstants.EVENT_TYPE_CONV_INPUT_STATUS_CHANGE, new InputStatusChgModel(peer, status)));

    }

    @Override
    public void onConversationRefreshed(List<Conversation> list) {

        MessageLog.e(TAG, "onConversationRefreshed " + " size :" + (list == null ? 0 : list.size()));
        //为这个事件生成一个版本号
        final long eventVersion = orderPreservingEventPost.generateEventVersion();
        //交给dataCompose去处理会话数据
        dataCompose.handleConv(list, null, false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversationList) {
                MessageLog.e(TAG, "onConversationRefreshed afterCompose(" + (conversationList == null ? "null" : conversationList.size()));
                //交给OrderPreservingEventPost在后台线程按序分发
                orderPreservingEventPost.postEvent(new OrderPreservingEvent(eventVersion, DataComposeConstants.EVENT_TYPE_CONV_REFRESH, conversationList));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "onConversationRefreshed error, s = " + errorCode + ", s1 = " + errorMsg);
                // Same debug and release split as in onConversationCreate, so a release-build
                // failure still delivers the raw refreshed list.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                } else {
                    orderPreservingEventPost.postEvent(new OrderPreservingEvent(eventVersion, DataComposeConstants.EVENT_TYPE_CONV_REFRESH, list));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 将会话数据交给dataCompose去处理的方法, 目前只有「更新会话」事件需要用到这个数据处理方法
     */
    private <T> void conversationDataCompose(final List<T> sourceList,
                                             CollectionUtil.FuncMap<T, String> keyMapper,
                                             final CollectionUtil.FuncMap<T, Conversation> conversationMapper,
                                             final Action2<T, Conversation> zipAction,
                                             final Consumer<List<T>> consumer) {
        // When the input is null, handleConv is skipped and the consumer gets null at once, so the
        // update event is still posted with a null payload.
        if (sourceList == null) {
            consumer.accept(null);
            return;
        }

        // Pairs composed conversations with their source objects by conversation code. For
        // example, if updates uA and uB are sent and composition returns [B', A'], the result is
        // [uB holding B', uA holding A']: order follows the composed list.
        final Map<String, T> sourceMap = CollectionUtil.collectionToMap(sourceList, keyMapper);
        dataCompose.handleConv(CollectionUtil.listConvert(sourceList, conversationMapper), null, false, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversationList) {
                // A null composed list gives the consumer null, not the source list.
                if (conversationList == null) {
                    consumer.accept(null);
                    return;
                }
                List<T> resultList = new ArrayList<T>();
                for (Conversation conversation : conversationList) {
                    T sourceObj = sourceMap.get(conversation.getConversationCode());
                    if (sourceObj != null) {
                        zipAction.call(sourceObj, conversation);
                    }
                    resultList.add(sourceObj);
                }
                consumer.accept(resultList);
            }

            // In release builds the error is logged and the uncomposed source list is handed to
            // consumer, so the version reserved for this event still gets posted.
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // In debug builds the exception is thrown before logging, so this error is never
                // logged and the consumer is never called.
                if (Env.isDebug()) {
                    throw new DataSDKRuntimeException(errorCode, errorMsg, data);
                }
                MessageLog.e(TAG, "conversationDataCompose error, s = " + errorCode + ", s1 = " + errorMsg);
                consumer.accept(sourceList);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void unInit() {
        // Only the post object needs teardown; the executor is static and outlives this instance.
        orderPreservingEventPost.unInit();
    }

    /**
     * 对输入状态变化进行封装
     */
    private static class InputStatusChgModel {
        String peer;
        int status;

        /**
         * Holds the two values of an input-status change so that PostEventImpl can read them back
         * on the dispatch thread.
         */
        InputStatusChgModel(String peer, int status) {
            this.peer = peer;
            this.status = status;
        }
    }

    /**
     * Implemented as a Kotlin Function1 because OrderPreservingEventPost takes its delivery
     * callback in that form.
     */
    private class PostEventImpl implements Function1<OrderPreservingEvent<?>, Unit> {
        @Override
        public Unit invoke(OrderPreservingEvent<?> orderPreservingEvent) {
            // The conversation type constants 0 to 6 overlap the message ones in
            // DataComposeConstants, so this switch is only meaningful for events posted by this
            // class.
            switch (orderPreservingEvent.getEventType()) {
                case DataComposeConstants.EVENT_TYPE_CONV_CREATE:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            // The unchecked cast depends on onConversationCreate always posting a
                            // List of Conversation under this type.
                            eventListener.onConversationCreate((List<Conversation>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_DELETE:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            // The content is the raw notification list from onConversationDelete,
                            // which was never composed.
                            eventListener.onConversationDelete((List<NtfConversationDelete>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_UPDATE:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            // The content is the list built by conversationDataCompose, or the
                            // source list after a release-build compose error.
                            eventListener.onConversationUpdate((List<NtfConversationUpdate>) orderPreservingEvent.getContent());
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_ALL_READED:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            eventListener.onMarkAllConversationReaded();
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_ALL_DELETE:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            eventListener.onDeleteAllConversation();
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_INPUT_STATUS_CHANGE:
                    // The cast happens before the listener check; the content is always the model
                    // built in onPeerInputStatusChg.
                    InputStatusChgModel chgModel = (InputStatusChgModel) orderPreservingEvent.getContent();
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            eventListener.onPeerInputStatusChg(chgModel.peer, chgModel.status);
                        }
                    }
                    break;
                case DataComposeConstants.EVENT_TYPE_CONV_REFRESH:
                    if (!CollectionUtil.isEmpty(eventListenerList)) {
                        for (ConversationService.EventListener eventListener : eventListenerList) {
                            eventListener.onConversationRefreshed((List<Conversation>) orderPreservingEvent.getContent());
                        }
                    }

                    break;
                default:
                    // An unknown type throws here, on the executor thread, not on the thread that
                    // posted the event.
                    throw new RuntimeException("not supported, event = " + orderPreservingEvent);
            }
            return null;
        }
    }
}
