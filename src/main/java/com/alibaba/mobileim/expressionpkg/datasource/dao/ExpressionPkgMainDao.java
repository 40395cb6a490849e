/*
 * Stores a user's expression packages through the app's content provider. Each package is a row in
 * the ExpressionPkgMain table. Its expressions and its shop record live in tables handled by
 * ExpressionMainDao and ExpressionPkgShopDao, which this class calls for every child read and
 * write. A read runs one query on the main table, then optionally one expression query per package
 * and one batched shop query, and joins the results in memory by pid. A write matches packages by
 * their unique roamId, reads back the generated pid, and copies it onto each expression before
 * writing the children.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkgShopEntity;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情包主表，存储表情包信息
 *
 */

public class ExpressionPkgMainDao implements ProviderConstract.ConstractDao{

    /**
     * Column names of the main table, also used as keys when reading rows and building selections.
     * PACKAGE_ID is the autoincrement key that expression and shop rows refer to.
     */
    public interface ExpressionPkgMainColumns {
        /**
         * 主键
         */
        public String PACKAGE_ID = "pid";

        /**
         * 用户名
         */
        public String USER_ID = "userId";

        /**
         * 表情数量
         */
        public String EXPRESSION_COUNT = "expressionCount";

        /**
         * 修改时间
         */
        public String MODIFY_TIME = "modifyTime";

        /**
         * 表情包logo
         */
        public String LOGO_URL = "logoUrl";

        /**
         * 表情包名称
         */
        public String NAME = "name";

        /**
         * 漫游ID
         */
        public String ROAM_ID = "roamId";

        /**
         * 漫游表下载同步状态
         */
        public String STATUS = "status";
    }

    /**
     * Table name, used both in the CREATE statement and as the last segment of CONTENT_URI.
     */
    public static final String TABLE_NAME = "ExpressionPkgMain";

    /**
     * 定义该表在内容提供者中的名字
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            WXProvider.AUTHORITY_URI, TABLE_NAME);

    /**
     * ROAM_ID is UNIQUE NOT NULL, so each roamId maps to at most one row. The insert and replace
     * methods depend on this when they look up the generated pid by roamId.
     */
    private static final String DATABASE_EXPRSSSION_PKG_MAIN = new StringBuilder(256)
            .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
            .append(ExpressionPkgMainColumns.PACKAGE_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(ExpressionPkgMainColumns.USER_ID).append(" TEXT,")
            .append(ExpressionPkgMainColumns.EXPRESSION_COUNT).append(" INTEGER,")
            .append(ExpressionPkgMainColumns.MODIFY_TIME).append(" INTEGER,")
            .append(ExpressionPkgMainColumns.LOGO_URL).append(" TEXT,")
            .append(ExpressionPkgMainColumns.NAME).append(" TEXT,")
            .append(ExpressionPkgMainColumns.ROAM_ID).append(" TEXT UNIQUE NOT NULL,")
            .append(ExpressionPkgMainColumns.STATUS).append(" INTEGER);")
            .toString();


    /**
     * Child DAOs for the package's expressions and shop entity. One instance of each is kept per
     * DAO, and every read, insert, update and delete of packages goes through them.
     */
    private ExpressionMainDao expressionMainDao = new ExpressionMainDao();
    private ExpressionPkgShopDao expressionPkgShopDao = new ExpressionPkgShopDao();

    @Override
    public void createTable(IYWSQLiteDatabase db) {
        db.execSQL(DATABASE_EXPRSSSION_PKG_MAIN);
    }

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRSSSION_PKG_MAIN;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Always false for this table; the meaning of the flag is decided by the provider contract,
     * not here.
     */
    @Override
    public boolean isIDDao() {
        return false;
    }

    @Override
    public String getType() {
        // Directory-style MIME type, e.g. "vnd.android.cursor.dir/ExpressionPkgMain".
        return "vnd.android.cursor.dir/" + TABLE_NAME;
    }


    /**
     * 查询所有表情包，不含表情列表
     * @param userId
     */
    public List<ExpressionPkg> queryAllPackagesWithoutList(String userId) {
        // Integer.MAX_VALUE as packageId means no pid filter, down=true with startTime 0 keeps
        // rows with modifyTime above 0, and count MAX_VALUE means no row limit.
        return queryAllPackages(userId, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, false, false);
    }

    /**
     * 查询所有表情包（排除本地删除的），不含表情列表
     * @param userId
     */
    public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String userId) {
        return queryAllPackages(userId, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, false, true);
    }

