/*
 * Runs conversation and message lists through view-map config nodes and relays each node's
 * subscriber events to a DataCallback. Every call builds an IdentifierSupport that returns the
 * identifier and channel type given at construction. It then creates a fresh node with the
 * isForCache flag and passes it the list and properties. onNext goes to onData, onCompleted to
 * onComplete, and onError to onError with an empty code, unless Env.isDebug() is true, in which
 * case the error is rethrown.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.ConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.MessageViewMapConfigNode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Description :数据拼装默认实现类
 */
public class BaseDataComposeImpl implements IConversationDataCompose, IMessageDataCompose {

    private static final String TAG = "BaseDataComposeImpl";
    /**
     * Set only in the constructor, so every support object this instance builds reports the same
     * identifier and channel type.
     */
    private String identifier;
    private String channelType;

    public BaseDataComposeImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void handleConv(List<Conversation> conversationList, Map<String, Object> properties, boolean isForCache, final DataCallback<List<Conversation>> dataCallback) {
        // A new anonymous support per call; it reads the fields when asked instead of holding
        // copies.
        IdentifierSupport support = new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return channelType;
            }
        };
        // A new node per call, so no node state carries over between calls; isForCache is passed
        // through as given.
        ConversationViewMapConfigNode viewMapConfigNode = new ConversationViewMapConfigNode(support, isForCache);
        viewMapConfigNode.handle(conversationList, properties, new Subscriber<List<Conversation>>() {
            @Override
            public void onCompleted() {
                dataCallback.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // In debug the throwable is rethrown wrapped in a RuntimeException, and
                // dataCallback hears nothing of the failure.
                if (Env.isDebug()) {
                    throw new RuntimeException(throwable);
                }
                // The code is the empty string and the message is throwable.toString(), usually
                // the class name followed by the detail message.
                dataCallback.onError("", throwable.toString(), throwable);
            }

            @Override
            public void onNext(List<Conversation> conversations) {
                dataCallback.onData(conversations);
            }
        });
    }

    @Override
    public void handleMsg(List<Message> messageList, Map<String, Object> properties, boolean isForCache, final DataCallback<List<Message>> dataCallback) {
        IdentifierSupport support = new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return channelType;
            }
        };
        MessageViewMapConfigNode messageViewMapConfigNode = new MessageViewMapConfigNode(support, isForCache);
        // Logged at error level at the start, on completion and on each emission, each tagged with
        // the identifier so one pass can be followed in the log.
        MessageLog.e(TAG, "star handle Msg " + identifier);
        messageViewMapConfigNode.handle(messageList, properties, new Subscriber<List<Message>>() {
            @Override
            public void onCompleted() {
                MessageLog.e(TAG, "onCompleted handle Msg " + identifier);
                dataCallback.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // Same debug rule as in handleConv: rethrow in debug, otherwise report with an
                // empty code.
                if (Env.isDebug()) {
                    throw new RuntimeException(throwable);
                }
                dataCallback.onError("", throwable.toString(), throwable);
            }

            @Override
            public void onNext(List<Message> messages) {
                MessageLog.e(TAG, "onNext handle Msg " + identifier);
                dataCallback.onData(messages);
            }
        });
    }
}
