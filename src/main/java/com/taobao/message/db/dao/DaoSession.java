package com.taobao.message.db.dao;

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

    private final ConversationViewMapPoDao conversationViewMapPoDao;
    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        conversationViewMapPoDaoConfig = daoConfigMap.get(ConversationViewMapPoDao.class).clone();
        conversationViewMapPoDaoConfig.initIdentityScope(type);
        messageTopicInvertedIndexPODaoConfig = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        messageTopicInvertedIndexPODaoConfig.initIdentityScope(type);

        conversationViewMapPoDao = new ConversationViewMapPoDao(conversationViewMapPoDaoConfig, this);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(messageTopicInvertedIndexPODaoConfig, this);

        registerDao(ConversationViewMapPo.class, conversationViewMapPoDao);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
    }

    /** Clears only the identity caches; rows in the database are untouched. */
    public void clear() {
        conversationViewMapPoDaoConfig.clearIdentityScope();
        messageTopicInvertedIndexPODaoConfig.clearIdentityScope();
    }

    public ConversationViewMapPoDao getConversationViewMapPoDao() {
        return conversationViewMapPoDao;
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }
}
