/*
 * Sets up and tears down the CC channel for one identifier and channel type. initService runs the
 * base profile setup, then the data SDK facade, CC open point injection and the group manager. It
 * then registers event, login-state and conversation-scene services keyed by identifier and
 * channel type. startReceiveMessage starts message sync separately, and unInit shuts down the
 * facade, the message, profile and group managers and that sync.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.ext.event.EventService;
import com.taobao.message.datasdk.ext.event.ImEventService;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.openpoint.old.IConversationSceneService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.CCNewOpenPointImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class CCNewChannelInitialize extends BaseNewChannelInitialize {
    public CCNewChannelInitialize(String identify, String identifyType) {
        super(identify, identifyType);
    }
    private static final String TAG = "CCNewChannelInitialize";

    @Override
    public void initService() {
        super.initService();
        //init data sdk
        new AMPDataSDKServiceFacade(identifier, channelType).init();
        new CCNewOpenPointImpl(identifier, channelType).inject();

        //init groupMgr
        GroupMgr.getInstance(identifier, channelType).initGroupMgr();

        // The event service takes the account's user id, so an account must already exist in
        // AccountContainer for this identifier; a null account makes getUserId() throw
        // NullPointerException.
        GlobalContainer.getInstance().register(EventService.class, identifier, channelType,
                new ImEventService(identifier, channelType, AccountContainer.getInstance().getAccount(identifier).getUserId()));
        IChannelLoginStateProvider channelStateProvider = new AppLoginStateProviderImpl(identifier, channelType);
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, channelStateProvider);

        GlobalContainer.getInstance().register(IConversationSceneService.class,identifier,channelType, new IConversationSceneService.ConversationSceneImpl());


    }

    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // The facade comes from GlobalContainer, so one must be registered for this identifier and
        // channel, or facade.unInit() throws NullPointerException.
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        facade.unInit();
        MessageMgr.getInstance(identifier, channelType).unInitMessageMgr();
        ProfileMgr.getInstance(identifier, channelType).unInitProfileMgr();
        GroupMgr.getInstance(identifier, channelType).unInitGroupMgr();
        NewMessageSyncInit.unInit(identifier);
    }

    @Override
    public void startReceiveMessage() {
        // Sync starts only when this is called, not in initService, and unInit stops it through
        // NewMessageSyncInit.unInit.
        NewMessageSyncInit.init(identifier, Env.getApplication());

    }

}
