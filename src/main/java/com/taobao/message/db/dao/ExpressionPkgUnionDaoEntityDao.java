/*
 * Stores string key/value pairs in the expression_pkg_union table under a surrogate numeric id,
 * following the greenDAO AbstractDao contract. Column positions are shared by Properties,
 * createTable, bindValues (1-based slots) and readEntity (0-based offsets), so they must stay in
 * step. The id is the primary key and is filled from the rowid after an insert by
 * updateKeyAfterInsert.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "expression_pkg_union": values of the expression store kept under a key (the user's package list as JSON).
 */
public class ExpressionPkgUnionDaoEntityDao extends AbstractDao<ExpressionPkgUnionDaoEntity, Long> {

    public static final String TABLENAME = "expression_pkg_union";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public ExpressionPkgUnionDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgUnionDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any ever used in the table, so an id
        // is not reused after its row is deleted; KEY has no UNIQUE constraint, so the table
        // itself allows several rows with the same key.
        db.execSQL("CREATE TABLE " + constraint + "\"expression_pkg_union\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\"KEY\" TEXT,\"VALUE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"expression_pkg_union\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        // Clears earlier bindings so a null key or value, which is skipped below, is written as
        // SQL NULL and not as a value left from the last entity bound to this reused statement.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.key;
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot; a new column must be added to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgUnionDaoEntity entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.key;
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.value;
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgUnionDaoEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgUnionDaoEntity entity = new ExpressionPkgUnionDaoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgUnionDaoEntity entity, int offset) {
        // Offsets 0, 1 and 2 follow the CREATE TABLE order ID, KEY, VALUE, each counted from
        // offset, the position of this entity's first column in the cursor.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgUnionDaoEntity entity, long rowId) {
        // Stores the generated rowid as the entity's id, so an entity inserted with a null id
        // carries its new key afterwards, e.g. id 1 for the first row ever inserted into the
        // table.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgUnionDaoEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ExpressionPkgUnionDaoEntity entity) {
        // Dereferences entity, so unlike getKey this must not be passed null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
