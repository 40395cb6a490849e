/*
 * Routes each page of messages to registered resource processors along two paths. The sync path
 * runs the merge processors one after another through their callbacks, then calls the caller's
 * callback. The plain path starts the merge processors in a single pooled task without waiting.
 * Both then go through dealAsync, which splits the page per processor by key and starts one pooled
 * task per processor. The three collections are filled by the putProcessor overloads and emptied
 * by clearProcessor; dispatch reads snapshots of them.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message flow's resource preload (its IMessageResPreLoadProvider): the modules put their
 * resource processors in at start (ChatModule, OfficialModule, GroupChatModule, ...) and the
 * message data providers hand each loaded or arrived page of messages here.
 * <ul>
 * <li>a processor put without a key gets every page;</li>
 * <li>one put under a message type ("102", "7", ...) gets the page's messages of that type; under a
 * name ("avatorProcessor") it gets every page, as the unkeyed ones;</li>
 * <li>one put with merge=true changes the page itself (OfficialModule's data merge): a sync
 * request waits for these, one after the other, before it hands the page on.</li>
 * </ul>
 * The other processors run on the preload pool and are not waited for.
 */
public class MessageResProcessorManager implements IMessageResPreLoadProvider {
    private static final String TAG = "MessageResProcessorManager";

    /**
     * Processors that get the whole page; copy-on-write lets dispatch iterate while puts happen.
     */
    private final List<IMessageResProcessor> mProcessors = new CopyOnWriteArrayList<>();
    /**
     * Processors by key. This LinkedHashMap is not thread-safe, so every access is under this
     * object's monitor. Its insertion order sets the order of a processor's concatenated types.
     */
    private final Map<String, List<IMessageResProcessor>> mKeyedProcessors = new LinkedHashMap<>();
    /**
     * Merge processors are kept out of the other two collections, so dealAsync never dispatches
     * them.
     */
    private final List<IMessageResProcessor> mMergeProcessors = new CopyOnWriteArrayList<>();

    private MessageResProcessorManager() {
    }

    public static MessageResProcessorManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder's class initialization builds the instance once, on the first getInstance.
     */
    private static class SingletonHolder {
        private static final MessageResProcessorManager instance = new MessageResProcessorManager();
    }

    public void putProcessor(IMessageResProcessor processor) {
        // Duplicates are found by equals, so the same processor put twice runs once per page.
        if (processor != null && !mProcessors.contains(processor)) {
            mProcessors.add(processor);
        }
    }

