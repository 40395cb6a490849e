/*
 * Keeps the chat's list of MessageVOs in step with the message data provider's observable message
 * list. A list binder, attached by setMessageDataProvider, turns each message-list change into the
 * same kind of change on the VO list, converting with the converter, which may drop messages. It
 * passes each change to the plain callbacks and, as a ListChangedEvent, to the sticky ones, which
 * also get the last event when they subscribe. A provider event listener answers queued load
 * callbacks and forwards every event. Loads do nothing until componentWillMount or a setter binds
 * a provider; onDestroy detaches everything.
 */
package com.taobao.message.chat.component.messageflow.data.source;

import android.databinding.ObservableList;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.DpScheduler;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.threadpool.SingleHandlerThreadExecutor;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat message list model: it mirrors the message data provider's list as MessageVOs (made by
 * the converter) and hands the provider's list changes and events on to the presenter.
 */
public class MessageVOModel implements IMessageVOModel {

    private static final String TAG = "MessageVOModel";

    private MessageDataProvider mDataProvider;
    private IMessageVOConverter mConverter;
    private MessageFlowContract.Props mProps;
    /**
     * Used by every load request; setPageSize keeps it positive by ignoring zero and negative
     * values.
     */
    private int mPageSize = MessageDataProvider.PAGE_SIZE;
    /**
     * Set by the first specific-range load and not cleared by anything here.
     */
    private boolean mSpecificRange = false;

    /**
     * Read by the presenter while the binder changes it; compound steps synchronize on the list
     * itself, so readers that lock it see a whole list.
     */
    private final List<MessageVO> mMessageVOList = Collections.synchronizedList(new ArrayList<MessageVO>());
    /**
     * A message appears at most once, and the order is the order of selection.
     */
    private final List<MessageVO> mSelectedMessages = new ArrayList<>();
    private final List<OnListChangedCallback<List<MessageVO>>> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Sticky subscribers get every ListChangedEvent and, when they subscribe, the last one held in
     * mLastChangedEvent.
     */
    private final List<OnListChangedEvent<MessageVO>> mStickyCallbacks = new CopyOnWriteArrayList<>();
    private ListChangedEvent<MessageVO> mLastChangedEvent;
    /**
     * These receive every provider event after the load callbacks have been answered.
     */
    private final List<EventListener> mEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks of range loads, answered by the provider's next load event.
     */
    private final List<DataCallback<List<Message>>> mLoadCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Maps each change of the provider's message list onto the VO list, then notifies the plain
     * callbacks with VO positions and the sticky ones through notifySticky.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<Message>> mListBinder = new ObservableList.OnListChangedCallback<ObservableList<Message>>() {
        @Override
        public void onChanged(ObservableList<Message> list) {
            rebuild(list);
            for (OnListChangedCallback<List<MessageVO>> callback : mCallbacks) {
                callback.onChanged(mMessageVOList);
            }
            notifySticky(ListChangedEvent.Type.CHANGED, 0, mMessageVOList.size(), -1);
        }

        @Override
        public void onItemRangeChanged(ObservableList<Message> list, int positionStart, int itemCount) {
            // The whole VO list is rebuilt, since a changed message may convert differently, and
            // the message range is then mapped to VOs. Example: for messages [A, D, B, C] where
            // the converter drops D, a change at 2 for 2 gives from = the VOs of A and D = 1, and
            // an end of the VOs of A, D, B and C = 3, so VOs 1 to 2 changed.
            rebuild(list);
            int from = toVOPosition(list, positionStart);
            int count = toVOPosition(list, positionStart + itemCount) - from;
            // A range that holds only dropped messages maps to no VOs and sends no notice.
            if (count <= 0) {
                return;
            }
            for (OnListChangedCallback<List<MessageVO>> callback : mCallbacks) {
                callback.onItemRangeChanged(mMessageVOList, from, count);
            }
            notifySticky(ListChangedEvent.Type.CHANGED, from, count, -1);
        }

        @Override
        public void onItemRangeInserted(ObservableList<Message> list, int positionStart, int itemCount) {
            // There is no rebuild here: the position is counted on the VO list before the new
            // messages join it, and only the inserted messages are converted and spliced in at
            // that point.
            int from = toVOPosition(list, positionStart);
            List<MessageVO> inserted = mConverter.convert(new ArrayList<>(list.subList(positionStart, positionStart + itemCount)));
            // If the converter drops every inserted message, nothing changed for the VOs.
            if (inserted.isEmpty()) {
                return;
            }
            mMessageVOList.addAll(from, inserted);
            for (OnListChangedCallback<List<MessageVO>> callback : mCallbacks) {
                callback.onItemRangeInserted(mMessageVOList, from, inserted.size());
            }
            notifySticky(ListChangedEvent.Type.INSERTED, from, inserted.size(), -1);
        }

        @Override
        public void onItemRangeMoved(ObservableList<Message> list, int fromPosition, int toPosition, int itemCount) {
            rebuild(list);
            int from = toVOPosition(list, fromPosition);
            int to = toVOPosition(list, toPosition);
            for (OnListChangedCallback<List<MessageVO>> callback : mCallbacks) {
                // Plain callbacks get only the start and target positions; the sticky event also
                // carries the count.
                callback.onItemRangeMoved(mMessageVOList, from, to);
            }
            notifySticky(ListChangedEvent.Type.MOVED, from, itemCount, to);
        }

        @Override
        public void onItemRangeRemoved(ObservableList<Message> list, int positionStart, int itemCount) {
            // The removed messages are gone from the list: the VOs whose message is no longer in it go.
            Map<Object, Boolean> present = identitySet(list, list.size());
            int from = -1;
            int count = 0;
            synchronized (mMessageVOList) {
                // Walking backwards keeps the indexes valid while removing, and from ends at the
                // lowest removed index. Example: VOs [A, B, C, D] with B and C gone give from 1
                // and count 2.
                for (int i = mMessageVOList.size() - 1; i >= 0; i--) {
                    if (!present.containsKey(mMessageVOList.get(i).originMessage)) {
                        mMessageVOList.remove(i);
                        from = i;
                        count++;
                    }
                }
            }
            if (count == 0) {
                return;
            }
            for (OnListChangedCallback<List<MessageVO>> callback : mCallbacks) {
                callback.onItemRangeRemoved(mMessageVOList, from, count);
            }
            notifySticky(ListChangedEvent.Type.REMOVED, from, count, -1);
        }
    };

