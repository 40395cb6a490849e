/*
 * Supplies the view-map open points for the Bc channel. Each list holds a fixed set of providers
 * built from the identifier, the channel type and the account's user id, target type and nick,
 * followed by any providers registered for the same identifier and channel type. Both getters fill
 * their shared list only while it is empty, so the first call, made from the base constructor,
 * builds it and later calls return that same list.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationLastMessageViewMapImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ConversationSpecialSummaryImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImBcIConversationViewMapDataCache;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.conv.ImIConversationViewMapProfileImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.BCCustomReportMessageImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.ImBcMessageProfileOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;

import java.util.List;

public class BcViewMapOpenPointImpl extends BaseViewMapOpenPointImpl {

    public BcViewMapOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        // Emptiness is the only guard, so the built-in providers are created once per instance;
        // the report provider comes before the profile provider, and registered extras always come
        // last.
        if (mIMessageViewMapOpenPoints.size() == 0) {
            mIMessageViewMapOpenPoints.add(new BCCustomReportMessageImpl(identifier, channelType));
            // Ids are turned into strings by concatenation, e.g. a user id of 1001 becomes "1001".
            mIMessageViewMapOpenPoints.add(new ImBcMessageProfileOpenPoint(identifier, channelType, "" + mAccount.getUserId(), "" + mAccount.getTargetType()));
            List<IMessageViewMapOpenPoint> iMessageViewMapOpenPointList = getIMessageViewMapOpenPointProviders(identifier, channelType);
            if (iMessageViewMapOpenPointList != null) {
                mIMessageViewMapOpenPoints.addAll(iMessageViewMapOpenPointList);
            }
        }
        return mIMessageViewMapOpenPoints;
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        if (mIConversationViewMapOpenPointList.size() == 0) {
            // Order here is the order of the returned list: data cache, last message, profile,
            // special summary, then registered extras.
            mIConversationViewMapOpenPointList.add(new ImBcIConversationViewMapDataCache(identifier, channelType));
            mIConversationViewMapOpenPointList.add(new ConversationLastMessageViewMapImpl(identifier, channelType, "" + mAccount.getUserId()));
            mIConversationViewMapOpenPointList.add(new ImIConversationViewMapProfileImpl(identifier, channelType));
            mIConversationViewMapOpenPointList.add(new ConversationSpecialSummaryImpl("" + mAccount.getUserId(), mAccount.nick()));
            List<IConversationViewMapOpenPoint> iConversationViewMapOpenPointList = getIConversationViewMapOpenPointProviderList(identifier, channelType);
            // A null or empty lookup result leaves only the four built-ins.
            if (iConversationViewMapOpenPointList != null && iConversationViewMapOpenPointList.size() > 0) {
                mIConversationViewMapOpenPointList.addAll(iConversationViewMapOpenPointList);
            }
        }
        return mIConversationViewMapOpenPointList;
    }
}
