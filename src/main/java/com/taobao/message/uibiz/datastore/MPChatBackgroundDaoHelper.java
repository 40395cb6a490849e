/*
 * Reads and writes chat background rows through a greenDAO session that DatabaseManager supplies
 * for the identifier given at construction, converting between the stored ChatBackgroundPO and the
 * MPChatBackground model. Every public method fetches the session afresh and, logging the case,
 * returns null or does nothing when the session is null. Insert and update first look up an
 * existing row by targetId and bizType and copy its id onto the new entity, so the write lands on
 * that row. The list query orders rows by LastUpdateTime, newest first, and filters on neither
 * targetId nor bizType.
 */
package com.taobao.message.uibiz.datastore;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ChatBackgroundPODao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.ChatBackgroundPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Data access for chat background rows in the database selected by identifier. Single-row lookups,
 * updates and deletes match on targetId plus the bizType given at construction, and the rows it
 * writes take that same bizType.
 */
public class MPChatBackgroundDaoHelper {
    private static final String TAG = "MPChatBackgroundDaoHelper";
    /**
     * Selects which database DatabaseManager hands out a session for; it is fixed for the helper's
     * lifetime.
     */
    private final String identifier;
    /**
     * Written into every stored row by convertDOToPO and used as the second key next to targetId;
     * the model's identifierType is never read when writing.
     */
    private final String bizType;

    public MPChatBackgroundDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * get ChatBg List
     *
     * @param limits how many items return
     */
    public List<MPChatBackground> queryConfigs(int limits) {
        // A null session leads to a null result rather than an empty list, so callers must handle
        // both null and empty.
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfigs: daoSession is null");
            return null;
        }
        ChatBackgroundPODao dao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> builder = dao.queryBuilder();
        // Newest first: with limits 3 and rows updated at times 10, 30 and 20, the list holds the
        // rows at 30, 20 and 10.
        builder.orderDesc(ChatBackgroundPODao.Properties.LastUpdateTime);
        builder = builder.limit(limits);
        List<ChatBackgroundPO> chatBackgroundPOList = builder.list();
        if (chatBackgroundPOList == null) {
            return null;
        }
        List<MPChatBackground> results = new ArrayList<>(chatBackgroundPOList.size());
        // Rows are converted in query order, so the results keep the newest-first order.
        for (ChatBackgroundPO po : chatBackgroundPOList) {
            results.add(convertPOToDO(po));
        }
        return results;
    }

    /**
     * get ChatBg object
     *
     * @param targetId targetId
     * @return chat Bg object
     */
    public MPChatBackground queryConfig(String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfig: daoSession is null");
            return null;
        }
        ChatBackgroundPODao dao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> builder = dao.queryBuilder();
        builder = builder.where(ChatBackgroundPODao.Properties.TargetId.eq(targetId));
        builder = builder.where(ChatBackgroundPODao.Properties.BizType.eq(bizType));
        // unique() gives null when no row matches; if more than one row shares the targetId and
        // bizType, greenDAO throws instead of picking one.
        ChatBackgroundPO po = builder.unique();
        if (po == null) {
            return null;
        }
        return convertPOToDO(po);
    }

    /**
     * update Chat Background
     *
     * @param chatBg chat background configs
     */
    public void updateChatBg(MPChatBackground chatBg) {
        if (chatBg == null) {
            MessageLog.e(TAG, "updateChatBg: MPChatBackground is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao dao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> builder = dao.queryBuilder();
        builder = builder.where(ChatBackgroundPODao.Properties.TargetId.eq(chatBg.getTargetId()));
        builder = builder.where(ChatBackgroundPODao.Properties.BizType.eq(bizType));
        // The existing row is fetched only for its primary key, because update writes by key and a
        // freshly converted entity carries no id.
        ChatBackgroundPO old = builder.unique();
        ChatBackgroundPO po = convertDOToPO(chatBg);
        if (old != null) {
            // With the id copied, the write overwrites that row's imageUrl, intervalTime and
            // lastUpdateTime with the model's values.
            po.setId(old.getId());
        }
        dao.update(po);
    }

    /**
     * delete chat background
     *
     * @param targetId targetId as the key;
     */
    public void deleteChatBg(String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao dao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> builder = dao.queryBuilder();
        builder = builder.where(ChatBackgroundPODao.Properties.TargetId.eq(targetId));
        builder = builder.where(ChatBackgroundPODao.Properties.BizType.eq(bizType));
        // The delete runs directly in SQL; entities already cached in the session's identity scope
        // stay attached and are not removed from it.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * insert ChatBg
     * @param chatBg chat background object
     */
    public void insertChatBg(MPChatBackground chatBg) {
        if (chatBg == null) {
            MessageLog.e(TAG, "insertChatBg: MPChatBackground is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "insertChatBg: daoSession is null");
            return;
        }
        ChatBackgroundPODao dao = daoSession.getChatBackgroundPODao();
        QueryBuilder<ChatBackgroundPO> builder = dao.queryBuilder();
        builder = builder.where(ChatBackgroundPODao.Properties.TargetId.eq(chatBg.getTargetId()));
        builder = builder.where(ChatBackgroundPODao.Properties.BizType.eq(bizType));
        // Reading the stored row first lets repeated inserts for the same targetId reuse one row.
        ChatBackgroundPO old = builder.unique();
        ChatBackgroundPO po = convertDOToPO(chatBg);
        if (old != null) {
            // With the old id set, insertOrReplace overwrites that row; without one, the id stays
            // unset and a new row is inserted.
            po.setId(old.getId());
        }
        dao.insertOrReplace(po);
    }

    /**
     * Building DatabaseObject to data object.
     */
    private MPChatBackground convertPOToDO(ChatBackgroundPO po) {
        MPChatBackground chatBg = new MPChatBackground();
        // The stored bizType becomes the model's identifierType, the reverse of convertDOToPO
        // writing the helper's bizType.
        chatBg.setIdentifierType(po.getBizType());
        // The model's backImageUrl maps to the row's imageUrl column; convertDOToPO maps it back
        // the same way.
        chatBg.setBackImageUrl(po.getImageUrl());
        chatBg.setTargetId(po.getTargetId());
        chatBg.setIntervalTime(po.getIntervalTime());
        chatBg.setLastUpdateTime(po.getLastUpdateTime());
        return chatBg;
    }

    /**
     * Building data object to DatabaseObject.
     * @param chatBg data object
     * @return DatabaseObject
     */
    private ChatBackgroundPO convertDOToPO(MPChatBackground chatBg) {
        ChatBackgroundPO chatBackground = new ChatBackgroundPO();
        // bizType comes from the helper, not from the model, so a model's identifierType never
        // reaches the database.
        chatBackground.setBizType(bizType);
        chatBackground.setImageUrl(chatBg.getBackImageUrl());
        chatBackground.setTargetId(chatBg.getTargetId());
        chatBackground.setIntervalTime(chatBg.getIntervalTime());
        chatBackground.setLastUpdateTime(chatBg.getLastUpdateTime());
        return chatBackground;
    }
}
