/*
 * Tells a cache base class which identifiers to load. Each input identifier is copied with the
 * same target and bizType but a swapped entity type, and only the profile data change listener is
 * registered.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取info data 数据cache列表.
 *
 */
public class ImbaIConversationViewMapDataCache extends AbstractIConversationViewMapDataCache {

    protected static final String TAG = "viewMap:imba:cache";

    public ImbaIConversationViewMapDataCache(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    protected List<ConversationIdentifier> addConversationIdentifierList(List<ConversationIdentifier> conversationIdentifierList) {
        List<ConversationIdentifier> users = new ArrayList<>();
        for (ConversationIdentifier conversationIdentifier : conversationIdentifierList) {
            ConversationIdentifier user = new ConversationIdentifier();
            user.setTarget(conversationIdentifier.getTarget());
            user.setBizType(conversationIdentifier.getBizType());
            if (TextUtils.equals(conversationIdentifier.getEntityType(), "PU")) {
                user.setEntityType("UU");
            } else {
                user.setEntityType("PU");
            }
            user.getCreateContext().put("CreateIfNotExist", 0);
            users.add(user);
        }
        return users;
    }

    @Override
    public void addConversationViewMapDataChangeListener() {
        addProfileDataChangeListener();
    }
}
