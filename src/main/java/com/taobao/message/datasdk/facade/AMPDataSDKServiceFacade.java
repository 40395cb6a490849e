/*
 * Builds one facade per account identifier and channel type, holding seven sub-facades that are
 * each constructed with that same pair. The constructor creates all seven. Only the relation group
 * facade is guarded: if its constructor throws, the failure is logged and that facade stays null.
 * init() starts the message and conversation facades, then registers this object in
 * GlobalContainer under IDataSDKServiceFacade for the pair, then creates and registers the
 * old-style service implementations. unInit() stops those same two sub-facades and removes no
 * GlobalContainer registration.
 */
package com.taobao.message.datasdk.facade;

import android.util.Log;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.MessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.RelationGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.RelationServiceFacade;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.datasdk.service.gray.ConversationServiceOldImpl;
import com.taobao.message.datasdk.service.gray.GroupConversationOldImpl;
import com.taobao.message.datasdk.service.gray.GroupMemberServiceOldImpl;
import com.taobao.message.datasdk.service.gray.MessageServiceOldImpl;
import com.taobao.message.datasdk.service.gray.ProfileServiceOldImpl;
import com.taobao.message.datasdk.service.gray.RelationServiceOldImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

public class AMPDataSDKServiceFacade implements IDataSDKServiceFacade {
    private IConversationServiceFacade mConversationServiceFacade;
    private IMessageServiceFacade mIMessageServiceFacade;
    private IGroupServiceFacade mIGroupServiceFacade;
    private IProfileServiceFacade mIProfileServiceFacade;
    private IGroupMemberServiceFacade mIGroupMemberServiceFacade;
    private IRelationServiceFacade mIRelationServiceFacade;
    /**
     * Stays null when RelationGroupServiceFacade's constructor throws, so getRelationGroupService
     * can return null and callers must handle that.
     */
    private IRelationGroupServiceFacade mRelationGroupServiceFacade;

    /**
     * identifier and channelType are set once in the constructor and form the key pair for every
     * GlobalContainer registration made by init and initOldService.
     */
    private String identifier;
    private String channelType;

    public AMPDataSDKServiceFacade(String identifier, String channelType) {

        this.identifier = identifier;
        this.channelType = channelType;
        mConversationServiceFacade = new ConversationServiceFacade(identifier, channelType);
        mIMessageServiceFacade = new MessageServiceFacade(identifier, channelType);
        mIGroupServiceFacade = new GroupServiceFacade(identifier, channelType);
        mIProfileServiceFacade = new ProfileServiceFacade(identifier, channelType);
        mIGroupMemberServiceFacade = new GroupMemberServiceFacade(identifier, channelType);
        mIRelationServiceFacade = new RelationServiceFacade(identifier, channelType);
        // Any Throwable from this one constructor, Errors included, is caught and logged as a
        // warning with its stack trace, so the rest of the facade is still built and usable.
        try {
            mRelationGroupServiceFacade = new RelationGroupServiceFacade(identifier, channelType);
        } catch (Throwable throwable) {
            MessageLog.w(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public IConversationServiceFacade getConversationService() {
        return mConversationServiceFacade;
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return mIMessageServiceFacade;
    }

    @Override
    public IGroupServiceFacade getGroupService() {
        return mIGroupServiceFacade;
    }

    @Override
    public IGroupMemberServiceFacade getGroupMemberService() {
        return mIGroupMemberServiceFacade;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return mIProfileServiceFacade;
    }

    @Override
    public IRelationServiceFacade getRelationService() {
        return mIRelationServiceFacade;
    }

    @Override
    public IRelationGroupServiceFacade getRelationGroupService() {
        // Returns null if the relation group facade failed to construct.
        return mRelationGroupServiceFacade;
    }

    @Override
    public void init() {
        // Of the seven sub-facades only message and conversation get lifecycle calls, message
        // first; unInit stops them in the same order.
        mIMessageServiceFacade.init();
        mConversationServiceFacade.init();
        // Registration comes after both sub-facades are initialised, so a lookup by this
        // interface, identifier and channel type finds a facade that has already been started.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, channelType, this);
        //同时注册老的service
        initOldService();
    }

    @Override
    public void unInit() {
        // Logged at error level with the identifier and channel type; the other five sub-facades
        // and the old services get no teardown call here.
        MessageLog.e("AMPDataSDKServiceFacade","unInit(), identifier = " + identifier + ",channelType = " + channelType);
        mIMessageServiceFacade.unInit();
        mConversationServiceFacade.unInit();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    /**
     * 创建并注册老的service实现
     */
    public void initOldService() {
        MessageLog.e("AMPDataSDKServiceFacade", "initOldService");
        // The conversation and message old implementations get init() before they are registered;
        // the four registered below are passed in as constructed, with no init call.
        IConversationService conversationService = new ConversationServiceOldImpl(identifier, channelType);
        conversationService.init();
        GlobalContainer.getInstance().register(IConversationService.class, identifier, channelType, conversationService);
        IMessageService messageService = new MessageServiceOldImpl(identifier, channelType);
        messageService.init();
        GlobalContainer.getInstance().register(IMessageService.class, identifier, channelType, messageService);

        // Each old service is registered under its own service interface with the same identifier
        // and channel type as this facade.
        GlobalContainer.getInstance().register(IProfileService.class, identifier, channelType, new ProfileServiceOldImpl(identifier, channelType));
        GlobalContainer.getInstance().register(IGroupService.class, identifier, channelType, new GroupConversationOldImpl(identifier, channelType));
        GlobalContainer.getInstance().register(IGroupMemberService.class, identifier, channelType, new GroupMemberServiceOldImpl(identifier, channelType));
        GlobalContainer.getInstance().register(IRelationService.class, identifier, channelType, new RelationServiceOldImpl(identifier, channelType));
    }
}
