/*
 * Maps ExpressionMainEntity objects to rows of the expression_main table through greenDAO's
 * AbstractDao, keyed by a Long in the ID column. Unlike ConversationViewMapPoDao, it reads and
 * writes the entity's fields directly instead of through getters and setters, and it creates no
 * indexes. Properties, the CREATE TABLE column list, the bind slots and the cursor offsets all
 * cover the same 11 columns in the same order, and they must change together.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.expression.ExpressionMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "expression_main": the stored expressions, one row each, keyed by a generated id.
 */
public class ExpressionMainEntityDao extends AbstractDao<ExpressionMainEntity, Long> {

    /**
     * createTable and dropTable spell this name out again as literals.
     */
    public static final String TABLENAME = "expression_main";

    /**
     * Each entry gives ordinal, Java type, field name, key flag and column name; the key column
     * here is named ID, not _id. Width, Height and Status are Integer, and Pid and ModifyTime are
     * Long, so each may be null.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Pid = new Property(1, Long.class, "pid", false, "PID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PreviewPath = new Property(3, String.class, "previewPath", false, "PREVIEW_PATH");
        public final static Property DynamicPath = new Property(4, String.class, "dynamicPath", false, "DYNAMIC_PATH");
        public final static Property MineType = new Property(5, String.class, "mineType", false, "MINE_TYPE");
        public final static Property Md5 = new Property(6, String.class, "md5", false, "MD5");
        public final static Property Width = new Property(7, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(8, Integer.class, "height", false, "HEIGHT");
        public final static Property ModifyTime = new Property(9, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
    }

    public ExpressionMainEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column is nullable, including ID. An insert that binds NULL to ID gets a row id
        // chosen by SQLite, and AUTOINCREMENT keeps ids from being reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"expression_main\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\"PID\" INTEGER,\"NAME\" TEXT,\"PREVIEW_PATH\" TEXT,\"DYNAMIC_PATH\" TEXT,\"MINE_TYPE\" TEXT,\"MD5\" TEXT,\"WIDTH\" INTEGER,\"HEIGHT\" INTEGER,\"MODIFY_TIME\" INTEGER,\"STATUS\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"expression_main\"");
    }

    /**
     * Slots are 1-based, one above each ordinal: PID, ordinal 1, binds to slot 2, and STATUS,
     * ordinal 10, to slot 11. Bindings are cleared first so a slot skipped for a null field does
     * not inherit the previous entity's value. Integer fields go through bindLong, which widens
     * them to long.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionMainEntity entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String previewPath = entity.previewPath;
        if (previewPath != null) {
            stmt.bindString(4, previewPath);
        }
        String dynamicPath = entity.dynamicPath;
        if (dynamicPath != null) {
            stmt.bindString(5, dynamicPath);
        }
        String mineType = entity.mineType;
        if (mineType != null) {
            stmt.bindString(6, mineType);
        }
        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        Integer width = entity.width;
        if (width != null) {
            stmt.bindLong(8, width);
        }
        Integer height = entity.height;
        if (height != null) {
            stmt.bindLong(9, height);
        }
        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(10, modifyTime);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(11, status);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; keep both overloads in the same slot order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionMainEntity entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String previewPath = entity.previewPath;
        if (previewPath != null) {
            stmt.bindString(4, previewPath);
        }
        String dynamicPath = entity.dynamicPath;
        if (dynamicPath != null) {
            stmt.bindString(5, dynamicPath);
        }
        String mineType = entity.mineType;
        if (mineType != null) {
            stmt.bindString(6, mineType);
        }
        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        Integer width = entity.width;
        if (width != null) {
            stmt.bindLong(8, width);
        }
        Integer height = entity.height;
        if (height != null) {
            stmt.bindLong(9, height);
        }
        Long modifyTime = entity.modifyTime;
        if (modifyTime != null) {
            stmt.bindLong(10, modifyTime);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(11, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the entity's first column, at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an empty entity and delegates to the filling overload, so the column mapping stays
     * in one place.
     */
    @Override
    public ExpressionMainEntity readEntity(Cursor cursor, int offset) {
        ExpressionMainEntity entity = new ExpressionMainEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Column i of the entity is read at offset + i, for example WIDTH at offset + 7. Each column
     * is checked with isNull first, so a NULL column gives a null field instead of depending on
     * what getInt or getLong return for NULL.
     */
    @Override
    public void readEntity(Cursor cursor, ExpressionMainEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.pid = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.previewPath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.dynamicPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.mineType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.md5 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.width = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.height = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.modifyTime = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
        entity.status = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
    }

    /**
     * Receives the row id SQLite assigned on insert and stores it in the entity's id, so a later
     * update or delete targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ExpressionMainEntity entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * getKey accepts a null entity; hasKey below does not, and throws on one.
     */
    @Override
    public Long getKey(ExpressionMainEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ExpressionMainEntity entity) {
        return entity.id != null;
    }

    /**
     * true marks the entity as updateable for greenDAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
