/*
 * Runs a message search on one channel through MessageMgr and converts the SDK results into
 * MessageFts. Each instance is bound to one identity and one identity type, and the goods flag is
 * passed to the converter so goods messages are converted accordingly. Results from every onData
 * call are collected and handed over as one list when the SDK completes.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.util.MessageFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.List;

public class NewBaseChannelMessageSearchSourceImpl implements IMessageChannelSearchSource {
    private String mIdentity;
    private String mIdentityType;
    private boolean isSearchGoods;

    public NewBaseChannelMessageSearchSourceImpl(String identity, String identityType, boolean isSearchGoods) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        this.isSearchGoods = isSearchGoods;
    }

    @Override
    public void searchMessage(SearchMessageRule messageParam, final DataCallback<List<MessageFts>> messageDataCallback) {
        // The SDK manager is looked up per call from the identity and the identity type; the
        // second argument to searchMessage is passed as null.
        MessageMgr.getInstance(mIdentity, mIdentityType).getMessageService().searchMessage(messageParam, null, new DataCallback<SearchMessageResult>() {

            // Created per call, so results from separate searches never mix.
            private List<MessageFts> mMessageFtsList = new ArrayList<>();

            @Override
            public void onData(SearchMessageResult data) {
                // Null or empty pages are skipped, so a search with no hits still completes with
                // an empty list.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    mMessageFtsList.addAll(MessageFtsConvertUtil.convertMessageFtsList(data.getData(), isSearchGoods));
                }
            }

            @Override
            public void onComplete() {
                // The collected list goes out in a single onData call followed by onComplete,
                // matching how the range search service accumulates results.
                if (messageDataCallback != null) {
                    messageDataCallback.onData(mMessageFtsList);
                    messageDataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {
                // Errors go to the caller unchanged and are logged whether or not a callback was
                // given; onComplete is not called on this path.
                if (messageDataCallback != null) {
                    messageDataCallback.onError(errorCode, errorInfo, postData);
                }
                MessageLog.e("searchAPI", " searchMessage is error  " + errorCode + " " + errorInfo + " " + postData);
            }
        });
    }
}