    /**
     * 查询所有表情包列表，含表情列表
     * @param userId
     */
    public List<ExpressionPkg> queryAllPackages(String userId) {
        return queryAllPackages(userId, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, true, false);
    }

    /**
     * 查询所有表情包列表（排除本地删除的），含表情列表
     * @param userId
     */
    public List<ExpressionPkg> queryAllLocalPackages(String userId) {
        return queryAllPackages(userId, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, true, true);
    }

    /**
     * 分页查询表情包，按修改时间升序
     */
    public List<ExpressionPkg> queryAllPackages(String userId, long startTime, int count) {
        // Paging: returns up to count packages whose modifyTime is strictly greater than
        // startTime, oldest first. The next page can pass the modifyTime of the last package
        // returned.
        return queryAllPackages(userId, Integer.MAX_VALUE, true, startTime, count, true, false);
    }

    /**
     * 分页查询表情包（排除本地删除的），按修改时间升序
     */
    public List<ExpressionPkg> queryAllLocalPackages(String userId, long startTime, int count) {
        return queryAllPackages(userId, Integer.MAX_VALUE, true, startTime, count, true, true);
    }


    /**
     * 根据pid查询某一个表情包，含表情列表
     *
     * @param pid
     */
    public ExpressionPkg queryPackageById(String userId, Long pid) {
        // The pid is unboxed to long, so a null pid throws NullPointerException. At most one
        // package can come back, since pid is the primary key.
        List<ExpressionPkg> res = queryAllPackages(userId, pid, true, 0, Integer.MAX_VALUE, true, false);
        return res != null && !res.isEmpty() ? res.get(0) : null;
    }

    /**
     * 根据pid查询某一个表情包（排除本地删除的），含表情列表
     *
     * @param pid
     */
    public ExpressionPkg queryLocalPackageById(String userId, Long pid) {
        List<ExpressionPkg> res = queryAllPackages(userId, pid, true, 0, Integer.MAX_VALUE, true, true);
        return res != null && !res.isEmpty() ? res.get(0) : null;
    }


    /**
     * 根据pid查询某一个表情包，不含表情列表
     *
     * @param pid
     */
    public ExpressionPkg queryPackageByIdWithoutList(String userId, Long pid) {
        List<ExpressionPkg> res = queryAllPackages(userId, pid, true, 0, Integer.MAX_VALUE, false, false);
        return res != null && !res.isEmpty() ? res.get(0) : null;
    }

    /**
     * 根据pid查询某一个表情包（排除本地删除的），不含表情列表
     *
     * @param pid
     */
    public ExpressionPkg queryLocalPackageByIdWithoutList(String userId, Long pid) {
        List<ExpressionPkg> res = queryAllPackages(userId, pid, true, 0, Integer.MAX_VALUE, false, true);
        return res != null && !res.isEmpty() ? res.get(0) : null;
    }


