/*
 * Reads and writes expression packages in the database that DatabaseManager picks for the given
 * identifier. Queries load rows from the main package table, filtered by modify time, pid and
 * status. They can fill each package's expression list through ExpressionMainDal, then attach shop
 * rows found by a second "pid in (...)" query. Writes look up stored rows by roam id so the pid
 * held in the database is copied into each package and its expressions before child rows go
 * through ExpressionMainDal and ExpressionPkgShopDal. insertOrUpdateExpressionPkgList splits its
 * input into updates and inserts, then calls the update, roam status and insert methods in that
 * order.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import android.util.Log;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgMainEntityDao;
import com.taobao.message.db.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 表情包Main表
 *
 */

@SuppressWarnings("all")
public class ExpressionPkgMainDal {
    private static final String TAG = "ExpressionPkgMainDao";

    /**
     * Handles expression rows inside a package: queries fill package lists through it, and writes
     * pass it expressions whose pid has already been set.
     */
    private ExpressionMainDal expressionMainDao;
    /**
     * Handles the shop row linked to each package; the write methods here call it after the main
     * package rows have been written.
     */
    private ExpressionPkgShopDal expressionPkgShopDao;

    public ExpressionPkgMainDal() {
        expressionMainDao = new ExpressionMainDal();
        expressionPkgShopDao = new ExpressionPkgShopDal();
    }

