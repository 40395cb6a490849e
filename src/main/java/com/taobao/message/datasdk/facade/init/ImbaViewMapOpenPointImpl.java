/*
 * Supplies the view-map open points for the Imba channel. There are three built-in message
 * providers and three built-in conversation providers, each created from the identifier, the
 * channel type and account values. Providers registered in DataOpenPointManager for the same
 * identifier and channel type are appended after them. As in the other subclasses, each list is
 * filled only while it is empty, which happens during the base constructor.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationLastMessageViewMapImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImbaIConversationViewMapDataCache;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImbaIConversationViewMapProfileImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.ImbaMessageProfileOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.ImbaReadStatusMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.MessageDirectionOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;

import java.util.List;

public class ImbaViewMapOpenPointImpl extends BaseViewMapOpenPointImpl {

    public ImbaViewMapOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        // Built-in order is profile, read status, direction; the registered extras follow, and a
        // null lookup leaves only these three.
        if (mIMessageViewMapOpenPoints.size() == 0) {
            mIMessageViewMapOpenPoints.add(new ImbaMessageProfileOpenPoint(identifier, channelType, "" + mAccount.getUserId(), "" + mAccount.getTargetType()));
            mIMessageViewMapOpenPoints.add(new ImbaReadStatusMessageViewMapOpenPoint(identifier, channelType));
            // Needs only the account's user id and target type, as strings.
            mIMessageViewMapOpenPoints.add(new MessageDirectionOpenPoint("" + mAccount.getUserId(), "" + mAccount.getTargetType()));
            List<IMessageViewMapOpenPoint> iMessageViewMapOpenPoints = getIMessageViewMapOpenPointProviders(identifier, channelType);
            if (iMessageViewMapOpenPoints != null) {
                mIMessageViewMapOpenPoints.addAll(iMessageViewMapOpenPoints);
            }
        }
        return mIMessageViewMapOpenPoints;
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        // Conversation order is data cache, last message, profile; the lookup result is appended
        // only when it is non-null and non-empty.
        if (mIConversationViewMapOpenPointList.size() == 0) {
            mIConversationViewMapOpenPointList.add(new ImbaIConversationViewMapDataCache(identifier, channelType));
            // Receives the user id as a string, e.g. "" + 1001 gives "1001".
            mIConversationViewMapOpenPointList.add(new ConversationLastMessageViewMapImpl(identifier, channelType, "" + mAccount.getUserId()));
            mIConversationViewMapOpenPointList.add(new ImbaIConversationViewMapProfileImpl(identifier, channelType));
            List<IConversationViewMapOpenPoint> iConversationViewMapOpenPointList = getIConversationViewMapOpenPointProviderList(identifier, channelType);
            if (iConversationViewMapOpenPointList != null && iConversationViewMapOpenPointList.size() > 0) {
                mIConversationViewMapOpenPointList.addAll(iConversationViewMapOpenPointList);
            }
        }
        return mIConversationViewMapOpenPointList;
    }
}
