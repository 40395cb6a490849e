/*
 * Maps ExpressionPkgMainEntity objects to rows of the expression_pkg_main table through greenDAO's
 * AbstractDao, using the PID column as the Long key. Fields are accessed directly on the entity
 * and no indexes are created. The eight columns keep one order across Properties, CREATE TABLE,
 * bind slots and cursor offsets, so a column change touches all four.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "expression_pkg_main": the stored expression packages, keyed by the package id.
 */
public class ExpressionPkgMainEntityDao extends AbstractDao<ExpressionPkgMainEntity, Long> {

    /**
     * The SQL strings below repeat this name as literals.
     */
    public static final String TABLENAME = "expression_pkg_main";

    /**
     * Here Pid, ordinal 0, is the primary key, so the key methods below read and write pid rather
     * than a field named id. ExpressionCount and Status are nullable Integers.
     */
    public static class Properties {
        public final static Property Pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property LogoUrl = new Property(3, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property RoamId = new Property(4, String.class, "roamId", false, "ROAM_ID");
        public final static Property ExpressionCount = new Property(5, Integer.class, "expressionCount", false, "EXPRESSION_COUNT");
        public final static Property ModifyTime = new Property(6, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
    }

    public ExpressionPkgMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PID is INTEGER PRIMARY KEY AUTOINCREMENT: binding NULL to it lets SQLite assign the next
        // id. A package inserted with its pid already set keeps that value, and a plain insert of
        // a pid already in the table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"expression_pkg_main\" (\"PID\" INTEGER PRIMARY KEY AUTOINCREMENT,\"USER_ID\" TEXT,\"NAME\" TEXT,\"LOGO_URL\" TEXT,\"ROAM_ID\" TEXT,\"EXPRESSION_COUNT\" INTEGER,\"MODIFY_TIME\" INTEGER,\"STATUS\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"expression_pkg_main\"");
    }

    /**
     * Slot n holds the column of ordinal n - 1: USER_ID goes to slot 2, STATUS to slot 8. Clearing
     * first keeps a previous entity's values out of slots skipped for null fields, which then stay
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgMainEntity entity) {
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logoUrl = entity.logoUrl;
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
        String roamId = entity.roamId;
        if (roamId != null) {
            stmt.bindString(5, roamId);
        }
        Integer expressionCount = entity.expressionCount;
        if (expressionCount != null) {
            stmt.bindLong(6, expressionCount);
        }
        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(7, modifyTime);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; both must bind the same slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgMainEntity entity) {
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String logoUrl = entity.logoUrl;
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
        String roamId = entity.roamId;
        if (roamId != null) {
            stmt.bindString(5, roamId);
        }
        Integer expressionCount = entity.expressionCount;
        if (expressionCount != null) {
            stmt.bindLong(6, expressionCount);
        }
        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(7, modifyTime);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, the entity's first column; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Allocates an entity and fills it through the overload below.
     */
    @Override
    public ExpressionPkgMainEntity readEntity(Cursor cursor, int offset) {
        ExpressionPkgMainEntity entity = new ExpressionPkgMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Column i is read at offset + i, for example ROAM_ID at offset + 4. Each read sits behind an
     * isNull check, so NULL maps to a null field.
     */
    @Override
    public void readEntity(Cursor cursor, ExpressionPkgMainEntity entity, int offset) {
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.logoUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.roamId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.expressionCount = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.modifyTime = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.status = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
    }

    /**
     * Copies the row id from the insert into pid, so the entity can then be updated or deleted by
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgMainEntity entity, long rowId) {
        entity.pid = rowId;
        return rowId;
    }

    /**
     * Null-safe, unlike hasKey, which throws on a null entity.
     */
    @Override
    public Long getKey(ExpressionPkgMainEntity entity) {
        return entity != null ? entity.pid : null;
    }

    @Override
    public boolean hasKey(ExpressionPkgMainEntity entity) {
        return entity.pid != null;
    }

    /**
     * Allows greenDAO to update stored rows of this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