    public synchronized void putProcessor(IMessageResProcessor processor, String key) {
        if (processor == null) {
            return;
        }
        // A null key puts the processor with the unkeyed ones, which get every page.
        if (key == null) {
            putProcessor(processor);
            return;
        }
        List<IMessageResProcessor> list = mKeyedProcessors.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mKeyedProcessors.put(key, list);
        }
        if (!list.contains(processor)) {
            list.add(processor);
        }
    }

    public void putProcessor(IMessageResProcessor processor, boolean merge) {
        if (!merge) {
            putProcessor(processor);
        } else if (processor != null && !mMergeProcessors.contains(processor)) {
            mMergeProcessors.add(processor);
        }
    }

    /**
     * A merge chain or dispatch already running keeps the processors it snapshotted.
     */
    public synchronized void clearProcessor() {
        mProcessors.clear();
        mKeyedProcessors.clear();
        mMergeProcessors.clear();
    }

    @Override
    public boolean isDowngrade() {
        return false;
    }

    @Override
    public void dealMessageRes(final Conversation conversation, final Map<String, Object> tagMap, final List<Message> data) {
        // On a null or empty page no processor runs.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The copy keeps later changes to the caller's list away from the pooled tasks.
        final List<Message> messages = new ArrayList<>(data);
        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // without a callback a merge processor merges before it returns
                for (IMessageResProcessor processor : mMergeProcessors) {
                    deal(processor, tagMap, conversation, messages);
                }
            }
        });
        // Runs at once, so the other processors do not wait for the merge task and see the same
        // copy.
        dealAsync(conversation, tagMap, messages);
    }

    @Override
    public void syncDealMessageRes(Conversation conversation, Map<String, Object> tagMap, List<Message> data, IMessageResPreLoadCallBack callBack) {
        if (data == null || data.isEmpty()) {
            // The callback still gets the page as given, even when it is null.
            if (callBack != null) {
                callBack.onMessageResLoadComplete(data);
            }
            return;
        }
        // The snapshot keeps indexes steady if a put or clear happens during the chain.
        merge(0, new ArrayList<>(mMergeProcessors), conversation, tagMap, data, callBack);
    }

    @Override
    public void syncDealMessageArrive(Conversation conversation, Map<String, Object> tagMap, List<Message> data, IMessageResPreLoadCallBack callBack) {
        syncDealMessageRes(conversation, tagMap, data, callBack);
    }

    /** Runs the merge processors one after the other, then hands the page on and starts the rest. */
    private void merge(final int index, final List<IMessageResProcessor> merges, final Conversation conversation,
                       final Map<String, Object> tagMap, final List<Message> data, final IMessageResPreLoadCallBack callBack) {
        // The caller gets the final page before the other processors start, and they get a copy of
        // it.
        if (index >= merges.size()) {
            if (callBack != null) {
                callBack.onMessageResLoadComplete(data);
            }
            dealAsync(conversation, tagMap, new ArrayList<>(data));
            return;
        }
        try {
            // The next step runs only from the processor's callback, on whatever thread calls it,
            // and a null list keeps the previous page. For example, if A calls back with L and B
            // calls back with null, the caller gets L.
            merges.get(index).dealMessageRes(tagMap, conversation, data, (extra, c, list) ->
                    merge(index + 1, merges, conversation, tagMap, list != null ? list : data, callBack));
        } catch (Throwable t) {
            // A throwing processor is skipped, and the page it got goes on unchanged.
            MessageLog.e(TAG, "merge failed: " + t);
            merge(index + 1, merges, conversation, tagMap, data, callBack);
        }
    }

    private void dealAsync(final Conversation conversation, final Map<String, Object> tagMap, final List<Message> messages) {
        // Starts from the unkeyed processors; processors under name keys are appended.
        final List<IMessageResProcessor> all = new ArrayList<>(mProcessors);
        final Map<IMessageResProcessor, List<Message>> typed = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<String, List<IMessageResProcessor>> entry : mKeyedProcessors.entrySet()) {
                // Filtered once per key and shared by that key's processors.
                List<Message> ofType = ofType(entry.getKey(), messages);
                for (IMessageResProcessor processor : entry.getValue()) {
                    // A name key makes its processors whole-page ones.
                    if (ofType == null) {
                        if (!all.contains(processor)) {
                            all.add(processor);
                        }
                    } else if (!ofType.isEmpty()) {
                        List<Message> list = typed.get(processor);
                        if (list == null) {
                            typed.put(processor, new ArrayList<>(ofType));
                        } else {
                            // A processor under several type keys gets one list in key order. For
                            // a page of types 102, 7, 102 and keys "102" then "7", it gets both
                            // 102 messages, then the 7.
                            list.addAll(ofType);
                        }
                    }
                }
            }
        }
        for (final IMessageResProcessor processor : all) {
            // A processor that is both whole-page and typed runs once, with the whole page.
            typed.remove(processor);
            runAsync(processor, tagMap, conversation, messages);
        }
        for (Map.Entry<IMessageResProcessor, List<Message>> entry : typed.entrySet()) {
            runAsync(entry.getKey(), tagMap, conversation, entry.getValue());
        }
    }

    /** The page's messages of the type a key names; null when the key names no type. */
    private static List<Message> ofType(String key, List<Message> messages) {
        int type;
        try {
            // parseInt takes a sign, so "-1" names type -1; any other non-number names no type.
            type = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
        List<Message> ofType = new ArrayList<>();
        for (Message message : messages) {
            // Null messages never match a type.
            if (message != null && message.getMsgType() == type) {
                ofType.add(message);
            }
        }
        return ofType;
    }

    private void runAsync(final IMessageResProcessor processor, final Map<String, Object> tagMap,
                          final Conversation conversation, final List<Message> messages) {
        // Each processor gets its own pooled task, so one slow processor does not delay the
        // others.
        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                deal(processor, tagMap, conversation, messages);
            }
        });
    }

    private static void deal(IMessageResProcessor processor, Map<String, Object> tagMap, Conversation conversation, List<Message> messages) {
        // Catching Throwable means a failing processor is only logged. The null callback means no
        // result is awaited.
        try {
            processor.dealMessageRes(tagMap, conversation, messages, null);
        } catch (Throwable t) {
            MessageLog.e(TAG, processor.getClass().getSimpleName() + " failed: " + t);
        }
    }
}
