/*
 * Passes preloaded messages on to the caller, first merging extra data into them when the
 * conversation has the business type this processor was built for. Null conversations and those of
 * other types go straight back to the callback untouched. With no callback, the merge is awaited
 * on the calling thread for at most 1.5 s. With a callback, it runs without blocking. Either way,
 * OfficialViewMap.viewMap receives the same messageList together with the merge result, or empty
 * merge data if the merge fails.
 */
package com.taobao.message.official.platform;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlatformDataMergeProcessor implements IMessageResProcessor {

    /**
     * One merger per processor, built from the same identifier that is later passed to viewMap.
     */
    private final OfficialDataMerger mMerger;
    private final String mBizType;
    private final String mIdentifier;

    public PlatformDataMergeProcessor(String identifier, String bizType) {
        mMerger = new OfficialDataMerger(identifier);
        mBizType = bizType;
        mIdentifier = identifier;
    }


    @Override
    public void dealMessageRes(final Map<String, Object> extras, final Conversation conversation, final List<Message> messageList, final IMessageResCallBack callBack) {

        // The null check must come before getConversationIdentifier is called. mBizType must be
        // non-null here, or equals throws.
        if (conversation == null || !mBizType.equals(conversation.getConversationIdentifier().getBizType())) {
            MessageLog.e("igonre PlatformDataMergeProcessor");
            if (null != callBack) {
                callBack.onMessageResResult(extras, conversation, messageList);
            }
            return;
        }

        MessageLog.e("use PlatformDataMergeProcessor");
        if (null == callBack) {
            // The timeout turns a slow merge into an error, and onErrorReturnItem turns that error
            // into empty data. blockingFirst's default covers a stream that completes without
            // items. The calling thread therefore waits at most about 1500 ms and always gets a
            // MergeData.
            OfficialDataMerger.MergeData mergeData = mMerger.merge(messageList)
                                                            .timeout(1500, TimeUnit.MILLISECONDS).onErrorReturnItem(OfficialDataMerger.MergeData.empty())
                                                            .blockingFirst(OfficialDataMerger.MergeData.empty());
            OfficialViewMap.viewMap(messageList, mergeData, mIdentifier, mBizType);
            return;
        }

        // With a callback the merge runs without blocking and the callback fires only after
        // viewMap has updated messageList; an error or empty stream falls back to empty merge data.
        mMerger.merge(messageList).onErrorReturnItem(OfficialDataMerger.MergeData.empty())
                .first(OfficialDataMerger.MergeData.empty()).subscribe(new Consumer<OfficialDataMerger.MergeData>() {
            @Override
            public void accept(OfficialDataMerger.MergeData data) throws Exception {
                // Runs on whichever thread the merge emits on, so the callback is not guaranteed
                // to be on the caller's thread.
                OfficialViewMap.viewMap(messageList, data, mIdentifier, mBizType);
                callBack.onMessageResResult(extras, conversation, messageList);
            }
        });
    }
}
