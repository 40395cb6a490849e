/*
 * Deprecated contract for an aggregate that hands out seven sub-service facades for one identifier
 * and channel type. It adds init and unInit from IDataSDKLifecycle and identifier access from
 * IdentifierSupport. AMPDataSDKServiceFacade registers itself in GlobalContainer under this
 * interface type.
 */
package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.tools.support.IdentifierSupport;

@Deprecated
public interface IDataSDKServiceFacade extends IDataSDKLifecycle, IdentifierSupport {
    IConversationServiceFacade getConversationService();
    IMessageServiceFacade getMessageService();
    IGroupServiceFacade getGroupService();
    IGroupMemberServiceFacade getGroupMemberService();
    IProfileServiceFacade getProfileService();
    IRelationServiceFacade getRelationService();
    /**
     * In AMPDataSDKServiceFacade this can return null when that facade failed to construct.
     */
    IRelationGroupServiceFacade getRelationGroupService();
}
