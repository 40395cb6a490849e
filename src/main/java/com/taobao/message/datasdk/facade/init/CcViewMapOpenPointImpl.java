/*
 * Supplies the view-map open points for the Cc channel, adding group-aware providers to the kind
 * of set the other channels use. The message getter also registers its GroupMemberOpenPoint in
 * GlobalContainer under the identifier and channel type, so the instance placed in the list is the
 * same one other code can fetch from the container. Each list is filled only while it is empty, so
 * the first call from the base constructor builds it and later calls return the same list.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationLastMessageViewMapImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationLikeMessageViewMapImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationSpecialSummaryImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImCcIConversationViewMapDataCache;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImGroupIConversationViewMapProfileImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImIConversationViewMapProfileImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.CCMessageProfileOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.CCMessageRelationOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.GroupMemberOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.MessageDirectionOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.List;

public class CcViewMapOpenPointImpl extends BaseViewMapOpenPointImpl{
    public CcViewMapOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        // Registration sits inside the empty check, so it happens once per instance, at
        // construction; a second instance for the same identifier and channel type calls register
        // again with its own object.
        if(mIMessageViewMapOpenPoints.size() == 0){
            GroupMemberOpenPoint groupMemberOpenPoint = new GroupMemberOpenPoint(identifier, channelType, ""+mAccount.getUserId(), ""+mAccount.getTargetType());
            GlobalContainer.getInstance().register(GroupMemberOpenPoint.class, identifier, channelType, groupMemberOpenPoint);
            // Resulting order is direction, relation, profile, group member, then the providers
            // registered for this identifier and channel type.
            mIMessageViewMapOpenPoints.add(new MessageDirectionOpenPoint(""+mAccount.getUserId(), ""+mAccount.getTargetType()));
            mIMessageViewMapOpenPoints.add(new CCMessageRelationOpenPoint(identifier, channelType));
            mIMessageViewMapOpenPoints.add(new CCMessageProfileOpenPoint(identifier, channelType, ""+mAccount.getUserId(), ""+mAccount.getTargetType()));
            mIMessageViewMapOpenPoints.add(groupMemberOpenPoint);
            List<IMessageViewMapOpenPoint> iMessageViewMapOpenPointList = getIMessageViewMapOpenPointProviders(identifier, channelType);
            if(iMessageViewMapOpenPointList != null)
                mIMessageViewMapOpenPoints.addAll(iMessageViewMapOpenPointList);
        }
        return mIMessageViewMapOpenPoints;
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        // Six built-ins in fixed order: data cache, last message, profile, group profile, special
        // summary, like message. Registered extras follow only when the lookup returns a non-empty
        // list.
        if(mIConversationViewMapOpenPointList.size() == 0){
            mIConversationViewMapOpenPointList.add(new ImCcIConversationViewMapDataCache(identifier, channelType));
            mIConversationViewMapOpenPointList.add(new ConversationLastMessageViewMapImpl(identifier, channelType, ""+mAccount.getUserId()));
            mIConversationViewMapOpenPointList.add(new ImIConversationViewMapProfileImpl(identifier, channelType));
            mIConversationViewMapOpenPointList.add(new ImGroupIConversationViewMapProfileImpl(identifier, channelType, ""+mAccount.getUserId()));
            mIConversationViewMapOpenPointList.add(new ConversationSpecialSummaryImpl(""+mAccount.getUserId(), mAccount.nick()));
            mIConversationViewMapOpenPointList.add(new ConversationLikeMessageViewMapImpl());
            List<IConversationViewMapOpenPoint> iConversationViewMapOpenPointList = getIConversationViewMapOpenPointProviderList(identifier, channelType);
            if(iConversationViewMapOpenPointList != null && iConversationViewMapOpenPointList.size() > 0)
                mIConversationViewMapOpenPointList.addAll(iConversationViewMapOpenPointList);
        }
        return mIConversationViewMapOpenPointList;
    }
}
