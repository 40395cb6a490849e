/*
 * Feeds conversations from the data SDK into the tree for one identifier and type. getContentNode
 * lists all conversations through an Observable and converts each delivered batch to DynamicData
 * with an OptNewTreeConversationNodeHelper, which also caches them. enableEvent registers a
 * ConversationEventListener that forwards create, update, delete, refresh, mark-all-read and
 * delete-all events to that same helper, so the initial load and later events share one cache.
 * When sOpenDeleteSwitch is on at subscribe time, the helper's Cache is registered as a second
 * listener so it can track deleted conversation codes. timeoutHandle pushes a given list to the
 * tree after a timeout.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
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

public class OptNewConversationSourceAdapter extends BaseMutilUserObject implements SourceAdapter {

    private static final String TAG = "BaseConversationSourceAdapter";
    /**
     * Data-source type; used together with the identifier to look up the service in
     * GlobalContainer, and written into every log line.
     */
    private String mType;
    /**
     * Shared by the initial load (convert, addData) and every event callback, so its conversation
     * cache reflects both.
     */
    private OptNewTreeConversationNodeHelper mHelper;
    /**
     * Non-null exactly while this adapter is subscribed; enableEvent checks it so that repeated
     * subscribe or unsubscribe calls have no extra effect.
     */
    private ConversationEventListener mConvEventListener;
    /**
     * Read only when subscribing and unsubscribing, to decide whether the helper's Cache is added
     * or removed as a listener. It is separate from the helper class's own sOpenDeleteSwitch,
     * which controls filtering.
     */
    public static volatile boolean sOpenDeleteSwitch = false;

    public OptNewConversationSourceAdapter(String identifier, String type) {
        super(identifier);
        this.mType = type;
        mHelper = new OptNewTreeConversationNodeHelper(identifier);
    }

    @Override
    public void enableEvent(boolean subscribe) {
        // Without a service for this identifier and type there is nothing to register with, so the
        // call does nothing.
        final IConversationServiceFacade service = getService();
        if (service == null) {
            return;
        }
        // A second subscribe while already subscribed is ignored, so the service never holds two
        // listeners from this adapter.
        if (subscribe && mConvEventListener == null) {
            mConvEventListener = new ConversationEventListener();
            service.addEventListener(mConvEventListener);
            // The Cache is registered only if the switch is on at this moment.
            if (sOpenDeleteSwitch && mHelper.getCache() != null) {
                service.addEventListener(mHelper.getCache());
            }
        }
        // After an unsubscribe, mConvEventListener is cleared so a later subscribe call
        // registers a new listener.
        if (!subscribe) {
            if (mConvEventListener != null) {
                service.removeEventListener(mConvEventListener);
                mConvEventListener = null;
                // The switch is checked again here, so the Cache is removed only when the switch
                // is on at unsubscribe time.
                if (sOpenDeleteSwitch && mHelper.getCache() != null) {
                    service.removeEventListener(mHelper.getCache());
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public final n<List<DynamicData>> getContentNode() {
        // Returns null instead of an Observable when no service is found, so callers must check
        // for null.
        final IConversationServiceFacade service = getService();
        if (service == null) {
            return null;
        }
        // The listing starts only when the Observable is subscribed, and each subscription makes
        // its own listAllConversation call.
        return n.create(new q<List<Conversation>>() {
            @Override
            public void subscribe(final p<List<Conversation>> emitter) throws Exception {
                // Taken at subscription so each callback can log the milliseconds elapsed since
                // the request began.
                final long startTime = System.currentTimeMillis();
                service.listAllConversation(null,new DataCallback<List<Conversation>>() {
                    // Guards against a duplicate onComplete or onError. Both set this flag, so a
                    // later complete or error is only logged.
                    private boolean terminal = false;
                    @Override
                    public void onData(List<Conversation> conversations) {
                        long time = System.currentTimeMillis() - startTime;
                        // The callback may deliver several batches; each non-empty one becomes a
                        // separate onNext, while null or empty batches are logged but not emitted.
                        if (conversations != null && !conversations.isEmpty()) {
                            printDebug("[onData], ", conversations);
                            MessageLog.e(TAG, "conv-source, type: " +mType + " init partSize: " + conversations.size() + " time:" + time);
                            emitter.onNext(conversations);
                        } else {
                            MessageLog.e(TAG, "conv-source, type: " +mType + " init emptyData. time: " + time);
                        }
                    }

                    @Override
                    public void onComplete() {
                        long time = System.currentTimeMillis() - startTime;
                        MessageLog.e(TAG, "conv-source, type: " +mType + " init complete. time: " +time);
                        if (!terminal) {
                            terminal = true;
                            emitter.onComplete();
                        } else {
                            String msg =  "conv-source, type: " +mType + " [terminal]ignore complete";
                            MessageLog.e(TAG, msg);
                            // In debug builds the repeated terminal event is also reported through
                            // Developer.throwException.
                            if (Env.isDebug()) {
                                Developer.throwException(new IllegalStateException(msg));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object o) {
                        long time = System.currentTimeMillis() - startTime;
                        // A null code or message becomes an empty string; code and message are
                        // joined with no separator.
                        String info = "conv-source, type: " +mType + "time: " + time + " init error: " + (errorCode == null ? "" : errorCode)  + (errorMessage == null ? "" : errorMessage);
                        System.err.println(info);
                        MessageLog.e(TAG, info);
                        if (!terminal) {
                            terminal = true;
                            // When the extra object is a Throwable it is also passed as the cause,
                            // so its stack trace travels with the CommonException.
                            CommonException commonException = o instanceof Throwable ? new CommonException(errorCode, errorMessage, o, (Throwable) o) : new CommonException(errorCode, errorMessage, o);
                            emitter.onError(commonException);
                        } else {
                            String msg =  "conv-source, type: " +mType + " [terminal]ignore error";
                            MessageLog.e(TAG, msg);
                            if (Env.isDebug()) {
                                Developer.throwException(new IllegalStateException(msg));
                            }
                        }
                    }
                });
            }
        }).map(new h<List<Conversation>, List<DynamicData>>() {
            @Override
            public List<DynamicData> apply(List<Conversation> list) throws Exception {
                // Runs once per emitted batch. Every conversation in the batch is converted,
                // including those with status 1, while addData below caches only those whose
                // status is not 1.
                List<DynamicData> result = new ArrayList<>();
                for (Conversation conversation : list) {
                    result.add(mHelper.convert(conversation));
                }
                // Caching the initial load lets later mark-all-read and delete-all events act on
                // these conversations too.
                mHelper.addData(list);
                return result;
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void timeoutHandle(List<DynamicData> list) {
        // With SQL available and timeout refresh enabled, the whole list replaces tree data
        // through refreshTreeWithDynamicData and its Boolean result or error is only logged;
        // otherwise the list goes through the incremental notifyDynamicDataChanged.
        if (ModuleEntry.isSQLAvailable() && ModuleEntry.getTimeoutRefresh()) {
            TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(list).subscribe(new g<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MessageLog.e(TAG, "timeout -> refreshTreeWithDynamicData " + aBoolean + " type: " +mType);
                }
            }, new g<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, "timeout -> refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + mType);
                }
            });
        } else {
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(list);
        }
    }

    private IConversationServiceFacade getService() {
        // Prefers a conversation facade registered directly for this identifier and type, and
        // falls back to the conversation service of the data SDK facade registered under the same
        // keys.
        IConversationServiceFacade service = GlobalContainer.getInstance().get(IConversationServiceFacade.class, getIdentifier(), getType());
        if (service == null) {
            service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, getIdentifier(), getType())
                    .getConversationService();
        }
        return service;
    }

    private String getType() {
        return mType;
    }

    /**
     * Logs each conversation when module debugging is on.
     */
    private void printDebug(String prefix, List<Conversation> list) {
        // The flag is checked first so the fastjson serialization of content and viewMap only
        // costs time in module debug; a null list logs nothing.
        if (Developer.isModuleDebug()) {
            if (list == null) {
                return;
            }
            for (Conversation conversation : list) {
                MessageLog.e(TAG, prefix + "type:" + conversation.getChannelType() + " ccode:" + conversation.getConversationCode() + " content: "+ JSON.toJSONString(conversation.getConversationContent()) + " viewMap: " + JSON.toJSONString(conversation.getViewMap()));
            }
        }
    }

    /**
     * Receives data-carrying SDK events and hands each one to mHelper, which updates its cache and
     * the tree. Created and registered by enableEvent.
     */
    private class ConversationEventListener extends AbstractConversationEventListener implements ConversationEventListenerWithDataCompose {

        @Override
        public void onConversationCreate(List<Conversation> list) {
            // list.size() is read with no null check, so the list must not be null here, unlike in
            // onConversationRefreshed.
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationCreate size: " + list.size());
            printDebug("[onEvent]", list);
            mHelper.notifyAdd(list);
        }

        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> list) {
            // Each update notification is unwrapped to its Conversation so the helper receives
            // full conversation data.
            List<Conversation> target = new ArrayList<>();
            for (NtfConversationUpdate ntfConversationUpdate : list) {
                target.add(ntfConversationUpdate.getConversation());
            }
            printDebug("[onEvent], ", target);
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationUpdate size: " + target.size());
            mHelper.notifyChanged(target);
        }

        @Override
        public void onConversationDelete(List<NtfConversationDelete> list) {
            // Delete notifications carry only codes, so removal goes through notifyRemovedByCode.
            List<String> target = new ArrayList<>();
            for (NtfConversationDelete ntfConversationDelete : list) {
                target.add(ntfConversationDelete.getConversationCode());
            }
            mHelper.notifyRemovedByCode(target);
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationDelete size: " + target.size());
        }

        @Override
        public void onConversationRefreshed(List<Conversation> list) {
            // Refreshed conversations go through notifyAdd like new ones; a null list is ignored.
            if (list != null){
                MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onConversationRefreshed size: " + list.size());
                printDebug("[onEvent]", list);
                mHelper.notifyAdd(list);
            }
        }
        @Override
        public void onMarkAllConversationReaded() {
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onMarkAllConversationReaded");
            // The helper sets the unread count of each cached conversation that has unread
            // messages to zero and returns how many it changed.
            int updateSize = mHelper.notifyMarkAllConversationReaded();
            MessageLog.e(TAG,  "onMarkAllConversationReaded: updateSize=" + updateSize);
        }

        @Override
        public void onDeleteAllConversation() {
            MessageLog.e(TAG, "[onEvent]dsType: " + mType + " eventType: onDeleteAllConversation");
            // Removes every cached conversation from the tree; the returned count is the number
            // removed.
            int updateSize = mHelper.notifyMarkAllConversationDeleted();
            MessageLog.e(TAG,  "onDeleteAllConversation: updateSize=" + updateSize);
        }
    }

}
