/*
 * Supplies MessageDataProvider instances for conversations, unless a remote switch has turned the
 * early message loading off. getMessageDataProvider first asks isDowngrade. If loading is allowed,
 * it builds a provider through MessageDataProviderBuilder, using a DpScheduler on one executor
 * that every instance shares. isDowngrade reads the Orange switch once per instance and caches the
 * answer. The other interface methods have empty bodies.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.DpScheduler;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.SingleHandlerThreadExecutor;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.orange.OrangeConfig;

/**
 * 管理消息DpProvider提供者
 */

public class MessageDpProviderManager implements IMessageDpProvider {

    private String mIdentity;

    private final static String TAG = "MessageDpProviderManager";

    /**
     * Static, so all managers and the schedulers they create run their work on this one executor.
     */
    private static volatile SingleHandlerThreadExecutor singlePool = new SingleHandlerThreadExecutor(
            "UIThreadPool");

    public MessageDpProviderManager(String identity) {
        this.mIdentity = identity;
    }

    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";

    private static final String ORANGE_CONFIG_KEY_LOAD_MESSAGE_ahead = "mpm_load_message_ahead";

    /**
     * Both flags are per instance. After the first isDowngrade call they stay fixed for this
     * object's lifetime.
     */
    boolean isDowngrade = false;
    boolean isRequest = false;

    @Override
    public MessageDataProvider getMessageDataProvider(Conversation conversation) {
        // Callers get null whenever the switch is off and must handle that case.
        if (isDowngrade()) {
            return null;
        }
        boolean skipMergeOpt = false;
        // The business config defaults to "1". An im_bc conversation with no bcSkipMergeOpt value
        // therefore gets skipMergeOpt true. Any other channel type always gets false.
        if("im_bc".equals(conversation.getChannelType())&&"1".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("bcSkipMergeOpt","1"))){
            skipMergeOpt = true;
        }
        return MessageDataProviderBuilder.getInstance()
            .createMessageDataProvider(conversation,skipMergeOpt, mIdentity, conversation.getChannelType(),
                new DpScheduler(singlePool), MessageDataProvider.getValidTimeStamp(
                conversation.getConversationIdentifier() != null ? conversation
                    .getConversationIdentifier().getBizType() : null));
    }

    @Override
    public void preloadMessage(String identity, String channelType,
                               MessageDataProvider messageDataProvider) {

    }

    @Override
    public void recycleMessageDataProvider(MessageDataProvider messageDataProvider) {

    }

    @Override
    public void countDpRate(Conversation conversation, String pageType) {

    }

    @Override
    public void clearAllDp() {

    }

    @Override
    public void init() {

    }


    /**
     * message提前加载降级
     */
    @Override
    public boolean isDowngrade() {
        // Orange is queried on the first call only. Later changes to the switch are not seen by
        // this instance.
        if (isRequest) {   //已请求过 直接返回缓存
            return isDowngrade;
        }
        isRequest = true;
        String result = OrangeConfig.getInstance()
                .getConfig(ORANGE_CONFIG_BUSINESS, ORANGE_CONFIG_KEY_LOAD_MESSAGE_ahead, "1");
        // The default "1" means loading stays enabled. Any other value, such as "0", marks it
        // downgraded, and getMessageDataProvider then returns null.
        if ("1".equals(result)) {
            isDowngrade = false;
            MessageLog.e(TAG, " ahead  load message   isDowngrade false--打开");
        } else {
            isDowngrade = true;
            MessageLog.e(TAG, " ahead load  message  isDowngrade true--关闭");
        }
        return isDowngrade;
    }
}
