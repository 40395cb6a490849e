/*
 * Builds one instance of each of the nine message-database DAOs for a session and maps each entity
 * class to its DAO. The constructor takes the DaoConfig that DaoMaster prepared for each DAO
 * class, clones it, and gives the clone an identity scope of the requested type. Caches therefore
 * belong to one session, while the table and column data in the master's configs stay shared. The
 * DAOs get the session as a back reference, and registerDao lets the base class find a DAO from an
 * entity class in its generic operations.
 */
package com.taobao.message.db.dao;

import com.taobao.message.db.model.AppRelationPO;
import com.taobao.message.db.model.AssociationInputConfigPO;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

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

    /**
     * Per-session clones of the master's configs; each holds this session's identity scope, which
     * clear empties.
     */
    private final DaoConfig conversationViewMapPoDaoConfig;
    private final DaoConfig messageTopicInvertedIndexPODaoConfig;
    private final DaoConfig appRelationPODaoConfig;
    private final DaoConfig expressionMainEntityDaoConfig;
    private final DaoConfig expressionPkgMainEntityDaoConfig;
    private final DaoConfig expressionPkgShopEntityDaoConfig;
    private final DaoConfig expressionShopEntityDaoConfig;
    private final DaoConfig expressionPkgUnionDaoEntityDaoConfig;
    private final DaoConfig associationInputConfigPODaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so every caller of one
     * session shares the same DAO objects.
     */
    private final ConversationViewMapPoDao conversationViewMapPoDao;
    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;
    private final AppRelationPODao appRelationPODao;
    private final ExpressionMainEntityDao expressionMainEntityDao;
    private final ExpressionPkgMainEntityDao expressionPkgMainEntityDao;
    private final ExpressionPkgShopEntityDao expressionPkgShopEntityDao;
    private final ExpressionShopEntityDao expressionShopEntityDao;
    private final ExpressionPkgUnionDaoEntityDao expressionPkgUnionDaoEntityDao;
    private final AssociationInputConfigPODao associationInputConfigPODao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base class keeps the database for its generic entity and transaction helpers.
        super(db);

        // get returns null for a DAO class DaoMaster did not register, and clone then throws
        // NullPointerException; cloning lets this session set its own identity scope without
        // changing the master's config.
        conversationViewMapPoDaoConfig = daoConfigMap.get(ConversationViewMapPoDao.class).clone();
        // IdentityScopeType.None leaves the config with no cache; Session creates one that maps
        // keys to entities already loaded, so two loads of the same row return the same object.
        conversationViewMapPoDaoConfig.initIdentityScope(type);
        messageTopicInvertedIndexPODaoConfig = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        messageTopicInvertedIndexPODaoConfig.initIdentityScope(type);
        appRelationPODaoConfig = daoConfigMap.get(AppRelationPODao.class).clone();
        appRelationPODaoConfig.initIdentityScope(type);
        expressionMainEntityDaoConfig = daoConfigMap.get(ExpressionMainEntityDao.class).clone();
        expressionMainEntityDaoConfig.initIdentityScope(type);
        expressionPkgMainEntityDaoConfig = daoConfigMap.get(ExpressionPkgMainEntityDao.class).clone();
        expressionPkgMainEntityDaoConfig.initIdentityScope(type);
        expressionPkgShopEntityDaoConfig = daoConfigMap.get(ExpressionPkgShopEntityDao.class).clone();
        expressionPkgShopEntityDaoConfig.initIdentityScope(type);
        expressionShopEntityDaoConfig = daoConfigMap.get(ExpressionShopEntityDao.class).clone();
        expressionShopEntityDaoConfig.initIdentityScope(type);
        expressionPkgUnionDaoEntityDaoConfig = daoConfigMap.get(ExpressionPkgUnionDaoEntityDao.class).clone();
        expressionPkgUnionDaoEntityDaoConfig.initIdentityScope(type);
        associationInputConfigPODaoConfig = daoConfigMap.get(AssociationInputConfigPODao.class).clone();
        associationInputConfigPODaoConfig.initIdentityScope(type);

        // Configs must be complete before this step, because each DAO reads its table data and
        // identity scope from its config when it is built.
        conversationViewMapPoDao = new ConversationViewMapPoDao(conversationViewMapPoDaoConfig, this);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(messageTopicInvertedIndexPODaoConfig, this);
        appRelationPODao = new AppRelationPODao(appRelationPODaoConfig, this);
        expressionMainEntityDao = new ExpressionMainEntityDao(expressionMainEntityDaoConfig, this);
        expressionPkgMainEntityDao = new ExpressionPkgMainEntityDao(expressionPkgMainEntityDaoConfig, this);
        expressionPkgShopEntityDao = new ExpressionPkgShopEntityDao(expressionPkgShopEntityDaoConfig, this);
        expressionShopEntityDao = new ExpressionShopEntityDao(expressionShopEntityDaoConfig, this);
        expressionPkgUnionDaoEntityDao = new ExpressionPkgUnionDaoEntityDao(expressionPkgUnionDaoEntityDaoConfig, this);
        associationInputConfigPODao = new AssociationInputConfigPODao(associationInputConfigPODaoConfig, this);

        // Keyed by entity class rather than DAO class, so the base class can route a call given
        // only an entity or its class to the right DAO.
        registerDao(ConversationViewMapPo.class, conversationViewMapPoDao);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
        registerDao(AppRelationPO.class, appRelationPODao);
        registerDao(ExpressionMainEntity.class, expressionMainEntityDao);
        registerDao(ExpressionPkgMainEntity.class, expressionPkgMainEntityDao);
        registerDao(ExpressionPkgShopEntity.class, expressionPkgShopEntityDao);
        registerDao(ExpressionShopEntity.class, expressionShopEntityDao);
        registerDao(ExpressionPkgUnionDaoEntity.class, expressionPkgUnionDaoEntityDao);
        registerDao(AssociationInputConfigPO.class, associationInputConfigPODao);
    }

    /** Clears only the identity caches; rows in the database are untouched. */
    public void clear() {
        // Drops every cached entity reference, so later loads build new objects; entities already
        // handed out keep their values but are no longer the cached copies.
        conversationViewMapPoDaoConfig.clearIdentityScope();
        messageTopicInvertedIndexPODaoConfig.clearIdentityScope();
        appRelationPODaoConfig.clearIdentityScope();
        expressionMainEntityDaoConfig.clearIdentityScope();
        expressionPkgMainEntityDaoConfig.clearIdentityScope();
        expressionPkgShopEntityDaoConfig.clearIdentityScope();
        expressionShopEntityDaoConfig.clearIdentityScope();
        expressionPkgUnionDaoEntityDaoConfig.clearIdentityScope();
        associationInputConfigPODaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO made in the constructor; none creates a new one.
     */
    public ConversationViewMapPoDao getConversationViewMapPoDao() {
        return conversationViewMapPoDao;
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }

    public AppRelationPODao getAppRelationPODao() {
        return appRelationPODao;
    }

    public ExpressionMainEntityDao getExpressionMainEntityDao() {
        return expressionMainEntityDao;
    }

    public ExpressionPkgMainEntityDao getExpressionPkgMainEntityDao() {
        return expressionPkgMainEntityDao;
    }

    public ExpressionPkgShopEntityDao getExpressionPkgShopEntityDao() {
        return expressionPkgShopEntityDao;
    }

    public ExpressionShopEntityDao getExpressionShopEntityDao() {
        return expressionShopEntityDao;
    }

    public ExpressionPkgUnionDaoEntityDao getExpressionPkgUnionDaoEntityDao() {
        return expressionPkgUnionDaoEntityDao;
    }

    public AssociationInputConfigPODao getAssociationInputConfigPODao() {
        return associationInputConfigPODao;
    }
}
