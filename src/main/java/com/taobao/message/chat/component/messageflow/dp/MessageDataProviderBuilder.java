/*
 * Creates message data providers and wires them up. Each provider gets a sort-time comparator and
 * an optional hook looked up from the global container by target id and biz type. It also gets a
 * load hook that passes loaded or arriving messages to a registered resource-preload provider. The
 * builder is shared as one process-wide instance. createMessageDataProvider sets merge skipping
 * and the optional hook, calls onStart, and only then attaches the load hook.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.message.chat.component.messageflow.preload.PageSizeManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageDataProviderBuilder {

    private static MessageDataProviderBuilder mInstance;

    /**
     * Read once, when the class loads, from PageSizeManager. Later changes there do not update
     * this constant.
     */
    public static final int pageSize = PageSizeManager.getInstance().getChatPageSize();

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static MessageDataProviderBuilder getInstance(){
        if(mInstance == null){
            synchronized (MessageDataProviderBuilder.class){
                mInstance = new MessageDataProviderBuilder();
            }
        }
        return mInstance;
    }

    /**
     * Uses the same ascending sort-time order as MessageComparator and is passed to every provider
     * this builder creates.
     */
    private Comparator<Message> messageDOComparator = new Comparator<Message>() {
        @Override
        public int compare(Message left, Message right) {
            if(left.getSortTimeMicrosecond() > right.getSortTimeMicrosecond()){
                return 1;
            }else if(left.getSortTimeMicrosecond() < right.getSortTimeMicrosecond()){
                return -1;
            }
            return 0;
        }
    };

    /**
     * no cache
     * @param conversation
     * @param skipMerge
     * @param targetId
     * @param bizType
     * @param scheduler
     * @param timeCutPoint  time cut point
     * @return
     */
    public MessageDataProvider createMessageDataProvider(Conversation conversation, boolean skipMerge, String targetId, String bizType, DpScheduler scheduler, long timeCutPoint){
        MessageDataProvider messageDataProvider = new MessageDataProvider(messageDOComparator, targetId, bizType, scheduler, conversation,null, timeCutPoint);
        // The container may return no hook for this target and biz type. In that case the provider
        // runs without one.
        IDataProviderHook dataProviderHook = GlobalContainer.getInstance().get(IDataProviderHook.class, targetId, bizType);
        messageDataProvider.skipMerge(skipMerge);
        if(dataProviderHook != null){
            messageDataProvider.addDataProviderHook(dataProviderHook);
        }
        messageDataProvider.onStart();
        //set hook
        setIMessageLoadHook(messageDataProvider);
        return messageDataProvider;
    }

    public void setIMessageLoadHook(MessageDataProvider messageDataProvider) {
        // The hook looks up the preload provider on every call rather than once, so a provider
        // registered after this point is still used.
        messageDataProvider.setIMessageLoadHook(new IMessageLoadHook() {
            @Override
            public void loadMessageAfter(Conversation conversation, Map<String, Object> tagMap, Message message, List<Message> data, IMessageResPreLoadCallBack callBack) {
                IMessageResPreLoadProvider messageResPreLoad = GlobalContainer.getInstance().get(IMessageResPreLoadProvider.class);
                // A missing or downgraded preload provider means no preloading. The callback, if
                // any, receives the data unchanged right away.
                if(messageResPreLoad != null && !messageResPreLoad.isDowngrade()) {
                    // With a non-null message, the preload provider handles the data and reports
                    // back through the callback. With a null message, the callback fires first
                    // with the unprocessed data, and dealMessageRes then runs without a callback.
                    if(message != null){
                        messageResPreLoad.syncDealMessageRes(conversation, tagMap, data, callBack);
                    }else{
                        if (callBack != null) {
                            callBack.onMessageResLoadComplete(data);
                        }
                        messageResPreLoad.dealMessageRes(conversation, tagMap, data);

                    }
                }else{
                    if (callBack != null) {
                        callBack.onMessageResLoadComplete(data);
                    }
                }
            }

            @Override
            public void arriveMessageAfter(Conversation conversation, Map<String, Object> tagMap, Message message,  List<Message> data, IMessageResPreLoadCallBack callBack) {
                IMessageResPreLoadProvider messageResPreLoad = GlobalContainer.getInstance().get(IMessageResPreLoadProvider.class);
                if(messageResPreLoad != null && !messageResPreLoad.isDowngrade()) {
                    // For arrivals the message argument plays no part. An active preload provider
                    // always takes the callback path.
                    messageResPreLoad.syncDealMessageArrive(conversation, tagMap, data, callBack);
                }else{
                    if (callBack != null) {
                        callBack.onMessageResLoadComplete(data);
                    }
                }
            }

            @Override
            public Message customCursor(Conversation conversation, Message message, List<Message> data) {
                // No custom cursor is applied, so the given message is returned unchanged.
                return message;
            }
        });
    }

}
