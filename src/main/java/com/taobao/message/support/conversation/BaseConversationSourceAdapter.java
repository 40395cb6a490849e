/*
 * Adapts a conversation service into a tree data source for one user identifier and one
 * data-source type. getContentNode lists all conversations through a service callback, emits each
 * non-empty batch and converts every Conversation to DynamicData through the shared
 * TreeConversationNodeHelper. enableEvent attaches a listener whose create, delete and update
 * callbacks push changes through the same helper, so the first load and live updates share one
 * conversion path. timeoutHandle hands a cached list back to the tree when loading times out.
 * Subclasses supply the service through getService; when it returns null, events stay off and
 * getContentNode returns null.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.exception.CommonException;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import io.reactivex.c.g;
import io.reactivex.c.h;
import io.reactivex.n;
import io.reactivex.p;
import io.reactivex.q;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConversationSourceAdapter extends BaseMutilUserObject implements SourceAdapter {
    private static final String TAG = "BaseConversationSourceAdapter";

    /**
     * Data-source type; it is passed to the helper and added to every log line.
     */
    private final String mType;
    /**
     * Built once in the constructor with the same identifier and type. It converts conversations
     * and sends add, change and remove notifications to the tree.
     */
    private TreeConversationNodeHelper mHelper;

    /**
     * Non-null only while events are enabled; enableEvent relies on it so that repeated enable or
     * disable calls do nothing.
     */
    private ConversationEventListener mConversationEventListener;

    public BaseConversationSourceAdapter(String identifier, String dsType) {
        super(identifier);
        mType = dsType;
        mHelper = new TreeConversationNodeHelper(identifier, mType);
    }

    @Override
    public void enableEvent(boolean enable) {
        final IConversationServiceFacade service = getService();
        // Without a service nothing can be registered or removed, so the listener field stays as
        // it was.
        if (null == service) {
            return;
        }
        // Registering only when no listener exists keeps a second enable(true) from adding a
        // duplicate listener.
        if (enable && null == mConversationEventListener) {
            mConversationEventListener = new ConversationEventListener();
            service.addEventListener(mConversationEventListener);
        }

        // Clearing the field after removal lets a later enable(true) register a fresh listener.
        if (!enable && null != mConversationEventListener) {
            service.removeEventListener(mConversationEventListener);
            mConversationEventListener = null;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public final n<List<DynamicData>> getContentNode() {
        final IConversationServiceFacade service = getService();
        if (null == service) {
            // Callers must handle a null Observable when the subclass has no service.
            return null;
        }

        return n.create(new q<List<Conversation>>() {
            @Override
            public void subscribe(final p<List<Conversation>> emitter) throws Exception {
                final long startTime = System.currentTimeMillis();
                // The callback may deliver several onData batches before onComplete. Each
                // non-empty batch becomes one onNext, so subscribers can receive the list in
                // parts.
                service.listAllConversation(null, new DataCallback<List<Conversation>>() {
                    // Guards against the callback ending twice. onComplete and onError set the flag,
                    // so any later complete or error is only logged and throws in debug builds.
                    private boolean terminal = false;
                    @Override
                    public void onData(List<Conversation> data) {
                        long time = System.currentTimeMillis() - startTime;
                        // Null or empty batches are logged and dropped. If every batch is empty,
                        // the stream completes without emitting any item.
                        if (null == data || data.isEmpty()) {
                            MessageLog.e(TAG, "conv-source, type: " + mType
                                    + " init emptyData. time: " + time);
                            return;
                        }
                        printDebug("[onData], ", data);
                        MessageLog.e(TAG, "conv-source, type: " + mType + " init partSize: " + data.size()+" time:"+time);
                        emitter.onNext(data);
                    }
                    @Override
                    public void onComplete() {
                        long time = System.currentTimeMillis() - startTime;
                        MessageLog.e(TAG, "conv-source, type: " + mType + " init complete. time: " + time);
                        if(!terminal) {
                            terminal = true;
                            emitter.onComplete();
                        }else {
                            String error = "conv-source, type: " + mType + " [terminal]ignore complete";
                            MessageLog.e(TAG,error);
                            if(Env.isDebug()) {
                                Developer.throwException(new IllegalStateException(error));
                            }
                        }
                    }
                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        long time = System.currentTimeMillis() - startTime;
                        // Code and message are joined with no separator, and a null part becomes
                        // an empty string.
                        String error = "conv-source, type: " + mType + "time: " + time + " init error: " +
                                (null == errorCode ? "" : errorCode) + (null == errorMsg ? "" : errorMsg);
                        System.err.println(error);
                        MessageLog.e(TAG, error);
                        if(!terminal) {
                            terminal = true;
                            CommonException e = null;
                            // When postData is a Throwable it is also passed as the cause, so its
                            // stack trace travels with the CommonException.
                            if (postData instanceof Throwable) {
                                e = new CommonException(errorCode, errorMsg, postData, (Throwable) postData);
                            } else {
                                e = new CommonException(errorCode, errorMsg, postData);
                            }
                            emitter.onError(e);
                        }else {
                            String errorInfo = "conv-source, type: " + mType + " [terminal]ignore error";
                            MessageLog.e(TAG,errorInfo);
                            if(Env.isDebug()) {
                                Developer.throwException(new IllegalStateException(errorInfo));
                            }
                        }
                    }
                });
            }
        }).map(new h<List<Conversation>, List<DynamicData>>() {
            @Override
            public List<DynamicData> apply(List<Conversation> list) throws Exception {
                // Runs once per emitted batch and maps each Conversation to one DynamicData in the
                // same order. A batch of 3 conversations gives a list of 3.
                List<DynamicData> dynamicDatas = new ArrayList<>();
                for (Conversation conversation:list) {
                    dynamicDatas.add(mHelper.convert(conversation));
                }
                return dynamicDatas;
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void timeoutHandle(List<DynamicData> cache) {
        // A full tree refresh runs only when SQL is available and timeout refresh is switched on.
        // In every other case the cache is only announced as changed.
        if(ModuleEntry.isSQLAvailable() && ModuleEntry.getTimeoutRefresh()) {
            // The refresh runs asynchronously; its Boolean result or its error is only logged,
            // together with the type.
            TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(cache).subscribe(new g<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MessageLog.e(TAG, "timeout -> refreshTreeWithDynamicData " + aBoolean + " type: " + mType);
                }
            }, new g<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, "timeout -> refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + mType);
                }
            });
        }else {
            // Notifies the tree of the cached data without rebuilding it.
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(cache);
        }
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the conversation service for this identifier. A null result disables both event
     * handling and loading.
     */
    protected abstract IConversationServiceFacade getService();

    /**
     * Registered by enableEvent. Turns the service's create, delete and update notifications into
     * helper calls.
     */
    private class ConversationEventListener extends AbstractConversationEventListener implements ConversationEventListenerWithDataCompose {
        @Override
        public void onConversationCreate(List<Conversation> channelList) {
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationCreate size: " + channelList.size());
            printDebug("[onEvent]", channelList);
            mHelper.notifyAdd(channelList);
        }

        @Override
        public void onConversationDelete(List<NtfConversationDelete> channelList) {
            // Delete notifications carry only conversation codes, so the codes are collected and
            // removal is done by code.
            List<String> reservedList = new ArrayList<>();
            for (NtfConversationDelete item : channelList) {
                reservedList.add(item.getConversationCode());
            }
            mHelper.notifyRemovedByCode(reservedList);
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationDelete size: " + reservedList.size());
        }

        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> channelList) {
            List<Conversation> cacheList = new ArrayList<>();
            // Each update wraps a full Conversation. Unwrapping it lets the helper treat updates
            // the same way as created conversations.
            for(NtfConversationUpdate item : channelList){
                cacheList.add(item.getConversation());
            }
            printDebug("[onEvent], ", cacheList);
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationUpdate size: " + cacheList.size());
            mHelper.notifyChanged(cacheList);
        }
    }

    /**
     * Dispatches generic events by their type string; events of any other type are ignored. The
     * content is cast unchecked to a Conversation list, so a payload that is not a List fails at
     * the cast.
     */
    private class ConvEventListener implements EventListener {
        @Override
        @SuppressWarnings("unchecked")
        public void onEvent(Event<?> event) {
            if (ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE.equals(event.type)) {
                List<Conversation> list = (List<Conversation>) event.content;
                MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: " + event.type + " size: " + list.size());
                printDebug("[onEvent]", list);
                mHelper.notifyAdd(list);
            } else if (ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE.equals(event.type)) {
                List<Conversation> list = (List<Conversation>) event.content;
                printDebug("[onEvent], ", list);
                MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: " + event.type + " size: " + list.size());
                mHelper.notifyChanged(list);
            } else if (ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE.equals(event.type)) {
                List<Conversation> list = (List<Conversation>) event.content;
                printDebug("[onEvent], ", list);
                MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: " + event.type + " size: " + list.size());
                mHelper.notifyRemoved(list);
            }
        }
    }


    /**
     * Logs one line per conversation, and only when module debug is on; a null list logs nothing.
     * The content and the view map are serialized with fastjson for the log line.
     */
    private void printDebug(String logPrefix, List<Conversation> cacheList) {
        if (Developer.isModuleDebug()) {
            if (null == cacheList) {
                return;
            }
            for (Conversation conversation : cacheList) {
                String log = logPrefix
                        + "type:" + conversation.getChannelType()
                        + " ccode:" + conversation.getConversationCode()
                        + " content: " + JSON.toJSONString(conversation.getConversationContent())
                        + " viewMap: " + JSON.toJSONString(conversation.getViewMap());
                MessageLog.e(TAG, log);
            }
        }
    }
}