    /**
     * Returns every package with modify time above 0, with no pid filter and no expression lists;
     * shop rows are still attached.
     */
    public List<ExpressionPkg> queryAllPackagesWithoutList(String identifier) {
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, false, false);
    }

    /**
     * Same as queryAllPackagesWithoutList, but localPkg adds the "status != 3" condition to the
     * package query.
     */
    public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String identifier) {
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, false, true);
    }

    /**
     * Also loads each package's expressions, which costs one extra query per package returned.
     */
    public List<ExpressionPkg> queryAllPackages(String identifier) {
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, true, false);
    }

    /**
     * Local variant with expression lists: the status condition applies and localPkg is also
     * passed to the expression query.
     */
    public List<ExpressionPkg> queryAllLocalPackages(String identifier) {
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, 0, Integer.MAX_VALUE, true, true);
    }

    /**
     * 查询modifytime 大于modifyTime limit为limit
     */
    public List<ExpressionPkg> queryAllPackages(String identifier, long modifyTime, int limit) {
        // Rows come back in ascending modify time, so limit keeps the earliest packages strictly
        // newer than modifyTime.
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, modifyTime, limit, true, false);
    }

    /**
     * 查询modifytime 大于modifyTime limit为limit
     */
    public List<ExpressionPkg> queryAllLocalPackages(String identifier, long modifyTime, int limit) {
        // Same as the three-argument queryAllPackages, but localPkg is true, so the status
        // condition and local expression loading apply.
        return queryAllPackages(identifier, Integer.MAX_VALUE, true, modifyTime, limit, true, true);
    }

    /**
     * 查询单个表情包描述信息以及包内表情列表
     */
    public ExpressionPkg queryPackageById(String identifier, Long pid) {
        // pid becomes the pid filter and modifyTime 0 the lower bound, so the list holds only rows
        // with that pid. The first one is returned, or null if none match. A null pid throws
        // NullPointerException when it is unboxed to long.
        List<ExpressionPkg> expressionPkgEntityList =
            queryAllPackages(identifier, pid, true, 0, Integer.MAX_VALUE, true, false);
        if (expressionPkgEntityList != null && expressionPkgEntityList.isEmpty() == false) {
            return expressionPkgEntityList.get(0);
        }
        return null;
    }

    /*
     * 查询单个表情包描述信息以及包内表情列表
     */
    public ExpressionPkg queryLocalPackageById(String identifier, Long pid) {
        // Same lookup as queryPackageById, with localPkg set for both the package and the
        // expression query.
        List<ExpressionPkg> expressionPkgEntityList =
            queryAllPackages(identifier, pid, true, 0, Integer.MAX_VALUE, true, true);
        if (expressionPkgEntityList != null && expressionPkgEntityList.isEmpty() == false) {
            return expressionPkgEntityList.get(0);
        }
        return null;
    }

    /**
     * 查询单个表情包描述信息
     */
    public ExpressionPkg queryPackageByIdWithoutList(String identifier, Long pid) {
        // Same lookup as queryPackageById, but leaves expressionList as the constructor built it.
        List<ExpressionPkg> expressionPkgEntityList =
            queryAllPackages(identifier, pid, true, 0, Integer.MAX_VALUE, false, false);
        if (expressionPkgEntityList != null && expressionPkgEntityList.isEmpty() == false) {
            return expressionPkgEntityList.get(0);
        }
        return null;
    }

    /*
     * 查询单个表情包描述信息
     */
    public ExpressionPkg queryLocalPackageByIdWithoutList(String identifier, Long pid) {
        // Local variant without expressions: the status condition applies and no expression query
        // runs.
        List<ExpressionPkg> expressionPkgEntityList =
            queryAllPackages(identifier, pid, true, 0, Integer.MAX_VALUE, false, true);
        if (expressionPkgEntityList != null && expressionPkgEntityList.isEmpty() == false) {
            return expressionPkgEntityList.get(0);
        }
        return null;
    }

    /*
     * 查询用户所有表情包
     *
     * @param localPkg 只查询本地导入表情包
     */
    public List<ExpressionPkg> queryAllPackages(String identifier, long pid, boolean newerThan, long modifyTime,
                                                int limit, boolean queryExpressions, boolean localPkg) {
        List<ExpressionPkg> result = new ArrayList<>();
        // Keeps packages in the order the rows arrived (ascending modify time) and lets shop rows
        // find their package by pid; result is filled from its values at the end.
        Map<Long, ExpressionPkg> pkgMap = new LinkedHashMap<>();

        try {
            ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                    .getSession().getExpressionPkgMainEntityDao();

            // Builds a raw SQL where clause. For example, newerThan true, modifyTime 0, pid 7 and
            // localPkg true give "<modify time column>>0 and <pid column>=7 and <status
            // column>!=3".
            StringBuilder builder = new StringBuilder();
            // newerThan false selects rows at or before modifyTime instead; every caller in this
            // class passes true.
            if (newerThan) {
                builder.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName).append(">")
                        .append(modifyTime);
            } else {
                builder.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName)
                        .append("<=").append(modifyTime);
            }

            // Integer.MAX_VALUE means no pid filter
            if (pid != Integer.MAX_VALUE) {
                builder.append(" and ").append(ExpressionPkgMainEntityDao.Properties.Pid.columnName)
                        .append("=").append(pid);
            }

            // localPkg only excludes rows whose status column is 3 and has no other effect on this
            // query.
            if (localPkg) {
                builder.append(" and ").append(ExpressionPkgMainEntityDao.Properties.Status.columnName)
                        .append("!=").append(3);
            }
            WhereCondition.StringCondition where = new WhereCondition.StringCondition(builder.toString());
            // limit is applied after ordering; callers that pass Integer.MAX_VALUE effectively get
            // every matching row.
            List<ExpressionPkgMainEntity> mainEntityList = expressionPkgMainEntityDao.queryBuilder()
                    .orderAsc(ExpressionPkgMainEntityDao.Properties.ModifyTime)
                    .limit(limit)
                    .where(where)
                    .list();
            // Collects loaded pids into an in-list for the shop table. Pids 4 and 9 build "pid in
            // (4,9," here, and the trailing comma is replaced below.
            StringBuilder appended = new StringBuilder();
            appended.append(ExpressionPkgShopEntityDao.Properties.Pid.columnName).append(" in (");
            if (mainEntityList != null) {
                for (ExpressionPkgMainEntity mainEntity : mainEntityList) {
                    ExpressionPkg expressionPkg = new ExpressionPkg(mainEntity);
                    appended.append(expressionPkg.getPid()).append(",");
                    pkgMap.put(expressionPkg.getPid(), expressionPkg);
                    // One expression query per package; localPkg is passed on so the expression
                    // side can apply its own local filter.
                    if (queryExpressions) {
                        List<Expression> expressionList =
                                expressionMainDao.queryExpressionByPackageId(identifier, expressionPkg.getPid(), localPkg);
                        expressionPkg.expressionList.addAll(expressionList);
                    }
                }
            }

            // Returning here also keeps the clause valid: with no pids, deleteCharAt would remove
            // the "(" and leave broken SQL.
            if (pkgMap.isEmpty()) {
                return result;
            }
            // Turns "pid in (4,9," into "pid in (4,9)".
            appended.deleteCharAt(appended.length() - 1).append(")");

            ExpressionPkgShopEntityDao expressionPkgShopEntityDao = DatabaseManager.Companion.getInstance(identifier)
                    .getSession().getExpressionPkgShopEntityDao();
            WhereCondition.StringCondition shopWhere = new WhereCondition.StringCondition(appended.toString());
            // Shop rows whose pid matches no loaded package are ignored, and packages with no shop
            // row keep whatever shopEntity they already had.
            List<ExpressionPkgShopEntity> shopEntityList = expressionPkgShopEntityDao.queryBuilder().where(shopWhere).list();
            if (shopEntityList != null) {
                for (ExpressionPkgShopEntity shopEntity : shopEntityList) {
                    ExpressionPkg pkg = pkgMap.get(shopEntity.pid);
                    if (pkg != null) {
                        pkg.shopEntity = shopEntity;
                    }
                }
            }

            result.addAll(pkgMap.values());
            return result;
        } finally {
        }
    }

    /*
     * 插入表情包列表,表情列表,和商铺表情包列表
     */
    public void insertExpressionPkgList(String identifier, List<ExpressionPkg> expressionPkgList) {
        // An empty list returns at once; a null list throws NullPointerException here.
        if (expressionPkgList.isEmpty()) {
            return;
        }
        ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                .getSession().getExpressionPkgMainEntityDao();
        Map<String, ExpressionPkg> pkgMap = new HashMap<>();
        // Builds an OR of roam id matches, doubling single quotes inside the literal. Roam ids a
        // and b'c give "(roamId='a') or (roamId='b''c')". A null roam id becomes the text 'null'.
        StringBuilder roamSb = new StringBuilder();
        List<ExpressionPkgShopEntity> shopList = new ArrayList<>();
        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            roamSb.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName)
                    .append("=").append("'").append(String.valueOf(pkg.getRoamId()).replace("'", "''")).append("')");
            if (i != expressionPkgList.size() - 1) {
                roamSb.append(" or ");
            }
            // Keyed by roam id, so when two packages share a roam id the later one is the one
            // updated below.
            pkgMap.put(pkg.getRoamId(), pkg);
        }
        try {
            // The cast through the raw Iterable passes the package objects where main entities are
            // expected. Any failure is logged and the method still runs the lookup below.
            expressionPkgMainEntityDao.insertInTx((Iterable<ExpressionPkgMainEntity>) (Iterable) expressionPkgList);
        } catch (Throwable e) {
            MessageLog.e("expression", Log.getStackTraceString(e));
        }
        //insert ex list
        try {
            WhereCondition.StringCondition where = new WhereCondition.StringCondition(roamSb.toString());
            // Reads the rows back by roam id to get the pid each one holds in the database.
            // Packages and their expressions take that pid before the expressions are inserted.
            List<ExpressionPkgMainEntity> mainEntitys = expressionPkgMainEntityDao
                    .queryBuilder()
                    .where(where)
                    .list();
            if (mainEntitys != null) {
                for (ExpressionPkgMainEntity entity : mainEntitys) {
                    long pid = entity.getPid();
                    ExpressionPkg pkg = pkgMap.get(entity.getRoamId());
                    if (pkg != null) {
                        pkg.setPid(pid);
                        if (pkg.shopEntity != null) {
                            // Shop entities are collected so they can all be inserted together
                            // after the loop.
                            shopList.add(pkg.shopEntity);
                        }
                        for (int i = 0; i < pkg.expressionList.size(); i++) {
                            Expression expression = pkg.expressionList.get(i);
                            expression.setPid(pid);
                        }
                        expressionMainDao.insertExpressionList(identifier, pkg.expressionList);
                    }
                }
            }
            // Shop rows are inserted last, after every package's pid has been set.
            expressionPkgShopDao.insertExpressionPkgList(identifier, shopList);
        } catch (Exception e) {
        } finally {
        }
    }

    /*
     * 插入or更新
     * 1.插入表情包和表情列表，以及商铺表情列表
     * 2.更新表情包和表情列表，以及商铺表情列表
     */
    public void insertOrUpdateExpressionPkgList(String identifier, List<ExpressionPkg> expressionPkgList) {
        // Same early return as insertExpressionPkgList; a null list throws NullPointerException.
        if (expressionPkgList.isEmpty()) {
            return;
        }
        // LinkedHashMap keeps input order for the packages left over as inserts.
        Map<String, ExpressionPkg> pkgMap = new LinkedHashMap<>();
        List<ExpressionPkg> insertPkgList = new ArrayList<>();
        List<ExpressionPkg> updatePkgList = new ArrayList<>();
        StringBuilder roamSb = new StringBuilder();
        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            roamSb.append("(").append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName)
                    .append("=").append("'").append(String.valueOf(pkg.getRoamId()).replace("'", "''")).append("')");
            if (i != expressionPkgList.size() - 1) {
                roamSb.append(" or ");
            }
            pkgMap.put(pkg.getRoamId(), pkg);
        }

        try {

            ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                    .getSession().getExpressionPkgMainEntityDao();
            WhereCondition.StringCondition where = new WhereCondition.StringCondition(roamSb.toString());
            List<ExpressionPkgMainEntity> mainEntitys = expressionPkgMainEntityDao
                    .queryBuilder()
                    .where(where)
                    .list();
            if (mainEntitys != null) {
                for (ExpressionPkgMainEntity entity : mainEntitys) {
                    long pid = entity.getPid();
                    // remove splits the input: packages whose roam id is already stored become
                    // updates, and what is left in pkgMap becomes inserts.
                    ExpressionPkg pkg = pkgMap.remove(entity.getRoamId());
                    if (pkg != null) {
                        pkg.setPid(pid);
                        // Maps stored expressions by md5 so incoming expressions reuse their ids.
                        // If stored md5 "x" has id 12, an incoming expression with md5 "x" gets id
                        // 12, while one with a new md5 keeps its own id.
                        List<Expression> expressionList = expressionMainDao
                                .queryExpressionByPackageId(identifier, pkg.getPid(), false);
                        Map<String, Long> expressionMap = new HashMap<>();
                        if (expressionList != null) {
                            for (Expression expression : expressionList) {
                                if (expression != null && TextUtils.isEmpty(expression.getMd5()) == false) {
                                    expressionMap.put(expression.getMd5(), expression.getId());
                                }
                            }
                        }
                        for (int i = 0; i < pkg.expressionList.size(); i++) {
                            Expression expression = pkg.expressionList.get(i);
                            expression.setPid(pid);
                            if (expressionMap.containsKey(expression.getMd5())) {
                                expression.setId(expressionMap.get(expression.getMd5()));
                            }
                        }
                        updatePkgList.add(pkg);
                    }
                }
            }
            // Only roam ids with no stored row are left in pkgMap at this point.
            insertPkgList.addAll(pkgMap.values());
            // The order is: update the matched packages, set their roam status to 2 (changing the
            // package objects and their expressions), then insert the new packages, which looks up
            // only their own roam ids.
            updateExpressionPkgList(identifier, updatePkgList, true);
            updateExpressionPkgListRoamStatus(identifier, updatePkgList, 2);
            insertExpressionPkgList(identifier, insertPkgList);
        } catch (Exception e) {
            // Logs and rethrows, so callers see the failure; any of the three steps that already
            // ran are not undone here.
            MessageLog.e("ExpressionPkgMainDao", e);
            throw e;
        } finally {
        }
    }

    /**
     * 更新包
     */
    public void updateExpressionPkgList(String identifier, List<ExpressionPkg> expressionPkgList, boolean isInsertOrUpdate) {
        // An empty list returns at once; a null list throws NullPointerException here.
        if (expressionPkgList.isEmpty()) {
            return;
        }
        ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                .getSession().getExpressionPkgMainEntityDao();
        List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<>();
        List<ExpressionPkgMainEntity> updateMainEntityList = new ArrayList<>();
        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            // Matches stored rows on pid OR roam id. A package with pid 5 and roam id r updates
            // rows with pid 5 as well as rows with roam id r.
            WhereCondition.StringCondition where = new WhereCondition.StringCondition("(" + ExpressionPkgMainEntityDao.Properties.Pid.columnName + "=" + pkg.getPid() + " or "
                    + ExpressionPkgMainEntityDao.Properties.RoamId.columnName + "=" + "'" + String.valueOf(pkg.getRoamId()).replace("'", "''") + "')");
            List<ExpressionPkgMainEntity> entityList = expressionPkgMainEntityDao
                    .queryBuilder()
                    .where(where)
                    .build()
                    .list();
            for (ExpressionPkgMainEntity entity : entityList) {
                // ExpressionDalHelper merges the package into each stored entity, and
                // isInsertOrUpdate is passed through to it.
                updateMainEntityList.add(ExpressionDalHelper.updateExpressionPkgMainEntity(entity, pkg, isInsertOrUpdate));
            }
            if (pkg.shopEntity != null) {
                shopEntityList.add(pkg.shopEntity);
            }
        }
        // All merged main rows are written in one transaction, and only then are the shop rows
        // updated.
        expressionPkgMainEntityDao.updateInTx(updateMainEntityList);
        expressionPkgShopDao.updateExpressionPkgList(identifier, shopEntityList);
    }

    public void deleteAllExpressionPkg(String identifier) {
        // Clears four tables for the identifier in sequence: shop expressions, packages,
        // expressions and package shop rows. Each deleteAll runs on its own.
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgMainEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionMainEntityDao().deleteAll();
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().deleteAll();
    }

    public void deleteExpressionPkgList(String identifier, List<ExpressionPkg> expressionPkgList) {
        if (expressionPkgList.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                .getSession().getExpressionPkgMainEntityDao();
        // One builder both combines the conditions and runs the delete, so the conditions must
        // come from this instance.
        QueryBuilder<ExpressionPkgMainEntity> deleteBuilder = expressionPkgMainEntityDao.queryBuilder();
        WhereCondition where = null;
        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            // packages with pid 1 and 2 are never deleted
            if (pkg.getPid() != 1L &&
                    pkg.getPid() != 2L) {
                // Each kept package adds "(pid = p and roamId = r)". Packages with pids 5 and 8
                // end up as an OR of two such pairs.
                WhereCondition where2 = deleteBuilder
                        .and(ExpressionPkgMainEntityDao.Properties.Pid.eq(pkg.getPid()),
                                ExpressionPkgMainEntityDao.Properties.RoamId.eq((Object) pkg.getRoamId()));
                where = where == null ? where2 : deleteBuilder.or(where, where2);
                // Child rows are deleted as each package is visited, before the main rows are
                // deleted below.
                expressionMainDao.deleteAllExpressionByPackageId(identifier, pkg);
                expressionPkgShopDao.deleteExpressionPkg(identifier, pkg.shopEntity);
            }
        }

        // Reached when every package had pid 1 or 2, so there is nothing to delete.
        if (where == null) {
            return;
        }
        deleteBuilder.where(where);

        // Deletes the rows directly in SQL; entities already cached in the greenDAO session are
        // not detached.
        deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sets status on each package object passed in, so callers see the new value too.
     */
    public void updateExpressionPkgListRoamStatus(String identifier, List<ExpressionPkg> expressionPkgList, int status) {
        if (expressionPkgList.isEmpty()) {
            return;
        }

        ExpressionPkgMainEntityDao expressionPkgMainEntityDao = DatabaseManager.Companion.getInstance(identifier)
                .getSession().getExpressionPkgMainEntityDao();

        List<ExpressionPkgMainEntity> expressionPkgMainEntityList = new ArrayList<>();

        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            pkg.setStatus(status);
            QueryBuilder<ExpressionPkgMainEntity> queryBuilder = expressionPkgMainEntityDao.queryBuilder();
            // Unlike updateExpressionPkgList, this matches rows that have both the pid AND the
            // roam id.
            List<ExpressionPkgMainEntity> existPkgMainEntityList = queryBuilder
                    .where(ExpressionPkgMainEntityDao.Properties.Pid.eq(pkg.getPid()),
                            ExpressionPkgMainEntityDao.Properties.RoamId.eq((Object) pkg.getRoamId()))
                    .build()
                    .list();
            for (ExpressionPkgMainEntity pkgMainEntity : existPkgMainEntityList) {
                // isInsertOrUpdate is false here, unlike the call made from
                // insertOrUpdateExpressionPkgList.
                ExpressionPkgMainEntity entity = ExpressionDalHelper.updateExpressionPkgMainEntity(pkgMainEntity, pkg, false);
                expressionPkgMainEntityList.add(entity);
            }
            // Expressions get the same status, one call per package; the main rows are written
            // afterwards in one transaction.
            expressionMainDao.updateExpressionListRoamStatus(identifier, pkg.expressionList, status);
        }

        expressionPkgMainEntityDao.updateInTx(expressionPkgMainEntityList);
    }
}
