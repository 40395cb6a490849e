/*
 * Maps a store record of an expression package to the expression_pkg_shop table and back,
 * following greenDAO's AbstractDao contract. Properties fixes each column's ordinal, and
 * createTable lays the columns out in that same order. bindValues writes them to 1-based statement
 * slots and readEntity reads them from 0-based cursor offsets, so all four must change together.
 * PID is the primary key: readKey reads it, and updateKeyAfterInsert fills it in once a row is
 * inserted.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "expression_pkg_shop": the store data of a package downloaded from the store, keyed by its package id.
 */
public class ExpressionPkgShopEntityDao extends AbstractDao<ExpressionPkgShopEntity, Long> {

    public static final String TABLENAME = "expression_pkg_shop";

    /**
     * The ordinal of each Property is its column position in the table and the offset readEntity
     * adds to the cursor start; only Pid passes true as the primary-key argument.
     */
    public static class Properties {
        public final static Property Pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property ShopId = new Property(1, Long.class, "shopId", false, "SHOP_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Size = new Property(3, Long.class, "size", false, "SIZE");
        /**
         * Price is an Integer, so it is widened for bindLong on write and read back with getInt.
         */
        public final static Property Price = new Property(4, Integer.class, "price", false, "PRICE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property BannerUrl = new Property(6, String.class, "bannerUrl", false, "BANNER_URL");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property StartGmtCreate = new Property(8, String.class, "startGmtCreate", false, "START_GMT_CREATE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
    }

    public ExpressionPkgShopEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpressionPkgShopEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite makes it an alias of the
        // rowid: an insert with a null pid gets a rowid chosen by SQLite, and ids of deleted rows
        // can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"expression_pkg_shop\" (\"PID\" INTEGER PRIMARY KEY,\"SHOP_ID\" INTEGER,\"TITLE\" TEXT,\"SIZE\" INTEGER,\"PRICE\" INTEGER,\"DESCRIPTION\" TEXT,\"BANNER_URL\" TEXT,\"DOWNLOAD_URL\" TEXT,\"START_GMT_CREATE\" TEXT,\"STATUS\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"expression_pkg_shop\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionPkgShopEntity entity) {
        // The compiled statement is reused across entities and null fields below are skipped, not
        // bound; clearing first makes a skipped slot go in as SQL NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            // Slot numbers are the column ordinal plus one, so pid at ordinal 0 goes to slot 1 and
            // status at ordinal 9 goes to slot 10.
            stmt.bindLong(1, pid);
        }
        Long shopId = entity.shopId;
        if (shopId != null) {
            stmt.bindLong(2, shopId);
        }
        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(4, size);
        }
        Integer price = entity.price;
        if (price != null) {
            stmt.bindLong(5, price);
        }
        String description = entity.description;
        if (description != null) {
            stmt.bindString(6, description);
        }
        String bannerUrl = entity.bannerUrl;
        if (bannerUrl != null) {
            stmt.bindString(7, bannerUrl);
        }
        String downloadUrl = entity.downloadUrl;
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String startGmtCreate = entity.startGmtCreate;
        if (startGmtCreate != null) {
            stmt.bindString(9, startGmtCreate);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for the platform SQLiteStatement; when
     * a column changes, both overloads must change in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionPkgShopEntity entity) {
        stmt.clearBindings();
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        Long shopId = entity.shopId;
        if (shopId != null) {
            stmt.bindLong(2, shopId);
        }
        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(4, size);
        }
        Integer price = entity.price;
        if (price != null) {
            stmt.bindLong(5, price);
        }
        String description = entity.description;
        if (description != null) {
            stmt.bindString(6, description);
        }
        String bannerUrl = entity.bannerUrl;
        if (bannerUrl != null) {
            stmt.bindString(7, bannerUrl);
        }
        String downloadUrl = entity.downloadUrl;
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String startGmtCreate = entity.startGmtCreate;
        if (startGmtCreate != null) {
            stmt.bindString(9, startGmtCreate);
        }
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // PID is the first column, hence offset+0; the isNull check turns a NULL key into null
        // instead of letting getLong produce a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionPkgShopEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so the column-to-field
        // mapping lives in one place.
        ExpressionPkgShopEntity entity = new ExpressionPkgShopEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionPkgShopEntity entity, int offset) {
        // Every field checks isNull first, so SQL NULL comes back as a null boxed value; adding
        // offset lets the same mapping read rows whose columns start later in a wider cursor.
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.shopId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.size = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.price = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.description = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.bannerUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.downloadUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.startGmtCreate = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.status = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionPkgShopEntity entity, long rowId) {
        // Copies the rowid SQLite assigned into pid; since PID aliases the rowid this is the
        // stored key, e.g. an insert with a null pid that lands at rowid 42 leaves entity.pid at
        // 42.
        entity.pid = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ExpressionPkgShopEntity entity) {
        // A null entity yields null instead of throwing, while hasKey below dereferences its
        // argument and needs a non-null entity.
        return entity != null ? entity.pid : null;
    }

    @Override
    public boolean hasKey(ExpressionPkgShopEntity entity) {
        return entity.pid != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that it may write back into this entity, such as the
        // key set by updateKeyAfterInsert.
        return true;
    }
}
