/*
 * Adapts the message service to the calculator center's main-data contract for one conversation.
 * It pages messages from the service into MainDataInfo results and turns service event
 * notifications into DataChange lists for a dispatcher. Paging goes through load, which lists by
 * conversation or by tag in one direction; reload, which is load with no anchor; and
 * loadFromMiddle, which resolves the anchor and then fetches and merges both directions. Events
 * are filtered by the conversation code given at construction, and each change is sent under
 * getKey(). The constructor registers the instance as a service listener, so destroy must be
 * called to unregister it.
 */
package com.taobao.message.datasdk.openpoint.impl.message;

import com.taobao.message.datasdk.calucatorcenter.inject.Direction;
import com.taobao.message.datasdk.calucatorcenter.inject.IMainDataInject;
import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.model.MainDataInfo;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Both type arguments are Message: the listed items and the old and new boundary values placed
 * into MainDataInfo are all messages.
 */
public class MessageMainInject implements IMainDataInject<Message, Message>, MessageService.EventListener {
    private static final String TAG = "MessageMainInject";
    /**
     * Every event handler filters on this code, and loadFromMiddle uses it as the cid when
     * locating the anchor message.
     */
    private String conversationCode;
    private String identifier;
    /**
     * When non-null, load lists by this tag instead of by conversation code.
     */
    private TagInfo tagInfo;
    private IMessageService messageService;
    /**
     * Set by setDispatch or setDataChangeDispatch. Event handlers call it without a null check, so
     * it must be set before matching events arrive.
     */
    private IDataChangeDispatch dataChangeDispatch;
    /**
     * Returned by getKey and passed with every dispatched change list.
     */
    private String uniqueKey;
    /**
     * Read only by onMessageDeleteByTag, which needs it set through setGetMessageDataCallBack
     * first.
     */
    private IGetMessageData mGetMessageData;

    public MessageMainInject(String identifier, String conversationCode, String uniqueKey, TagInfo tagInfo) {
        this.conversationCode = conversationCode;
        this.identifier = identifier;
        this.uniqueKey = uniqueKey;
        this.tagInfo = tagInfo;
        // The service instance is looked up per identifier, so separate identifiers get separate
        // services.
        messageService = GlobalContainer.getInstance().get(IMessageService.class, identifier);
        // Registration happens here, so events can reach this object as soon as the constructor
        // returns, possibly before a dispatcher has been set.
        messageService.addEventListener(this);
    }

    public void setDispatch(IDataChangeDispatch dataChangeDispatch) {
        this.dataChangeDispatch = dataChangeDispatch;
    }

    public void destroy() {
        // Undoes the registration made in the constructor. Without this call, the service keeps
        // delivering events to this object.
        messageService.removeEventListener(this);
    }


    @Override
    public String getUniqueDataId(Message message) {
        // The id depends only on the message code's hashCode. onMessageDelete builds its ids the
        // same way from a bare code, so both ids match for the same code.
        return String.valueOf(message.getCode().hashCode());
    }

    @Override
    public String getKey() {
        return uniqueKey;
    }

    @Override
    public void load(Direction direction, int limit, final Message message,Map<String, Object> context, final DataCallback<MainDataInfo<Message, Message>> dataCallback) {
        FetchType fetchStrategy;
        // Only Direction.Older maps to FetchTypeOld. Every other direction value fetches newer
        // messages.
        if (direction == Direction.Older) {
            fetchStrategy = FetchType.FetchTypeOld;
        } else {
            fetchStrategy = FetchType.FetchTypeNew;
        }
        // A null message is passed through as the cursor unchanged. reload relies on this by
        // calling load with null.
        if (tagInfo == null) {
            messageService.listMessageByConversationCode(conversationCode, message, limit, fetchStrategy, null,
                    new DataCallback<MessageResult>() {
                        @Override
                        public void onData(MessageResult data) {
                            // The page is converted using the same fetch type that requested it,
                            // so convertMainDataInfo knows which end of the list is the boundary.
                            dataCallback.onData(convertMainDataInfo(fetchStrategy, data));
                        }

                        @Override
                        public void onComplete() {
                            // Records the tracing stage before completion is forwarded. An empty
                            // string stands in for the message id when no anchor was given.
                            SpanTracer.onStage(context, SpanTracer.StageNames.CalculateStages[1], "conversationCode",
                                    conversationCode, "messageId",
                                    message == null ? "" : message.getCode().toString());
                            dataCallback.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object data) {
                            // Errors are forwarded unchanged, and no tracing stage is recorded on
                            // failure.
                            dataCallback.onError(errorCode, errorMessage, data);

                        }
                    });
        } else {
            messageService.listMessageByTag(tagInfo, message, limit, fetchStrategy, null, new DataCallback<MessageResult>() {
                @Override
                public void onData(MessageResult data) {
                    // Tag listings are converted the same way as conversation listings.
                    dataCallback.onData(convertMainDataInfo(fetchStrategy, data));
                }

                @Override
                public void onComplete() {
                    SpanTracer.onStage(context, SpanTracer.StageNames.CalculateStages[1], "conversationCode",
                            "messageId",
                            message == null ? "" : message.getCode().toString(), conversationCode, "tag", tagInfo.getTag());
                    dataCallback.onComplete();

                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    dataCallback.onError(errorCode, errorMessage, data);
                }
            });
        }
    }

