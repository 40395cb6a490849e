/*
 * Ties nine greenDAO DAO classes of the message database to one schema version and hands out
 * sessions over them. The static createAllTables and dropAllTables run each DAO's table statement
 * in a fixed order against any Database and need no instance. The constructor registers each DAO
 * class with the base class, which keeps one DaoConfig per class in daoConfigMap. newSession hands
 * that map to DaoSession, which looks up every class in it, so a DAO added to the session must
 * also be registered here.
 */
package com.taobao.message.db.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the message database's DAOs (schema version 1): creates their tables and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the base class by the constructor as the version these nine tables belong to.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left alone; with false, an
        // existing table makes its create statement fail.
        ConversationViewMapPoDao.createTable(db, ifNotExists);
        MessageTopicInvertedIndexPODao.createTable(db, ifNotExists);
        AppRelationPODao.createTable(db, ifNotExists);
        ExpressionMainEntityDao.createTable(db, ifNotExists);
        ExpressionPkgMainEntityDao.createTable(db, ifNotExists);
        ExpressionPkgShopEntityDao.createTable(db, ifNotExists);
        ExpressionShopEntityDao.createTable(db, ifNotExists);
        ExpressionPkgUnionDaoEntityDao.createTable(db, ifNotExists);
        AssociationInputConfigPODao.createTable(db, ifNotExists);
    }

    /** Drops the tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConversationViewMapPoDao.dropTable(db, ifExists);
        MessageTopicInvertedIndexPODao.dropTable(db, ifExists);
        AppRelationPODao.dropTable(db, ifExists);
        ExpressionMainEntityDao.dropTable(db, ifExists);
        ExpressionPkgMainEntityDao.dropTable(db, ifExists);
        ExpressionPkgShopEntityDao.dropTable(db, ifExists);
        ExpressionShopEntityDao.dropTable(db, ifExists);
        ExpressionPkgUnionDaoEntityDao.dropTable(db, ifExists);
        AssociationInputConfigPODao.dropTable(db, ifExists);
    }

    /**
     * Wraps the raw Android SQLiteDatabase in greenDAO's StandardDatabase adapter and delegates to
     * the Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConversationViewMapPoDao.class);
        registerDaoClass(MessageTopicInvertedIndexPODao.class);
        registerDaoClass(AppRelationPODao.class);
        registerDaoClass(ExpressionMainEntityDao.class);
        registerDaoClass(ExpressionPkgMainEntityDao.class);
        registerDaoClass(ExpressionPkgShopEntityDao.class);
        registerDaoClass(ExpressionShopEntityDao.class);
        registerDaoClass(ExpressionPkgUnionDaoEntityDao.class);
        registerDaoClass(AssociationInputConfigPODao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session gets a per-session identity scope, so entities loaded through one
        // session are cached in that session only.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
