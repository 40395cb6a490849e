/*
 * Maps an expression's store record to the expression_shop table for greenDAO. EXPRESSION_ID, the
 * second column, is the primary key and PID is an ordinary column. Because the key is not at
 * position 0, readKey reads offset+1, and updateKeyAfterInsert and getKey work on expressionId.
 * Otherwise Properties ordinals, CREATE TABLE columns, 1-based bind slots and 0-based cursor
 * offsets line up as usual.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.expression.ExpressionShopEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "expression_shop": the store data of an expression, keyed by the expression id.
 */
public class ExpressionShopEntityDao extends AbstractDao<ExpressionShopEntity, Long> {

    public static final String TABLENAME = "expression_shop";

    public static class Properties {
        /**
         * Pid passes false and ExpressionId passes true as the primary-key argument, which is why
         * the key methods below use expressionId and not the first column.
         */
        public final static Property Pid = new Property(0, Long.class, "pid", false, "PID");
        public final static Property ExpressionId = new Property(1, Long.class, "expressionId", true, "EXPRESSION_ID");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    }

    public ExpressionShopEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionShopEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EXPRESSION_ID as INTEGER PRIMARY KEY aliases the SQLite rowid, so a plain INSERT with an
        // expression id that is already stored violates the key, and one with a null id gets a
        // rowid chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"expression_shop\" (\"PID\" INTEGER,\"EXPRESSION_ID\" INTEGER PRIMARY KEY,\"DESCRIPTION\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"expression_shop\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionShopEntity entity) {
        // Clearing before binding keeps a skipped null field from carrying the previous entity's
        // value into this reused statement.
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        Long expressionId = entity.expressionId;
        if (expressionId != null) {
            stmt.bindLong(2, expressionId);
        }
        String description = entity.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionShopEntity entity) {
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        Long expressionId = entity.expressionId;
        if (expressionId != null) {
            stmt.bindLong(2, expressionId);
        }
        String description = entity.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the second column, so this reads offset+1; offset+0 would return PID
        // instead.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public ExpressionShopEntity readEntity(Cursor cursor, int offset) {
        ExpressionShopEntity entity = new ExpressionShopEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionShopEntity entity, int offset) {
        // Offsets follow the CREATE TABLE order PID, EXPRESSION_ID, DESCRIPTION, not key-first.
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.expressionId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.description = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionShopEntity entity, long rowId) {
        // Because EXPRESSION_ID is the rowid alias, the returned rowId is the expression id
        // itself, e.g. inserting expression 1001 yields rowId 1001 and leaves expressionId
        // unchanged.
        entity.expressionId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ExpressionShopEntity entity) {
        // Returns null for a null entity; hasKey below has no such guard.
        return entity != null ? entity.expressionId : null;
    }

    @Override
    public boolean hasKey(ExpressionShopEntity entity) {
        return entity.expressionId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