    @Override
    public void loadFromMiddle(int limit, final Message message,Map<String, Object> context, final DataCallback<MainDataInfo<Message, Message>> dataCallback) {
        // The anchor is located by its code within this instance's conversation before any paging
        // happens.
        MsgLocate msgLocate = new MsgLocate();
        msgLocate.setCode(message.getCode());
        msgLocate.setCid(conversationCode);
        messageService.listMessageByMessageCode(Arrays.asList(msgLocate), context, new DataCallback<List<Message>>() {
            // This field shadows the message parameter. Inside this callback, "message" refers to
            // the resolved anchor, which is null until onData supplies a non-empty list.
            private Message message;

            @Override
            public void onData(List<Message> data) {
                // Only the first returned message is kept. An empty or null list leaves the field
                // null.
                if (data != null && data.size() > 0) {
                    message = data.get(0);
                }
            }

            @Override
            public void onComplete() {

                // Completion without any data means the anchor could not be resolved, so the
                // caller gets error "-2" and no paging requests are made.
                if (message == null) {
                    dataCallback.onError("-2", "message not exist", null);
                    return;
                }

                // The value 2 is handed to MergeCallBack, alongside the two listing requests below
                // that feed it.
                final int direction = 2;
                final MergeCallBack<Map<String, MessageResult>> messageResultMergeCallBack = new MergeCallBack<Map<String, MessageResult>>(new DataCallback<Map<String, MessageResult>>() {
                    // Accumulates results per fetch-type key across every onData delivery that
                    // MergeCallBack forwards.
                    private Map<String, MessageResult> messageResultMap = new ConcurrentHashMap<>();

                    @Override
                    public void onData(Map<String, MessageResult> data) {
                        // The first result for a key is stored as-is. Later ones append their
                        // messages to that stored result's list and overwrite its hasMore flag.
                        // For example, a stored new page [a, b] with hasMore true, followed by a
                        // delivery [c] with hasMore false, leaves [a, b, c] with hasMore false.
                        for (String key : data.keySet()) {
                            MessageResult messageResult = messageResultMap.get(key);
                            if (messageResult == null) {
                                messageResultMap.put(key, data.get(key));
                                continue;
                            }
                            if (messageResult.getData() == null) {
                                // A stored result with null data gets an empty list so that later
                                // pages can be appended to it.
                                messageResult.setData(new ArrayList<Message>());
                            }
                            if (data.get(key).getData() != null && data.get(key).getData().size() > 0) {
                                messageResult.getData().addAll(data.get(key).getData());
                            }
                            messageResult.setHasMore(data.get(key).isHasMore());
                        }
                    }

                    @Override
                    public void onComplete() {
                        List<Message> messageList = new ArrayList<Message>();

                        Message newMessage = null;
                        Message oldMessage = null;
                        boolean oldHasMore = false;
                        boolean newHasMore = false;
                        // Every key's messages go into one combined list, and each key also sets
                        // the boundary for its own direction.
                        Iterator<String> iterator = messageResultMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            MessageResult result = messageResultMap.get(key);
                            if (result.getData() != null && result.getData().size() > 0) {
                                messageList.addAll(result.getData());
                            }

                            // Keys are the String form of the FetchType, as built by the two fetch
                            // callbacks below. Any key other than the old one is treated as the
                            // new direction.
                            if (StringUtils2.contentEquals(key, String.valueOf(FetchType.FetchTypeOld))) {
                                oldHasMore = result.isHasMore();
                                if (result.getData() != null && result.getData().size() > 0) {
                                    // The old boundary is the last message of the old page. This
                                    // matches convertMainDataInfo's choice for FetchTypeOld.
                                    oldMessage = result.getData().get(result.getData().size() - 1);
                                }
                            } else {
                                newHasMore = result.isHasMore();
                                if (result.getData() != null && result.getData().size() > 0) {
                                    // The new boundary is the first message of the new page. This
                                    // matches convertMainDataInfo's choice for FetchTypeNew.
                                    newMessage = result.getData().get(0);
                                }
                            }

                        }
                        // The resolved anchor is added after all merged pages, so the result
                        // contains it even when both pages are empty.
                        messageList.add(message);
                        // The argument order is list, old boundary, old hasMore, new boundary, new
                        // hasMore, which is the same order convertMainDataInfo uses for bottom and
                        // top.
                        MainDataInfo<Message, Message> mainDataInfo = new MainDataInfo<>(messageList, oldMessage, oldHasMore, newMessage, newHasMore);
                        dataCallback.onData(mainDataInfo);

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object data) {
                        // A failure from either direction is passed straight to the caller.
                        dataCallback.onError(errorCode, errorMessage, data);
                    }
                }, direction);

                // Newer messages are listed from the resolved anchor, using the anchor's own
                // conversation code and the caller's context.
                messageService.listMessageByConversationCode(message.getConversationCode(), message, limit, FetchType.FetchTypeNew, context, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult data) {
                        Map<String, MessageResult> messageResultMap = new HashMap<>();
                        // Each page is wrapped in a one-entry map keyed by its fetch type, so the
                        // merged map can tell the two directions apart.
                        messageResultMap.put(String.valueOf(FetchType.FetchTypeNew), data);
                        messageResultMergeCallBack.onData(messageResultMap);
                    }

                    @Override
                    public void onComplete() {
                        SpanTracer.onStageIndex(context, 1,"conversationCode",
                                "messageId",
                                message == null ? "" : message.getCode().toString(), conversationCode, "fromMiddleDirection",
                                String.valueOf(FetchType.FetchTypeNew.getValue()));
                        // Completion of this direction is reported to MergeCallBack rather than
                        // straight to the caller.
                        messageResultMergeCallBack.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object data) {
                        messageResultMergeCallBack.onError(errorCode, errorMessage, data);
                    }
                });

                // The older direction mirrors the request above, differing only in fetch type and
                // map key.
                messageService.listMessageByConversationCode(message.getConversationCode(), message, limit, FetchType.FetchTypeOld, context, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult data) {
                        Map<String, MessageResult> messageResultMap = new HashMap<>();
                        messageResultMap.put(String.valueOf(FetchType.FetchTypeOld), data);
                        messageResultMergeCallBack.onData(messageResultMap);
                    }

                    @Override
                    public void onComplete() {
                        SpanTracer.onStageIndex(context, 1,"conversationCode",
                                "messageId",
                                message == null ? "" : message.getCode().toString(), conversationCode, "fromMiddleDirection",
                                String.valueOf(FetchType.FetchTypeOld.getValue()));
                        // Completion of this direction is reported to MergeCallBack rather than
                        // straight to the caller.
                        messageResultMergeCallBack.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object data) {
                        messageResultMergeCallBack.onError(errorCode, errorMessage, data);
                    }
                });
            }

            @Override
            public void onError(String code, String message, Object data) {
                dataCallback.onError(code, message, data);
            }
        });
    }

    @Override
    public void reload(Direction direction, int limit, final Map<String, Object> context, final DataCallback<MainDataInfo<Message, Message>> dataCallback) {
        // A null anchor is passed, so the listing starts without a cursor in the requested
        // direction.
        load(direction, limit, null, context, dataCallback);
    }

    /**
     * Only one end of the page is filled in, depending on fetch type. For example, an old page
     * [m1, m2, m3] with hasMore true yields bottom m3 with hasBottom true, while the top stays
     * null and false. An empty or null page leaves both flags false.
     */
    private MainDataInfo convertMainDataInfo(FetchType fetchStrategy, MessageResult result) {
        boolean hasTop = false;
        Message topMessage = null;
        boolean hasBottom = false;
        Message bottomMessage = null;
        if (result.getData() != null && result.getData().size() > 0) {
            if (fetchStrategy == FetchType.FetchTypeOld) {
                bottomMessage = result.getData().get(result.getData().size() - 1);
                hasBottom = result.isHasMore();
            } else {
                topMessage = result.getData().get(0);
                hasTop = result.isHasMore();
            }
        }
        // The service's data list is passed directly and may be null when the page has no data.
        MainDataInfo<Message, Message> mainDataInfo = new MainDataInfo<>(result.getData(), bottomMessage, hasBottom, topMessage, hasTop);
        MessageLog.e(TAG,"convertMainDataInfo|"+fetchStrategy+"|"+hasBottom+"|"+hasTop);
        return mainDataInfo;
    }

    //For Events
    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> ntfMessageUpdates) {
        List<NtfMessageUpdate> list = new ArrayList<>();
        for (NtfMessageUpdate ntfMessageUpdate : ntfMessageUpdates) {
            // Only updates for this conversation are kept. The dispatched Reason still carries the
            // full, unfiltered list.
            if (StringUtils2.contentEquals(ntfMessageUpdate.getMessage().getConversationCode(), conversationCode)) {
                list.add(ntfMessageUpdate);
            }
        }
        if (list.size() == 0) {
            return;
        }

        List<DataChange> dataChanges = new ArrayList<>(list.size());
        for (NtfMessageUpdate ntfMessageUpdate : list) {
            // messages with status 1 produce no update
            if (ntfMessageUpdate.getMessage().getStatus() != 1) {
                DataChange<Message> dataChange = new DataChange.Build<Message>(1).id(getUniqueDataId(ntfMessageUpdate.getMessage())).data(ntfMessageUpdate.getMessage()).diffData(ntfMessageUpdate.getDelta()).build();
                dataChanges.add(dataChange);
            }
        }
        // Nothing is dispatched when every matching update was skipped by the status check.
        if (dataChanges.size() > 0) {
            dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<NtfMessageUpdate>>("messageUpdate", ntfMessageUpdates), dataChanges);
        }
    }

    @Override
    public void onMessageArrive(List<Message> messages) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            // Only messages from this conversation produce changes.
            if (StringUtils2.contentEquals(message.getConversationCode(), conversationCode)) {
                list.add(message);
            }
        }
        if (list.size() == 0) {
            return;
        }
        // Scans for any message of type 102 or 105. A single such message switches the whole batch
        // to per-message dispatch.
        boolean isHasImageAndVideo = false;
        for (Message message : list) {
            if(message.getMsgType()== 102 || message.getMsgType()== 105){
                isHasImageAndVideo = true;
                break;
            }
        }
        if(isHasImageAndVideo){
            MessageLog.e(TAG, " onMessageArrive isHasImageAndVideo ");
            // Each message is dispatched in its own one-element change list, and every dispatch
            // carries the full original message list as its Reason.
            for (Message message : list) {
                List<DataChange> dataChanges = new ArrayList<>(1);
                DataChange<Message> dataChange = new DataChange.Build<Message>(0).id(getUniqueDataId(message)).data(message).newData(true).build();
                dataChanges.add(dataChange);
                dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<Message>>("messageArrive", messages), dataChanges);

            }
        }else{
            // Otherwise all matching messages go out together as type 0 changes marked as new
            // data, in a single dispatch.
            List<DataChange> dataChanges = new ArrayList<>(list.size());
            for (Message message : list) {
                DataChange<Message> dataChange = new DataChange.Build<Message>(0).id(getUniqueDataId(message)).data(message).newData(true).build();
                dataChanges.add(dataChange);
            }
            dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<Message>>("messageArrive", messages), dataChanges);
        }

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> sendMessageProgressList) {
        List<SendMessageProgress> list = new ArrayList<>();
        for (SendMessageProgress sendMessageProgress : sendMessageProgressList) {
            if (StringUtils2.contentEquals(sendMessageProgress.getMessage().getConversationCode(), conversationCode)) {
                list.add(sendMessageProgress);
            }
        }
        if (list.size() == 0) {
            return;
        }
        List<DataChange> dataChanges = new ArrayList<>(list.size());
        for (SendMessageProgress sendMessageProgress : list) {
            // A progress that created a new message becomes a type 0 change marked as new data.
            // Any other progress becomes a type 1 change. Both carry the whole progress object as
            // diff data.
            if (sendMessageProgress.isNewMessageCreate()) {
                DataChange<Message> dataChange = new DataChange.Build<Message>(0).data(sendMessageProgress.getMessage()).id(getUniqueDataId(sendMessageProgress.getMessage())).diffData(sendMessageProgress).newData(true).build();
                dataChanges.add(dataChange);
            } else {
                DataChange<Message> dataChange = new DataChange.Build<Message>(1).data(sendMessageProgress.getMessage()).id(getUniqueDataId(sendMessageProgress.getMessage())).diffData(sendMessageProgress).build();
                dataChanges.add(dataChange);
            }
        }
        // The list is non-empty here, because each filtered progress adds exactly one change.
        dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<SendMessageProgress>>("messageSend", sendMessageProgressList), dataChanges);
    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> ntfMessageStatusList) {
        List<NtfMessageStatusUpdate> list = new ArrayList<>();
        for (NtfMessageStatusUpdate ntfMessageStatusUpdate : ntfMessageStatusList) {
            if (StringUtils2.contentEquals(ntfMessageStatusUpdate.getConversationCode(), conversationCode)) {
                list.add(ntfMessageStatusUpdate);
            }
        }
        if (list.size() == 0) {
            return;
        }
        List<DataChange> dataChanges = new ArrayList<>(list.size());
        for (NtfMessageStatusUpdate ntfMessageStatusUpdate : list) {
            // No message object is available, so the id is built directly from the code's
            // hashCode, which matches getUniqueDataId, and data is left null.
            DataChange<Message> dataChange = new DataChange.Build<Message>(2).data(null).id(String.valueOf(ntfMessageStatusUpdate.getCode().hashCode())).build();
            dataChanges.add(dataChange);
        }

        dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<NtfMessageStatusUpdate>>("messageDelete", ntfMessageStatusList), dataChanges);
    }

    @Override
    public void onMessageRevoke(final List<NtfMessageStatusUpdate> ntfMessageStatusList) {
        List<NtfMessageStatusUpdate> list = new ArrayList<>();
        for (NtfMessageStatusUpdate ntfMessageStatusUpdate : ntfMessageStatusList) {
            if (StringUtils2.contentEquals(ntfMessageStatusUpdate.getConversationCode(), conversationCode)) {
                list.add(ntfMessageStatusUpdate);
            }
        }
        if (list.size() == 0) {
            return;
        }

        // Locates are built from the notifications' own conversation and code, so the current
        // message state can be fetched.
        List<MsgLocate> msgLocates = new ArrayList<>();
        for (NtfMessageStatusUpdate ntfMessageStatusUpdate : list) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(ntfMessageStatusUpdate.getConversationCode());
            msgLocate.setCode(ntfMessageStatusUpdate.getCode());
            msgLocates.add(msgLocate);
        }

        // Changes are built only after the service returns the messages, so dispatch happens
        // asynchronously, after this method returns.
        messageService.listMessageByMessageCode(msgLocates, new HashMap<String, Object>(), new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                List<DataChange> dataChanges = new ArrayList<>(list.size());
                for (Message message : data) {
                    // Each fetched message becomes a type 1 change whose diff data is its current
                    // status.
                    DataChange<Message> dataChange = new DataChange.Build<Message>(1).id(getUniqueDataId(message)).data(message).diffData(message.getStatus()).build();
                    dataChanges.add(dataChange);
                }
                dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<NtfMessageStatusUpdate>>("messageRevoke", ntfMessageStatusList), dataChanges);

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code, String message, Object data) {
                MessageLog.e(TAG, "onMessageRevoke -listMessageByMessageCode error " + code + " " + message);
            }
        });
    }

    @Override
    public void onMessageReadStatus(final List<NtfMessageReadState> ntfMessageReadStates) {
        List<NtfMessageReadState> list = new ArrayList<>();
        for (NtfMessageReadState ntfMessageReadState : ntfMessageReadStates) {
            if (StringUtils2.contentEquals(ntfMessageReadState.getConversationCode(), conversationCode)) {
                list.add(ntfMessageReadState);
            }
        }
        if (list.size() == 0) {
            return;
        }
        // Locates are built from the matching read-state notifications so that the affected
        // messages can be fetched.
        List<MsgLocate> msgLocates = new ArrayList<>();
        for (NtfMessageReadState ntfMessageReadState : list) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(ntfMessageReadState.getConversationCode());
            msgLocate.setCode(ntfMessageReadState.getCode());
            msgLocates.add(msgLocate);
        }

        // Changes are built only after the service returns the messages, so dispatch happens
        // asynchronously, after this method returns.
        messageService.listMessageByMessageCode(msgLocates, new HashMap<String, Object>(), new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                List<DataChange> dataChanges = new ArrayList<>(list.size());
                for (Message message : data) {
                    // The diff data is the message's receiver state rather than its status, which
                    // otherwise mirrors onMessageRevoke.
                    DataChange<Message> dataChange = new DataChange.Build<Message>(1).id(getUniqueDataId(message)).data(message).diffData(message.getReceiverState()).build();
                    dataChanges.add(dataChange);
                }
                dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<NtfMessageReadState>>("messageReadStatus", ntfMessageReadStates), dataChanges);

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code, String message, Object data) {
                MessageLog.e(TAG, "onMessageReadStatus -listMessageByMessageCode error " + code + " " + message);
            }
        });
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> ntfDeleteConversationMessages) {
        // One matching notification is enough, and the scan stops there.
        boolean isReleted = false;
        for (NtfDeleteConversationMessage ntfDeleteConversationMessage : ntfDeleteConversationMessages) {
            if (StringUtils2.contentEquals(ntfDeleteConversationMessage.getConversationCode(), conversationCode)) {
                isReleted = true;
                break;
            }
        }
        if (!isReleted) {
            return;
        }
        // A single type 4 change with no id and no data is sent, however many notifications
        // matched.
        DataChange<Message> dataChange = new DataChange.Build<Message>(4).data(null).build();
        dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<NtfDeleteConversationMessage>>("messageDeleteByConversation", ntfDeleteConversationMessages), Arrays.asList(dataChange));
    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> tagInfos) {
        // Only tag infos whose conversation code equals this instance's code are considered.
        List<TagInfo> tagInfoList = new ArrayList<>();
        for (TagInfo tagInfo : tagInfos) {
            if (StringUtils2.contentEquals(this.conversationCode, tagInfo.getConversationCode())) {
                tagInfoList.add(tagInfo);
            }
        }
        if (tagInfoList.size() == 0) {
            return;
        }

        // Messages come from the IGetMessageData callback rather than from the service. An empty
        // result yields no changes.
        List<Message> allMessage = mGetMessageData.getAllCacheMessage();
        List<Message> messageList = new ArrayList<>();
        // The set of tag values from the filtered tag infos, checked once per cached message.
        Set<String> tagCode = new HashSet<>();
        for (TagInfo tagInfo : tagInfoList) {
            tagCode.add(tagInfo.getTag());
        }
        if (allMessage.size() > 0) {
            for (Message message : allMessage) {
                if (tagCode.contains(message.getConversationCode())) {
                    messageList.add(message);
                }
            }
        }
        List<DataChange> dataChanges = new ArrayList<>(messageList.size());
        for (Message message : messageList) {
            // Each selected message becomes a type 2 change that carries the message itself as
            // data.
            DataChange<Message> dataChange = new DataChange.Build<Message>(2).data(message).id(getUniqueDataId(message)).build();
            dataChanges.add(dataChange);
        }
        // Unlike most handlers, this one dispatches even when the change list is empty, as long as
        // some tag info matched.
        dataChangeDispatch.dispatchDataChange(getKey(), new Reason<List<TagInfo>>("messageDeleteByTag", tagInfos), dataChanges);
    }

    /**
     * Sets the same field as setDispatch, so whichever of the two is called last wins.
     */
    public void setDataChangeDispatch(IDataChangeDispatch dataChangeDispatch) {
        this.dataChangeDispatch = dataChangeDispatch;
    }

    /**
     * Must be set before onMessageDeleteByTag runs, because that handler reads it without a null
     * check.
     */
    public void setGetMessageDataCallBack(IGetMessageData getMessageDataCallBack) {
        this.mGetMessageData = getMessageDataCallBack;
    }

    /**
     * Supplies the messages currently held by the caller, which onMessageDeleteByTag selects from
     * by tag.
     */
    public interface IGetMessageData {
        List<Message> getAllCacheMessage();
    }
}
