/*
 * Keeps the ExpressionUnion SQLite table, where each row is one expression image tied to a package
 * id, and exposes it to a content provider. The static block builds the CREATE TABLE text once.
 * createTable runs that text and then the index statements, while getDBSQL, getTableName,
 * getContentUri and getType hand the provider the same schema, table, URI and MIME type. Reads,
 * inserts, updates and deletes all go through DataBaseUtils against ExpressionUnion.CONTENT_URI,
 * each passing the caller's userId along. Rows are matched by NAME, and existence checks also
 * match PACKAGE_ID.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpressionUnionDao implements ProviderConstract.ConstractDao{

    /**
     * Built once in the static block and shared by createTable and getDBSQL, so both report the
     * same schema.
     */
    private static final String DATABASE_EXPRESSION_UNION;
    /**
     * Run by createIndex only after the table exists; IF NOT EXISTS lets repeated createTable
     * calls succeed.
     */
    private final String[] INDEX_EXPRESSION = {
            "create index if not exists index_expressionUnionId on ExpressionUnion(ID)"
    };

    static {
        StringBuilder tableBuilder = new StringBuilder(256);
        // The columns, in order, are ID, PACKAGE_ID, NAME, ORIGINAL_URL, PREVIEW_URL, WIDTH,
        // HEIGHT, MINE_TYPE and MODIFY_TIME. ID is an INTEGER PRIMARY KEY AUTOINCREMENT, so it
        // aliases the rowid and SQLite assigns it when none is given. Under SQLite's type rules
        // the columns declared LONG get NUMERIC affinity, which still stores whole numbers as
        // integers.
        tableBuilder.append("CREATE TABLE IF NOT EXISTS ")
                .append(ExpressionUnion.TABLE_NAME)
                .append(" (")
                .append(ExpressionUnion.ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append(ExpressionUnion.PACKAGE_ID)
                .append(" LONG,")
                .append(ExpressionUnion.NAME)
                .append(" TEXT,")
                .append(ExpressionUnion.ORIGINAL_URL)
                .append(" TEXT,")
                .append(ExpressionUnion.PREVIEW_URL)
                .append(" TEXT,")
                .append(ExpressionUnion.WIDTH)
                .append(" INTEGER,")
                .append(ExpressionUnion.HEIGHT)
                .append(" INTEGER,")
                .append(ExpressionUnion.MINE_TYPE)
                .append(" TEXT,")
                .append(ExpressionUnion.MODIFY_TIME)
                .append(" LONG")
                .append(");");
        DATABASE_EXPRESSION_UNION = tableBuilder.toString();
    }

    @Override
    public void createTable(IYWSQLiteDatabase database) {
        // The table must exist before the index, since the index statement names
        // ExpressionUnion(ID).
        database.execSQL(DATABASE_EXPRESSION_UNION);
        createIndex(database);
    }

    private void createIndex(IYWSQLiteDatabase database){
        for (String action : INDEX_EXPRESSION) {
            database.execSQL(action);
        }
    }

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRESSION_UNION;
    }

    @Override
    public String getTableName() {
        return ExpressionUnion.TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return ExpressionUnion.CONTENT_URI;
    }

    @Override
    public boolean isIDDao() {
        return false;
    }

    @Override
    public String getType() {
        // A cursor.dir MIME type marks the URI as addressing a set of rows rather than a single
        // row.
        return "vnd.android.cursor.dir/ExpressionUnion";
    }

    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Binds an entity to a prepared statement at positions 1 to 8, in the order id, package id,
     * name, original URL, preview URL, width, height and modify time. clearBindings first resets
     * every parameter to null. As a result, a field that is null on the entity is written as SQL
     * NULL instead of keeping the value bound for a previous row on the same statement.
     */
    protected void bindValues(SQLiteStatement stmt, ExpressionUnionDaoEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(2, packageId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String originalUrl = entity.getOriginalUrl();
        if (originalUrl != null) {
            stmt.bindString(4, originalUrl);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(5, previewUrl);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(6, width.intValue());
        }

        Integer hight = entity.getHeight();
        if (hight != null) {
            stmt.bindLong(7, hight.intValue());
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(8, modifyTime);
        }
    }

    /**
     * 从数据库中获取用户所有自定义表情包及其表情
     */
    public LinkedHashMap<String, ExprssionPkgWithLogo> getAllExpressionUnionDaoEntitiesFromDB(String userId, long lastSyncedTime, int resultLimit){
        // The map comes from CustomExpressionPkgDao, keyed by package id and looked up with the
        // short form of userId, while the queries below use the full userId. Rows that are found
        // are appended to each package's own list, so the method returns this same map instance,
        // filled in.
        LinkedHashMap<String, ExprssionPkgWithLogo> m = (new CustomExpressionPkgDao()).getCustomExpressionPkgList(AccountUtils.getShortUserID(userId));
        for (String packageId: m.keySet()) {
            Cursor cursor = null;
            try{

                // The limit is appended to the ORDER BY text, so it applies to each package
                // separately. For example, resultLimit 20 gives "MODIFY_TIME asc limit 20" and at
                // most 20 rows per package; a value of 0 or below means no limit.
                String orderBy = "MODIFY_TIME asc";
                if (resultLimit > 0){
                    orderBy = orderBy + " limit " + resultLimit;
                }

                // Only rows changed after lastSyncedTime are taken, oldest first. Passing the
                // newest MODIFY_TIME already held therefore fetches only later changes. Rows with
                // a null MODIFY_TIME never satisfy the > comparison.
                cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, null, "PACKAGE_ID=? and MODIFY_TIME>?", new String[]{String.valueOf(packageId), String.valueOf(lastSyncedTime)}, orderBy);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ExpressionUnionDaoEntity expressionUnionDaoEntity = new ExpressionUnionDaoEntity(cursor);
                        m.get(packageId).list.add(expressionUnionDaoEntity);
                    } while (cursor.moveToNext());
                }
            }finally {
                // Closed in finally, so each package's cursor is released even if building an
                // entity throws.
                if (cursor != null)
                    cursor.close();
            }
        }
        return m;
    }

    /**
     * 指定包id，获取对应列表
     */
    public List<ExpressionUnionDaoEntity> getExpressionUnionDaoEntitiesFromDB(String userId, Long packageId, long lastSyncedTime, int resultLimit){
        Cursor cursor = null;
        // Runs the same query as getAllExpressionUnionDaoEntitiesFromDB, but for one package. It
        // returns an empty list, not null, when nothing matches or the cursor is null.
        ArrayList<ExpressionUnionDaoEntity> expressionUnionDaoEntityList = new ArrayList<ExpressionUnionDaoEntity>();
        try {

            String orderBy = "MODIFY_TIME asc";
            if (resultLimit > 0){
                orderBy = orderBy + " limit " + resultLimit;
            }

            cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, null, "PACKAGE_ID=? and MODIFY_TIME>?", new String[]{String.valueOf(packageId), String.valueOf(lastSyncedTime)}, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ExpressionUnionDaoEntity expressionUnionDaoEntity = new ExpressionUnionDaoEntity(cursor);
                    expressionUnionDaoEntityList.add(expressionUnionDaoEntity);
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return expressionUnionDaoEntityList;
    }

    /**
     * Writes the whole batch only when none of its entries already exists by NAME and PACKAGE_ID;
     * if even one matches, nothing is written and the method returns false. It returns true once
     * the replace call has been issued, and false for a null or empty list.
     */
    public boolean replaceOrInsertValueToDB(String userId, List<ExpressionUnionDaoEntity> expressionUnionDaoEntityList){
        boolean rg = false;
        if (null != expressionUnionDaoEntityList && expressionUnionDaoEntityList.size() > 0){
            if (!isExpressionsExist(userId, expressionUnionDaoEntityList)){
                // Each entity supplies its own full ContentValues, kept in list order.
                ContentValues[] contentValues = new ContentValues[expressionUnionDaoEntityList.size()];
                for (int i = 0; i < expressionUnionDaoEntityList.size(); i++) {
                    ContentValues contentValues1 = expressionUnionDaoEntityList.get(i).getContentValues();
                    contentValues[i] = contentValues1;
                }
                DataBaseUtils.replaceValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, contentValues);
                rg = true;
            }
        }

        return rg;
    }

    public boolean isExpressionsExist(String userId, List<ExpressionUnionDaoEntity> expressionUnionDaoEntityList){
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        // Builds one OR'd clause per entity with two arguments each. For example, two entities
        // give "(NAME=? and PACKAGE_ID=?) or (NAME=? and PACKAGE_ID=?)" with arguments [name0,
        // pkg0, name1, pkg1]. A true result means at least one pair is stored, not all of them.
        String[] selectionArgs = new String[expressionUnionDaoEntityList.size() * 2];
        for (int i = 0; i < expressionUnionDaoEntityList.size(); i++) {

            if (i == 0) {
                selection.append("(").append("NAME").append("=? and ").append("PACKAGE_ID").append("=?").append(")");
            } else {
                selection.append(" or ").append("(").append("NAME").append("=? and ").append("PACKAGE_ID").append("=?").append(")");
            }
            selectionArgs[i * 2] = expressionUnionDaoEntityList.get(i).getName();
            // A null package id becomes the text "null" through string concatenation.
            selectionArgs[i * 2 + 1] = expressionUnionDaoEntityList.get(i).getPackageId() + "";
        }
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, null, selection.toString(), selectionArgs, null);
            if (cursor != null){
                // Only the row count matters here; the finally block still closes the cursor after
                // the early return.
                if (cursor.getCount() > 0){
                    return true;
                }
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * 更新表里的表情
     */
    public void updateValueToDB(String userId, List<ExpressionUnionDaoEntity> expressionUnionDaoEntityList){
        // Builds one selection that ORs a NAME clause for each entity, next to two per-entity
        // lists. At index i, selectionArgs holds that entity's name alone and contentValues holds
        // only its MODIFY_TIME, so no other column is changed. How the combined selection is
        // paired with these per-entity arguments is left to DataBaseUtils.updateValue. A null or
        // empty list does nothing.
        StringBuilder selection = new StringBuilder();
        if (null != expressionUnionDaoEntityList && expressionUnionDaoEntityList.size() > 0){
            ContentValues[] contentValues = new ContentValues[expressionUnionDaoEntityList.size()];
            List<String[]> selectionArgs = new ArrayList<String[]>();
            for (int i = 0; i < expressionUnionDaoEntityList.size(); i++) {
                ExpressionUnionDaoEntity expressionUnionDaoEntity = expressionUnionDaoEntityList.get(i);
                if (i == 0) {
                    selection.append(ExpressionUnion.NAME).append("=?");
                } else {
                    selection.append(" or ").append(ExpressionUnion.NAME).append("=?");
                }

                String[] selectionArg = new String[1];;
                selectionArg[0] = expressionUnionDaoEntity.getName();
                selectionArgs.add(selectionArg);
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put(ExpressionUnion.MODIFY_TIME, expressionUnionDaoEntity.getModifyTime());
                contentValues[i] = contentValues1;
            }
            DataBaseUtils.updateValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, selection.toString(), selectionArgs, contentValues);
        }
    }

    public void deleteExpressionsFromDB(String userId, List<ExpressionUnionDaoEntity> expressionUnionDaoEntityList){
        // Deletes every row whose NAME equals any entity's name, whatever its PACKAGE_ID. For
        // example, names a and b give "NAME=? or NAME=?" with arguments [a, b]. A null or empty
        // list issues no delete.
        StringBuilder selection = new StringBuilder();
        if (null != expressionUnionDaoEntityList && expressionUnionDaoEntityList.size() > 0){
            String[] selectionArgs = new String[expressionUnionDaoEntityList.size()];
            for (int i = 0; i < expressionUnionDaoEntityList.size(); i++) {
                if (i == 0) {
                    selection.append("NAME").append("=?");
                } else {
                    selection.append(" or ").append("NAME").append("=?");
                }
                selectionArgs[i] = expressionUnionDaoEntityList.get(i).getName();
            }
            DataBaseUtils.deleteValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, selection.toString(), selectionArgs);
        }
    }

    /**
     * Holds the table name and its provider URI, which is the provider authority URI with the
     * table name appended as a path segment. The private constructor keeps the class from being
     * instantiated.
     */
    public static final class ExpressionUnion implements ExpressionColumns, ProviderConstract.WXBaseColumns {
        private ExpressionUnion() {
        }

        public static final String TABLE_NAME = "ExpressionUnion";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                WXProvider.AUTHORITY_URI, TABLE_NAME);
    }

    /**
     * Column names shared by the CREATE TABLE text and the column list of the table; the query and
     * delete selections write the same names as literal strings. The Type notes give the SQL types
     * declared in the schema.
     */
    protected interface ExpressionColumns {
        /**
         * Type: INTEGER
         */
        String ID = "ID";

        /**
         * Type: LONG
         */
        String PACKAGE_ID = "PACKAGE_ID";

        /**
         * Type: TEXT
         */
        String NAME = "NAME";

        /**
         * Type: TEXT
         */
        String ORIGINAL_URL = "ORIGINAL_URL";

        /**
         * Type: TEXT
         */
        String PREVIEW_URL = "PREVIEW_URL";

        /**
         * Type: INTEGER
         */
        String WIDTH = "WIDTH";

        /**
         * Type: INTEGER
         */
        String HEIGHT = "HEIGHT";

        /**
         * Type: TEXT
         */
        String MINE_TYPE = "MINE_TYPE";

        /**
         * Type: LONG
         */
        String MODIFY_TIME = "MODIFY_TIME";
    }

}