    /**
     * 查询表情包列表
     */
    public List<ExpressionPkg> queryAllPackages(String userId, long packageId, boolean down, long startTime, int count,
                                                boolean needList, boolean queryLocal) {
        // Stays empty unless at least one package row matches. The method returns an empty list
        // rather than null when nothing is found.
        List<ExpressionPkg> expressionPkgs = new ArrayList<ExpressionPkg>();
        Cursor packageCursor = null, shopCursor = null;
        // Keyed by pid so shop rows can be attached without another scan. The LinkedHashMap keeps
        // cursor order, so the result follows modifyTime ascending.
        Map<Long, ExpressionPkg> packageMap = new LinkedHashMap<Long, ExpressionPkg>();

        try {

            //查询package
            StringBuilder where = new StringBuilder();
            // down picks strictly after startTime; otherwise rows at or before startTime are
            // taken. In both cases the single selection argument is startTime.
            if (down) {
                where.append(ExpressionPkgMainColumns.MODIFY_TIME).append(">?");
            } else {
                where.append(ExpressionPkgMainColumns.MODIFY_TIME).append("<=?");
            }

            if(packageId != Integer.MAX_VALUE){
                where.append(" and ").append(ExpressionPkgMainColumns.PACKAGE_ID).append("=").append(packageId);
            }

            // Rows with status 3 are filtered out. queryLocal is also passed to the expression
            // query, so the expressions are filtered the same way.
            if(queryLocal){
                //查询时排除本地要删除的表情包
                where.append(" and ").append(ExpressionPkgMainColumns.STATUS).append("!=")
                        .append(3);
            }

            // The row limit is appended to the sort order. Example: down=true, packageId=5,
            // queryLocal=true, count=10 gives the selection "modifyTime>? and pid=5 and status!=3"
            // with args ["startTime"] and order "modifyTime asc limit 10".
            packageCursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    CONTENT_URI, userId, null, where.toString(), new String[]{String.valueOf(startTime)},
                    ExpressionPkgMainColumns.MODIFY_TIME + " asc limit " + count);


            //构造shop表的查询条件
            StringBuilder shopPackageIds = new StringBuilder();
            // The shop table's column is named by the literal "packageId" here, not by a constant
            // from ExpressionPkgShopDao.
            shopPackageIds.append("packageId").append(" in (");

            if (packageCursor != null && packageCursor.moveToFirst()) {
                do {
                    // Builds the package from the current cursor row. Each pid is appended with a
                    // trailing comma for the shop IN list.
                    ExpressionPkg expressionPkg = new ExpressionPkg(packageCursor);
                    shopPackageIds.append(expressionPkg.getPid()).append(",");

                    packageMap.put(expressionPkg.getPid(), expressionPkg);

                    //查询表情包下对应的表情
                    if(needList) {
                        // One expression query per package, so the cost grows with the number of
                        // packages when needList is true.
                        expressionPkg.expressionList.addAll(
                                expressionMainDao.queryExpressionByPackageId(userId, expressionPkg.getPid(), queryLocal));
                    }
                }
                while (packageCursor.moveToNext());
            }

            //map有数据时才查询shop列表
            if (!packageMap.isEmpty()) {
                // Removes the trailing comma and closes the list. Example: pids 5 and 7 give
                // "packageId in (5,7,)", which becomes "packageId in (5,7)". This is skipped when
                // no package matched, which avoids querying with "packageId in (".
                shopPackageIds.deleteCharAt(shopPackageIds.length() - 1).append(")");

                shopCursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                        ExpressionPkgShopDao.CONTENT_URI, userId, null, shopPackageIds.toString(), new String[0], null);
                if (shopCursor != null && shopCursor.moveToFirst()) {
                    do {
                        ExpressionPkgShopEntity entity = new ExpressionPkgShopEntity(shopCursor);
                        ExpressionPkg expressionPkg = packageMap.get(entity.pid);
                        // Shop rows whose pid is not among the packages read are ignored. A
                        // package with no shop row keeps its existing shopEntity.
                        if (expressionPkg != null) {
                            expressionPkg.shopEntity = entity;
                        }
                    }
                    while (shopCursor.moveToNext());
                }

                expressionPkgs.addAll(packageMap.values());
            }

        } finally {
            if (packageCursor != null) {
                packageCursor.close();
            }
            if (shopCursor != null) {
                shopCursor.close();
            }
        }

        return expressionPkgs;
    }



    /**
     * 批量插入表情包
     * @param userId
     * @param expressionPkgs
     */
    public void insertExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgs) {
        // An empty list is a no-op. A null list throws NullPointerException here.
        if (!expressionPkgs.isEmpty()) {
            HashMap<String, ExpressionPkg> roamSqlIdMap = new HashMap<String, ExpressionPkg>();
            ContentValues[] packageValues = new ContentValues[expressionPkgs.size()];
            StringBuilder whereBuilder = new StringBuilder();
            List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<>();
            for (int i = 0; i < expressionPkgs.size(); i++) {
                ExpressionPkg expressPkg = expressionPkgs.get(i);
                packageValues[i] = expressPkg.getContentValues();
                // Builds one OR clause per package, matched by roamId. sqlEscapeString quotes each
                // value and doubles inner quotes. Example: roamIds a and b give "(roamId='a') or
                // (roamId='b')". String.valueOf turns a null roamId into the text "null".
                whereBuilder.append("(").append(ExpressionPkgMainColumns.ROAM_ID)
                    .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(expressPkg.getRoamId())))
                    .append(")");
                if (i != expressionPkgs.size() - 1) {
                    whereBuilder.append(" or ");
                }
                // If two packages share a roamId, the map keeps only the last one. Only that one
                // gets its pid and children written below.
                roamSqlIdMap.put(expressPkg.getRoamId(), expressPkg);
            }
            // The package rows are written before the read-back, so the query below can see the
            // generated pid values.
            DataBaseUtils.insertValue(IMChannel.getApplication(), CONTENT_URI, userId, packageValues, true);


            Cursor cursor = null;
            try {
                // Reads back pid and roamId for every inserted package. This is how the
                // autoincrement key assigned to each roamId is learned.
                cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                        CONTENT_URI, userId, new String[]{
                                ExpressionPkgMainColumns.PACKAGE_ID,
                                ExpressionPkgMainColumns.ROAM_ID}
                        , whereBuilder.toString(), new String[0], null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long pid = cursor.getLong(cursor.getColumnIndex(ExpressionPkgMainColumns.PACKAGE_ID));
                        String roamId = cursor.getString(cursor.getColumnIndex(ExpressionPkgMainColumns.ROAM_ID));

                        ExpressionPkg expressPkg = roamSqlIdMap.get(roamId);
                        if (expressPkg != null) {

                            // The generated pid is set on the caller's package object and on each
                            // of its expressions before the expressions are inserted, so the
                            // expression rows point at the new package row.
                            expressPkg.setPid(pid);

                            if(expressPkg.shopEntity != null){
                                shopEntityList.add(expressPkg.shopEntity);
                            }

                            for(int i = 0;i<expressPkg.expressionList.size();i++){
                                expressPkg.expressionList.get(i).setPid(pid);
                            }

                            expressionMainDao.insertExpressionList(userId, expressPkg.expressionList);
                        }

                    } while (cursor.moveToNext());
                }
                // Shop entities are collected only for packages found in the read-back. They are
                // inserted in one batch after all expressions.
                expressionPkgShopDao.insertExpressionPkgList(userId, shopEntityList);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 对比本地列表和拉取到的最新列表，确认哪些数据需要进行更新，哪些数据需要进行插入
     * @param userId
     * @param expressionPkgs
     */
    public void replaceExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgs){
        if (!expressionPkgs.isEmpty()) {
            // Incoming packages are indexed by roamId. Entries found in the database are removed,
            // so whatever remains afterwards is new and goes to insertion. With duplicate roamIds,
            // only the last package is kept.
            LinkedHashMap<String, ExpressionPkg> roamSqlIdMap = new LinkedHashMap<String, ExpressionPkg>();
            List<ExpressionPkg> insertPkgs = new ArrayList<>();
            List<ExpressionPkg> updatePkgs = new ArrayList<>();

            StringBuilder whereBuilder = new StringBuilder();
            for (int i = 0; i < expressionPkgs.size(); i++) {
                ExpressionPkg expressPkg = expressionPkgs.get(i);
                whereBuilder.append("(").append(ExpressionPkgMainColumns.ROAM_ID)
                        .append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(expressPkg.getRoamId())))
                        .append(")");
                if (i != expressionPkgs.size() - 1) {
                    whereBuilder.append(" or ");
                }
                roamSqlIdMap.put(expressPkg.getRoamId(), expressPkg);
            }

            Cursor cursor = null;
            try {
                //查询数据库已有表情包列表
                cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                        CONTENT_URI, userId, new String[]{
                                ExpressionPkgMainColumns.PACKAGE_ID,
                                ExpressionPkgMainColumns.ROAM_ID}
                        , whereBuilder.toString(), new String[0], null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long pid = cursor.getLong(cursor.getColumnIndex(ExpressionPkgMainColumns.PACKAGE_ID));
                        String roamId = cursor.getString(cursor.getColumnIndex(ExpressionPkgMainColumns.ROAM_ID));

                        //利用roamId进行对比，如果存在的移入更新列表，其他放入插入列表
                        ExpressionPkg expressPkg = roamSqlIdMap.remove(roamId);
                        if (expressPkg != null) {

                            // The stored pid replaces whatever pid the incoming object had, so the
                            // update below and the expression updates hit the existing row.
                            expressPkg.setPid(pid);

                            //重新设置表情的pid
                            for(int i = 0;i<expressPkg.expressionList.size();i++){
                                expressPkg.expressionList.get(i).setPid(pid);
                            }

                            updatePkgs.add(expressPkg);
                        }

                    } while (cursor.moveToNext());
                }

                //插入列表
                insertPkgs.addAll(roamSqlIdMap.values());

                //更新列表
                updateExpressionPkgList(userId, updatePkgs);
                // Sets status 2 on the updated packages and their expressions. This runs after the
                // content update, so it also rewrites each row with the item's full content
                // values. Only packages that already existed get this status here.
                updateExpressionPkgListRoamStatus(userId, updatePkgs, 2);
                // New packages go through the full insert path, which assigns pids and writes
                // their expressions and shop entities.
                insertExpressionPkgList(userId, insertPkgs);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }


    /**
     * 批量更新表情包列表
     * @param expressionPkgs
     */
    public void updateExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgs) {
        if (!expressionPkgs.isEmpty()) {
            StringBuilder whereBuilder = new StringBuilder();
            // Every row update uses this same selection, matching either the stored pid or the
            // roamId. A package whose pid is stale but whose roamId is known still finds its row.
            whereBuilder.append("(").append(ExpressionPkgMainColumns.PACKAGE_ID).append("=?").append(" or ")
                    .append(ExpressionPkgMainColumns.ROAM_ID).append("=?").append(")");

            List<String[]> args = new ArrayList<String[]>();
            ContentValues[] expressPkgValues = new ContentValues[expressionPkgs.size()];
            List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<>();
            for (int i = 0; i < expressionPkgs.size(); i++) {
                ExpressionPkg expressPkg = expressionPkgs.get(i);
                // args and expressPkgValues are parallel, so item i supplies both the selection
                // arguments and the values for update i.
                args.add(new String[]{String.valueOf(expressPkg.getPid()), expressPkg.getRoamId()});
                expressPkgValues[i] = expressPkg.getContentValues();
                if(expressPkg.shopEntity != null){
                    shopEntityList.add(expressPkg.shopEntity);
                }
            }
            DataBaseUtils.updateValue(IMChannel.getApplication(),
                    CONTENT_URI, userId, whereBuilder.toString(), args, expressPkgValues, true);

            // Shop entities are updated in one batch after the package rows. Expressions are not
            // updated by this method.
            expressionPkgShopDao.updateExpressionPkgList(userId, shopEntityList);
        }
    }


    /**
     * 删除本地所有表情包,同时清空这些表情包下的表情
     */
    public void deleteAllExpressionPkg(String userId) {
        // A null selection removes all rows for the user in each of the four tables: packages,
        // package shop records, expressions and expression shop records.
        DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(), ExpressionPkgShopDao.CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(), ExpressionMainDao.CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(), ExpressionShopDao.CONTENT_URI, userId, null, null, true);
    }

    /**
     * 批量删除表情包
     * @param expressionPkgs
     */
    public void deleteExpressionPkgList(String userId, List<ExpressionPkg> expressionPkgs) {
        if (!expressionPkgs.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < expressionPkgs.size(); i++) {
                ExpressionPkg expressPkg = expressionPkgs.get(i);
                //默认表情包去除
                if(expressPkg.getPid() == 1L
                    || expressPkg.getPid() == 2L){
                    continue;
                }
                // The separator goes in only between clauses, so skipped packages at the start do
                // not leave a leading " or ".
                if (builder.length() > 0) {
                    builder.append(" or ");
                }
                // Each package matches by pid or by escaped roamId. Example: pid 5 and roamId x
                // give "(pid=5 or roamId='x')".
                builder.append("(").append(ExpressionPkgMainColumns.PACKAGE_ID).append("=")
                        .append(expressPkg.getPid()).append(" or ")
                        .append(ExpressionPkgMainColumns.ROAM_ID).append("=")
                        .append(DatabaseUtils.sqlEscapeString(String.valueOf(expressPkg.getRoamId())))
                        .append(")");

                // Child rows are deleted per package before the single batched delete of the main
                // rows.
                expressionMainDao.deleteAllExpressionByPackageId(userId, expressPkg);
                expressionPkgShopDao.deleteExpressionPkg(userId, expressPkg.shopEntity);
            }
            //只有默认表情包时不执行删除，避免空条件删除整表
            if (builder.length() > 0) {
                DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI, userId, builder.toString(), null, true);
            }
        }
    }


    /**
     * 批量更新表情包及其表情的漫游状态
     * @param expressionPkgs
     * @param status
     */
    public void updateExpressionPkgListRoamStatus(String userId, List<ExpressionPkg> expressionPkgs, int status) {
        if (!expressionPkgs.isEmpty()) {
            List<String[]> args = new ArrayList<String[]>();
            ContentValues[] expressContentValue = new ContentValues[expressionPkgs.size()];
            for (int i = 0; i < expressionPkgs.size(); i++) {
                ExpressionPkg item = expressionPkgs.get(i);
                // This mutates the caller's objects, so their status matches what is written. Each
                // row is selected only by pid, which must already be set.
                item.setRoamStatus(status);
                args.add(new String[]{String.valueOf(item.getPid())});
                expressContentValue[i] = item.getContentValues();

                // The status goes to each package's expressions one package at a time, before the
                // batched update of the package rows.
                expressionMainDao.updateExpressionListRoamStatus(userId, item.expressionList, status);
            }
            DataBaseUtils.updateValue(IMChannel.getApplication(), CONTENT_URI, userId,
                    ExpressionPkgMainColumns.PACKAGE_ID + "=?", args, expressContentValue, true);
        }
    }
}
