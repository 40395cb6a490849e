/*
 * Keeps view-map data for CC IM conversations. Unlike the BC cache, it registers listeners for
 * profile, group, conversation and relation data changes, in that order, and inherits everything
 * else.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

/**
 * Performance:IM的CC会话类型
 *
 */
public class ImCcIConversationViewMapDataCache extends AbstractIConversationViewMapDataCache {

    protected static String TAG = "viewMap:im_cc:cache";

    public ImCcIConversationViewMapDataCache(String identifier, String identifierType) {
        super(identifier, identifierType);
    }

    /**
     * CC类型会话需要监听用户、群组、会话及关系数据变更
     */
    @Override
    public void addConversationViewMapDataChangeListener() {
        addProfileDataChangeListener();
        addGroupDataChangeListener();
        addConversationDataChangeListener();
        addRelationDataChangeListener();
    }
}