    private final EventListener mProviderEventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if ("event_type_message_load".equals(event.type)) {
                // Content that is not a list counts as no messages loaded.
                List<Message> loaded = event.content instanceof List ? (List<Message>) event.content : Collections.<Message>emptyList();
                // Each pending callback is taken off before it is answered, so one load event
                // answers every callback queued so far exactly once; the copy-on-write list lets
                // the loop remove entries while it iterates.
                for (DataCallback<List<Message>> callback : mLoadCallbacks) {
                    mLoadCallbacks.remove(callback);
                    callback.onData(loaded);
                    callback.onComplete();
                }
                // Sticky subscribers hear LOADED over the whole VO list.
                notifySticky(OnListChangedEvent.LOADED, 0, mMessageVOList.size(), -1);
            }
            for (EventListener listener : mEventListeners) {
                listener.onEvent(event);
            }
        }
    };

    /**
     * The VO list made anew from the whole message list.
     */
    private void rebuild(List<Message> list) {
        // The converter gets a copy, and the clear and refill happen under the list's lock, so a
        // reader holding the lock never sees the list half built.
        List<MessageVO> vos = mConverter.convert(new ArrayList<>(list));
        synchronized (mMessageVOList) {
            mMessageVOList.clear();
            mMessageVOList.addAll(vos);
        }
    }

    /**
     * The converter drops some messages (diagnose messages), so a message position is turned into
     * a VO position by counting the VOs of the messages before it.
     */
    private int toVOPosition(List<Message> list, int position) {
        // Math.min keeps a position at or past the end, such as the end of a range that reaches
        // the last message, inside the list.
        Map<Object, Boolean> before = identitySet(list, Math.min(position, list.size()));
        int count = 0;
        synchronized (mMessageVOList) {
            for (MessageVO vo : mMessageVOList) {
                if (before.containsKey(vo.originMessage)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static Map<Object, Boolean> identitySet(List<Message> list, int end) {
        // IdentityHashMap compares by reference, so two equal but distinct message objects count
        // apart.
        Map<Object, Boolean> set = new IdentityHashMap<>();
        for (int i = 0; i < end; i++) {
            set.put(list.get(i), Boolean.TRUE);
        }
        return set;
    }

    private void notifySticky(int type, int from, int count, int to) {
        // The event is built on the live VO list and becomes the last event replayed to later
        // sticky subscribers.
        ListChangedEvent<MessageVO> event = new ListChangedEvent<MessageVO>(mMessageVOList, type, from, count, to);
        mLastChangedEvent = event;
        for (OnListChangedEvent<MessageVO> callback : mStickyCallbacks) {
            callback.onChanged(event);
        }
    }

    @Override
    public List<MessageVO> getMessageVOList() {
        return mMessageVOList;
    }

    @Override
    public int getPageSize() {
        return mPageSize;
    }

    @Override
    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            mPageSize = pageSize;
        }
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        if (messageVO == null || mDataProvider == null) {
            return;
        }
        // The VO is turned back into a Message for the provider; the VO list itself is not changed
        // here.
        mDataProvider.removeMsgDataList(Collections.singletonList(mConverter.convert(messageVO)));
    }

    @Override
    public void loadMessage() {
        if (mDataProvider == null) {
            return;
        }
        MsgCode initMsgCode = mProps != null ? mProps.getInitMsgCode() : null;
        // The first page loads older messages from the props' initial message code, with a null
        // code when there are no props.
        mDataProvider.loadInit(FetchType.FetchTypeOld, mPageSize, null, initMsgCode);
    }

    @Override
    public void loadLastMessage(MessageVO targetMessageVO) {
        if (mDataProvider != null) {
            mDataProvider.loadMoreAsync(FetchType.FetchTypeNew, mPageSize, null);
        }
    }

    @Override
    public void loadMoreMessage(MessageVO messageVO) {
        if (mDataProvider != null) {
            mDataProvider.loadMoreAsync(FetchType.FetchTypeOld, mPageSize, null);
        }
    }

    @Override
    public void loadMoreMessage(int anchorPosition, DataCallback<List<Message>> callback) {
        if (mDataProvider == null) {
            return;
        }
        // Queued before the request so that the load event which follows answers it.
        if (callback != null) {
            mLoadCallbacks.add(callback);
        }
        mDataProvider.loadMoreAsync(FetchType.FetchTypeOld, mPageSize, null);
    }

    @Override
    public void selectedMessage(MessageVO messageVO, boolean selected) {
        synchronized (mSelectedMessages) {
            // Removing first keeps one entry per message; reselecting a message moves it to the
            // end.
            mSelectedMessages.remove(messageVO);
            if (selected) {
                mSelectedMessages.add(messageVO);
            }
        }
    }

    @Override
    public void clearSelectedMessages() {
        synchronized (mSelectedMessages) {
            mSelectedMessages.clear();
        }
    }

    @Override
    public List<MessageVO> getSelectedMessages() {
        synchronized (mSelectedMessages) {
            return new ArrayList<>(mSelectedMessages);
        }
    }

    @Override
    public void loadSpecificRangeMessage(FetchType fetchType, int count, Map<String, Object> anchorPoint, MsgCode fromCode, DataCallback<List<Message>> callback) {
        if (mDataProvider == null) {
            return;
        }
        mSpecificRange = true;
        // Like the anchored loadMoreMessage, the callback is answered by the next load event.
        if (callback != null) {
            mLoadCallbacks.add(callback);
        }
        mDataProvider.loadSpecificRangeMessage(fetchType, count, anchorPoint, fromCode);
    }

    @Override
    public boolean getSpecificRangeMessageFlag() {
        return mSpecificRange;
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {
        if (messageVO != null) {
            // Converted back to a Message and added at the older end of the provider's data.
            sendOldMemoryMessage(mConverter.convert(messageVO));
        }
    }

    @Override
    public void sendOldMemoryMessage(Message message) {
        if (message != null && mDataProvider != null) {
            mDataProvider.addMsgData(Collections.singletonList(message), FetchType.FetchTypeOld);
        }
    }

    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        if (messageVO != null) {
            sendMemoryMessage(mConverter.convert(messageVO));
        }
    }

    @Override
    public void sendMemoryMessage(Message message) {
        if (message != null && mDataProvider != null) {
            // Added at the newer end of the provider's data.
            mDataProvider.addMsgData(Collections.singletonList(message), FetchType.FetchTypeNew);
        }
    }

    @Override
    public void notifyMessageDataChanged() {
        if (mDataProvider == null) {
            return;
        }
        ObservableList<Message> list = mDataProvider.getObservableList();
        // Runs the range-changed path over the whole list: a full rebuild and one changed notice
        // for all VOs, or no notice when every message is dropped.
        mListBinder.onItemRangeChanged(list, 0, list.size());
    }

    /**
     * Binds the provider's list and events to this model; a provider bound before is let go.
     */
    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        // Binding the same provider again is ignored, so the binder is never added twice.
        if (mDataProvider == messageDataProvider) {
            return;
        }
        if (mDataProvider != null) {
            // The old provider's list and events stop reaching this model before the new provider
            // is bound.
            mDataProvider.getObservableList().removeOnListChangedCallback(mListBinder);
            mDataProvider.setEventListener(null);
        }
        mDataProvider = messageDataProvider;
        if (mDataProvider != null) {
            mDataProvider.setEventListener(mProviderEventListener);
            mDataProvider.getObservableList().addOnListChangedCallback(mListBinder);
        }
    }

    @Override
    public void setMessageVOConverter(IMessageVOConverter messageVOConverter) {
        mConverter = messageVOConverter;
    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return mConverter;
    }

    @Override
    public Message getMergeMessage(MsgCode msgCode) {
        return mDataProvider != null ? mDataProvider.getMergeMessage(msgCode) : null;
    }

    /**
     * Without a provider given at construction, the identifier's provider manager makes one for
     * the conversation; when it is downgraded (answers null) the builder makes one here.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props, OpenContext openContext) {
        // Props are kept even when a provider already exists, because loadMessage reads the
        // initial message code from them.
        mProps = props;
        if (mDataProvider != null) {
            return;
        }
        Conversation conversation = props.getConversation();
        // Without a conversation no provider is made, and every load stays a no-op.
        if (conversation == null) {
            MessageLog.e(TAG, "componentWillMount: no conversation, no message data provider");
            return;
        }
        String identifier = openContext.getIdentifier();
        MessageDataProvider provider = null;
        IMessageDpProvider dpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, identifier, "");
        if (dpProvider != null) {
            provider = dpProvider.getMessageDataProvider(conversation);
        }
        if (provider == null) {
            // The built provider runs on its own single handler thread and takes the valid
            // timestamp for the conversation's biz type, or for null when the conversation has no
            // identifier.
            provider = MessageDataProviderBuilder.getInstance().createMessageDataProvider(conversation, props.isSkipMerge(),
                identifier, props.getChannelType(), new DpScheduler(new SingleHandlerThreadExecutor(TAG)),
                MessageDataProvider.getValidTimeStamp(conversation.getConversationIdentifier() != null
                    ? conversation.getConversationIdentifier().getBizType() : null));
        }
        setMessageDataProvider(provider);
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback) {
        if (onListChangedCallback != null) {
            mCallbacks.add(onListChangedCallback);
        }
    }

    @Override
    public void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> onListChangedEvent) {
        if (onListChangedEvent == null) {
            return;
        }
        mStickyCallbacks.add(onListChangedEvent);
        // Replays the last change at once, so a late subscriber starts from the current state; the
        // local copy fixes one event even if another replaces it meanwhile.
        ListChangedEvent<MessageVO> last = mLastChangedEvent;
        if (last != null) {
            onListChangedEvent.onChanged(last);
        }
    }

    @Override
    public void onStart() {
        if (mDataProvider != null) {
            mDataProvider.onStart();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches and destroys the provider but keeps the reference; all callback and listener
        // lists are emptied.
        if (mDataProvider != null) {
            mDataProvider.getObservableList().removeOnListChangedCallback(mListBinder);
            mDataProvider.setEventListener(null);
            mDataProvider.onDestroy();
        }
        mCallbacks.clear();
        mStickyCallbacks.clear();
        mEventListeners.clear();
        mLoadCallbacks.clear();
    }

    @Override
    public void clearData() {
        if (mDataProvider != null) {
            mDataProvider.clearData();
        }
        // Cleared directly, with no notice to the callbacks.
        mMessageVOList.clear();
        clearSelectedMessages();
    }

    @Override
    public boolean smartReloadMessage() {
        return mDataProvider != null && mDataProvider.smartReload();
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        if (eventListener != null) {
            mEventListeners.add(eventListener);
        }
    }

    @Override
    public <T> void addMessageHook(IDataProviderHook<T> dataProviderHook) {
        // Hooks need a bound provider; a hook given before one is bound is not kept.
        if (mDataProvider != null && dataProviderHook != null) {
            mDataProvider.addDataProviderHook(dataProviderHook);
        }
    }

    @Override
    public <T> void removeMessageHook(IDataProviderHook<T> dataProviderHook) {
        if (mDataProvider != null && dataProviderHook != null) {
            mDataProvider.removeDataProviderHook(dataProviderHook);
        }
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook messageLoadHook) {
        if (mDataProvider != null) {
            mDataProvider.setIMessageLoadHook(messageLoadHook);
        }
    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return mDataProvider != null ? mDataProvider.getIMessageLoadHook() : null;
    }
}
