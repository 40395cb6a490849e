/*
 * Builds and registers the services behind the merged "all" conversation view of one account
 * identifier. It registers a login-state provider under the "im_cc" type and picks the channel
 * list. It then creates a chain executor and an AllConversationServiceImpl over those channels,
 * hooks the conversation cache manager to the service, and registers the service and a view-map
 * facade in GlobalContainer. The executor's chain is configured with the account only after these
 * registrations.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.impl.all.AllConversationServiceImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.AmpChainExecutor;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationViewMapServiceFacadeImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.IAllConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ICheckConversation;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class AllServiceInit {


    private static final String TAG = "AllServiceInit";


    public static void init(final String identifier, final List<String> channelList) {

        IChannelLoginStateProvider channelStateProvider = new AppLoginStateProviderImpl(identifier, "im_cc");
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, "im_cc", channelStateProvider);

        List<String> conversationChannels = new ArrayList<>();
        List<String> customerList = ChannelHelper.getInstance().getCustomerListAllConversationChannel();
        // A customer list is used only when it is non-empty and strictly shorter than channelList;
        // otherwise every entry of channelList is copied. Example: a customer list of 2 against 5
        // channels uses the 2, while a customer list of 5 against 5 channels uses the 5 from
        // channelList.
        if (customerList != null && customerList.size() > 0 && customerList.size() < channelList.size()) {
            conversationChannels.addAll(customerList);
            MessageLog.e(TAG, " customerList init : " + customerList.size());
        } else {
            for (String s : channelList) {
                conversationChannels.add(s);
            }
        }
        AmpChainExecutor executor = new AmpChainExecutor(new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return "all";
            }
        }, conversationChannels);

        AllConversationServiceImpl impl = new AllConversationServiceImpl(identifier, "all", executor, conversationChannels);
        // Decides per conversation whether the local copy is used. A null identifier or empty biz
        // type gives false; entity type "U" with a biz type from 11000 up to but not including
        // 12000 defers to Env.isUseLocalConversation(); every other case gives true. Example: "U"
        // with 11500 follows Env, while "U" with 12000 returns true.
        ConversationCacheManager.getInstance(identifier).setICheckConversationCallBack(new ICheckConversation() {
            @Override
            public boolean useLocalConversation(ConversationIdentifier identifier) {
                if (identifier == null || TextUtils.isEmpty(identifier.getBizType())) {
                    return false;
                }
                if (TextUtils.equals(identifier.getEntityType(), "U")) {
                    int bizType = Integer.parseInt(identifier.getBizType());
                    if (bizType >= 11000 && bizType < 12000) {
                        return Env.isUseLocalConversation();
                    }
                }
                return true;
            }
        });
        // The cache manager is added as an event listener on the service it filters for.
        impl.addEventListener(ConversationCacheManager.getInstance(identifier));

        GlobalContainer.getInstance().register(IConversationServiceFacade.class, identifier, "all", impl);

        //viewmap service
        ConversationViewMapServiceFacadeImpl viewMapimpl = new ConversationViewMapServiceFacadeImpl(identifier);
        // The view-map facade listens to the "all" conversation service and is registered with an
        // empty type.
        viewMapimpl.addConversationServiceListener("all");
        GlobalContainer.getInstance().register(IConversationViewMapServiceFacde.class, identifier, "", viewMapimpl);

        executor.configChain(AccountContainer.getInstance().getAccount(identifier));


        // The same instance is registered a second time under IAllConversationServiceFacade, so
        // lookups of either interface with type "all" return one object.
        GlobalContainer.getInstance().register(IAllConversationServiceFacade.class, identifier, "all", impl);


    }


}
