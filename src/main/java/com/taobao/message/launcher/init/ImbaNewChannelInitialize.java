/*
 * Sets up and tears down the imba channel for one identifier on top of BaseNewChannelInitialize.
 * initService runs the base setup, then registers the topic manager, starts the data facade,
 * injects open points, initialises the profile manager and registers login-state and relation
 * support. startReceiveMessage starts message sync, and unInit stops the facade, the message and
 * profile managers, and then sync.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.feature.AppRelationInitialize;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicManager;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicManagerImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class ImbaNewChannelInitialize extends BaseNewChannelInitialize{
    public ImbaNewChannelInitialize(String identifier, String channelType) {
        super(identifier, channelType);
    }
    @Override
    public void initService(){
        super.initService();
        // Registered under the literal "imba" rather than channelType, so it is found under that
        // key whatever channelType was passed.
        GlobalContainer.getInstance().register(NewMessageTopicManager.class,identifier,
                "imba", new NewMessageTopicManagerImpl(identifier));

        // Created and initialised here without being registered in this method; unInit later
        // fetches a facade from the GlobalContainer by identifier and channelType.
        IDataSDKServiceFacade dataSDKServiceFacade = new AMPDataSDKServiceFacade(identifier, channelType);
        dataSDKServiceFacade.init();

        // Besides the view-map providers, inject also registers the relation adapter for this
        // identifier and channel.
        new ImbaNewOpenPointImpl(identifier,channelType).inject();
        ProfileMgr.getInstance(identifier, channelType)
                .initProfileMgr(null);
        // Registered under channelType, while the provider itself is constructed with "im_cc".
        GlobalContainer.getInstance().register(
                IChannelLoginStateProvider.class,identifier,channelType,
                new AppLoginStateProviderImpl(identifier, "im_cc"));
        AppRelationInitialize.inject(identifier, channelType);

    }

    @Override
    public void unInit(){
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class,identifier,channelType);
        dataSDKServiceFacade.unInit();
        // Message and profile managers are released under the literal "imba", matching the topic
        // manager key rather than channelType.
        MessageMgr.getInstance(identifier,"imba").unInitMessageMgr();
        ProfileMgr.getInstance(identifier,"imba").unInitProfileMgr();
        // Sync is stopped last; this is the counterpart of startReceiveMessage.
        NewMessageSyncInit.unInit(identifier);
    }

    @Override
    public void startReceiveMessage() {
        // Sync starts here with the Application held by Env, separately from initService.
        NewMessageSyncInit.init(identifier, Env.getApplication());
    }
}
