package com.taobao.message.db.dao;

import com.taobao.message.db.model.AppRelationPO;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one account's message database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationViewMapPoDaoConfig;
    private final DaoConfig messageTopicInvertedIndexPODaoConfig;
    private final DaoConfig appRelationPODaoConfig;

    private final ConversationViewMapPoDao conversationViewMapPoDao;
    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;
    private final AppRelationPODao appRelationPODao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        conversationViewMapPoDaoConfig = daoConfigMap.get(ConversationViewMapPoDao.class).clone();
        conversationViewMapPoDaoConfig.initIdentityScope(type);
        messageTopicInvertedIndexPODaoConfig = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        messageTopicInvertedIndexPODaoConfig.initIdentityScope(type);
        appRelationPODaoConfig = daoConfigMap.get(AppRelationPODao.class).clone();
        appRelationPODaoConfig.initIdentityScope(type);

        conversationViewMapPoDao = new ConversationViewMapPoDao(conversationViewMapPoDaoConfig, this);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(messageTopicInvertedIndexPODaoConfig, this);
        appRelationPODao = new AppRelationPODao(appRelationPODaoConfig, this);

        registerDao(ConversationViewMapPo.class, conversationViewMapPoDao);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
        registerDao(AppRelationPO.class, appRelationPODao);
    }

    /** Clears only the identity caches; rows in the database are untouched. */
    public void clear() {
        conversationViewMapPoDaoConfig.clearIdentityScope();
        messageTopicInvertedIndexPODaoConfig.clearIdentityScope();
        appRelationPODaoConfig.clearIdentityScope();
    }

    public ConversationViewMapPoDao getConversationViewMapPoDao() {
        return conversationViewMapPoDao;
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }

    public AppRelationPODao getAppRelationPODao() {
        return appRelationPODao;
    }
}
