/*
 * Base for data SDK facades. It stores the identifier and channel type given to its constructor
 * and returns them from getIdentifier and getType, while every service getter returns null.
 * Subclasses override only the getters for services they provide, so callers must treat a null
 * service as absent.
 */
package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;

public abstract class AbsABDataSDKServiceFacade implements IDataSDKServiceFacade {

    private static final String TAG = "AbsABDataSDKServiceFacade";

    /**
     * Protected and non-final, so subclasses may read or replace these values; the getters return
     * whatever is current.
     */
    protected String identifier;
    protected String channelType;

    protected AbsABDataSDKServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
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
     * Null here means no conversation service. ShopGuideProfileServiceImpl, for one, checks the
     * profile getter's result for null before using it.
     */
    @Override
    public IConversationServiceFacade getConversationService() {
        return null;
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return null;
    }

    @Override
    public IGroupServiceFacade getGroupService() {
        return null;
    }

    @Override
    public IGroupMemberServiceFacade getGroupMemberService() {
        return null;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return null;
    }

    @Override
    public IRelationServiceFacade getRelationService() {
        return null;
    }
}
