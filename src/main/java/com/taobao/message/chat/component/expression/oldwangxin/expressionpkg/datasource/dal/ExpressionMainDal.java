/*
 * Reads and writes expression rows and their companion shop rows in the greenDAO database chosen
 * by identify, with shop-row work passed to ExpressionShopDal. Rows are matched by the pair of
 * package id and md5 rather than by primary key. Most queries build raw SQL where-strings and
 * double any single quote inside md5. Reads attach shop rows to expressions in memory by
 * expression id. Each write to main rows is followed by the same kind of write for the shop
 * entities attached to the input, and insertOrUpdateExpressionList splits its input between
 * updateExpressionList and insertExpressionList.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionMainEntityDao;
import com.taobao.message.db.dao.ExpressionMainEntityDao.Properties;
import com.taobao.message.db.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Desc : 表情包数据库访问层
 */
public class ExpressionMainDal {
    /**
     * 店铺表情dal
     */
    ExpressionShopDal expressionShopDao = new ExpressionShopDal();

    /**
     * 根据开始位置 查询表情包下表情列表，会查询店铺表情
     */
    public List<Expression> queryExpressionByPackageId(String identify, long pid, boolean isRoamingType) {
        // Delegates with time 0 and count Integer.MAX_VALUE, so every row of the package whose
        // modifyTime is above 0 is returned.
        return queryExpressionByPackageId(identify, pid, 0, Integer.MAX_VALUE, isRoamingType);
    }

    /**
     * 根据ID和开始位置 查询表情包下表情列表，会查询店铺表情
     */
    public List<Expression> queryExpressionByPackageId(String identify, long pid, long time, int count, boolean isRoamingType) {
        List<ExpressionMainEntity> expressionMainEntityList = null;
        List<ExpressionShopEntity> expressionShopEntityList = null;
        List<Expression> returnExpressionList = new ArrayList<>();
        HashMap<Long, Expression> expressionHashMap = new HashMap<>();
        try {
            StringBuilder whereBuild = new StringBuilder();
            // Builds "pid=<pid> and modifyTime><time>"; time is an exclusive cursor, so for pid 5
            // and time 100 only rows modified after 100 match, and passing the last modifyTime of
            // a page fetches the next one.
            whereBuild.append(Properties.Pid.columnName)
                    .append("=")
                    .append(pid)
                    .append(" and ")
                    .append(Properties.ModifyTime.columnName)
                    .append(">")
                    .append(time);
            // In roaming mode rows whose status is 3 are left out.
            if (isRoamingType) {
                whereBuild.append(" and ").append(Properties.Status.columnName)
                        .append("!=")
                        .append(3);
            }

            ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
            // Results come back in ascending modifyTime order and are capped at count.
            WhereCondition.StringCondition whereCondition = new WhereCondition.StringCondition(whereBuild.toString());
            //按照modifyTime排序
            expressionMainEntityList = expressionMainEntityDao.queryBuilder()
                    .orderAsc(Properties.ModifyTime)
                    .limit(count)
                    .where(whereCondition)
                    .list();
            // Collects the ids of the loaded rows into an "in (" list; each id is followed by a
            // comma, which is trimmed below.
            StringBuilder shopWhereBuild = new StringBuilder();
            shopWhereBuild.append(ExpressionShopEntityDao.Properties.ExpressionId.columnName)
                    .append(" in (");
            if (expressionMainEntityList != null) {
                for (ExpressionMainEntity mainEntity: expressionMainEntityList) {
                    // The map keyed by id lets shop rows be attached below, while the list keeps
                    // the modifyTime order for the caller.
                    Expression expression = new Expression(mainEntity);
                    shopWhereBuild.append(expression.getId()).append(",");
                    expressionHashMap.put(expression.getId(), expression);
                    returnExpressionList.add(expression);
                }
            }

            // The shop query runs only when main rows were found; the trailing comma is swapped
            // for the closing bracket, e.g. "in (4,7," becomes "in (4,7)".
            if (!returnExpressionList.isEmpty()) {
                shopWhereBuild.deleteCharAt(shopWhereBuild.length() - 1).append(")");
                ExpressionShopEntityDao expressionShopEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionShopEntityDao();
                WhereCondition.StringCondition whereShopCondition = new WhereCondition.StringCondition(shopWhereBuild.toString());
                // The shop query is capped by the same count as the main query.
                expressionShopEntityList = expressionShopEntityDao.queryBuilder().limit(count).where(whereShopCondition).list();

                if (expressionShopEntityList != null) {
                    for (ExpressionShopEntity shopEntity: expressionShopEntityList) {
                        // Shop rows whose expressionId is not among the loaded expressions are
                        // ignored; if two shop rows share an id, the later one wins.
                        Expression expression = expressionHashMap.get(shopEntity.expressionId);
                        if (expression != null) {
                            expression.shopEntity = shopEntity;
                        }
                    }
                }
                return returnExpressionList;
            }
            return returnExpressionList;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 插入表情列表
     * @param expressionList 表情列表
     */
    public void insertExpressionList(String identify, List<Expression> expressionList) {
        // An empty list does nothing; a null list would throw a NullPointerException here.
        if (expressionList.isEmpty()) {
            return;
        }
        ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
        HashMap<String, Expression> oldExpression = new HashMap<>();
        StringBuilder whereBuild = new StringBuilder();
        for (int i = 0; i < expressionList.size(); i++) {
            Expression newExpression = expressionList.get(i);
            // Each item adds "(pid=<pid> and md5='<md5>')", joined by " or "; String.valueOf turns
            // a null md5 into the text "null".
            whereBuild.append("(")
                    .append(Properties.Pid.columnName)
                    .append("=")
                    .append(newExpression.getPid())
                    .append(" and ")
                    .append(Properties.Md5.columnName)
                    .append("='")
                    .append(String.valueOf(newExpression.getMd5()).replace("'", "''"))
                    .append("')");
            if (i != expressionList.size() - 1) {
                whereBuild.append(" or ");
            }
            // Keyed by md5 only, so when two items share an md5 under different pids, only the
            // later one gets its id back below.
            oldExpression.put(newExpression.getMd5(), newExpression);
            // Ids are cleared so the database assigns new keys on insert; the real ids are copied
            // back after the re-query.
            newExpression.setId(null);
        }
        // The double cast passes the Expression objects themselves to the DAO as main entities,
        // all in one transaction.
        expressionMainEntityDao.insertInTx((Iterable<ExpressionMainEntity>) (Iterable) expressionList);
        List<ExpressionShopEntity> expressionShopList = new ArrayList<>();
        try {
            WhereCondition.StringCondition whereCondition = new WhereCondition.StringCondition(whereBuild.toString());
            // Re-queries by the same pid and md5 pairs to learn the assigned ids; rows that
            // already held those pairs match too.
            List<ExpressionMainEntity> expressionMainEntityList =
                    expressionMainEntityDao.queryBuilder()
                            .where(whereCondition)
                            .list();
            if (expressionMainEntityList != null) {
                for (ExpressionMainEntity entity : expressionMainEntityList) {
                    long id = entity.getId();
                    Expression expression = oldExpression.get(entity.getMd5());
                    if (expression != null) {
                        expression.setId(id);
                        // Only expressions carrying a shop entity add a shop row, and those rows
                        // are written after the main ids are known.
                        if (expression.shopEntity != null) {
                            expressionShopList.add(expression.shopEntity);
                        }
                    }
                }
            }
            expressionShopDao.insertExpressionList(identify, expressionShopList);
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 删除表情列表
     */
    public void deleteExpressionList(String identify, List<Expression> expressionList) {
        if (expressionList.isEmpty()) {
            return;
        }
        List<ExpressionShopEntity> expressionShopList = new ArrayList<>();
        // Uses greenDAO conditions instead of a raw string, so md5 is passed as a value and needs
        // no manual quoting.
        QueryBuilder<ExpressionMainEntity> tExpressionMainEntityQueryBuilder = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao().queryBuilder();
        WhereCondition whereCondition = null;
        for (int i = 0; i < expressionList.size(); i++) {
            Expression newExpression = expressionList.get(i);
            // Each item gives "pid and md5"; the conditions are folded left into ((c1 or c2) or
            // c3).
            WhereCondition tempWhereCondition = tExpressionMainEntityQueryBuilder.and( Properties.Pid.eq(newExpression.getPid()),
                    Properties.Md5.eq((Object) newExpression.getMd5()));
            if (whereCondition != null) {
                whereCondition = tExpressionMainEntityQueryBuilder.or(whereCondition, tempWhereCondition);
            } else {
                whereCondition = tempWhereCondition;
            }
            if (newExpression.shopEntity != null) {
                expressionShopList.add(newExpression.shopEntity);
            }
        }
        tExpressionMainEntityQueryBuilder.where(whereCondition);
        // Deletes the rows without detaching them from the session, so entities already cached
        // there are left as they are.
        tExpressionMainEntityQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        // Shop rows are deleted after the main rows, using the shop entities attached to the
        // input.
        expressionShopDao.deleteExpressionList(identify, expressionShopList);
    }

    /**
     * 删除表情包下所有表情列表
     */
    public void deleteAllExpressionByPackageId(String identify, ExpressionPkg pkg) {
        // A null package is a no-op.
        if (pkg == null) {
            return;
        }
        // 2147483647 is the no-pid value; for that pid this method does nothing, and for any
        // other the package's expressions and shop rows are removed.
        if (pkg.getPid() != 2147483647L) {
            // Removes every main row of the package, then its shop rows through the package's own
            // shop entity.
            DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao().queryBuilder()
                    .where(Properties.Pid.eq(pkg.getPid()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            expressionShopDao.deleteAllExpressionByPackageId(identify, pkg.shopEntity);
        }
    }

    /**
     * 更新表情列表
     */
    public void updateExpressionList(String identify, List<Expression> expressionList) {
        if (expressionList.isEmpty()) {
            return;
        }
        ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
        List<ExpressionShopEntity> shopEntityList = new ArrayList<>();
        List<ExpressionMainEntity> updateList = new ArrayList<>();
        for (int i = 0; i < expressionList.size(); i++) {
            Expression newExpression = expressionList.get(i);
            // Runs one query per item by md5 and pid, and merges the new values into every
            // matching row, so duplicate rows are all updated.
            List<ExpressionMainEntity> mainEntityList = expressionMainEntityDao.queryBuilder()
                    .where(Properties.Md5.eq((Object) newExpression.getMd5()),
                            Properties.Pid.eq(newExpression.getPid()))
                    .build().list();
            for (ExpressionMainEntity entity: mainEntityList) {
                updateList.add(ExpressionDalHelper.updateExpressionMainEntity(entity, newExpression));
            }
            // An item with no matching row adds nothing to the main update, but its shop entity is
            // still passed on.
            if (newExpression.shopEntity != null) {
                shopEntityList.add(newExpression.shopEntity);
            }
        }
        // All collected main rows are written in one transaction, then the shop entities are
        // updated.
        expressionMainEntityDao.updateInTx(updateList);
        expressionShopDao.updateExpressionList(identify, shopEntityList);
    }


    /**
     * 不存在就是插入 存在就是更新
     */
    public void insertOrUpdateExpressionList(String identify, List<Expression> expressionList) {
        if (expressionList.isEmpty()) {
            return;
        }
        // The LinkedHashMap keeps input order for the rows to insert; it is keyed by md5 alone.
        LinkedHashMap<String, Expression> hashMap = new LinkedHashMap<>();
        List<Expression> insertList = new ArrayList<>();
        List<Expression> updateList = new ArrayList<>();
        StringBuilder whereBuild = new StringBuilder();
        //判断是否存在
        for (int i = 0; i < expressionList.size(); i++) {
            Expression newExpression = expressionList.get(i);
            // Builds the same pid and md5 clause as insertExpressionList, joined by " or ".
            whereBuild.append("(")
                    .append(Properties.Md5.columnName)
                    .append("='")
                    .append(String.valueOf(newExpression.getMd5()).replace("'", "''"))
                    .append("'")
                    .append(" and ")
                    .append(Properties.Pid.columnName)
                    .append("=")
                    .append(newExpression.getPid())
                    .append(")");
            if (i != expressionList.size() - 1) {
                whereBuild.append(" or ");
            }
            hashMap.put(newExpression.getMd5(), newExpression);
        }
        ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
        WhereCondition.StringCondition whereCondition = new WhereCondition.StringCondition(whereBuild.toString());
        List<ExpressionMainEntity> expressionMainEntityList =
                expressionMainEntityDao.queryBuilder()
                        .where(whereCondition)
                        .list();
        if (expressionMainEntityList != null) {
            for (ExpressionMainEntity entity : expressionMainEntityList) {
                long id = entity.getId();
                // Removing each found row's md5 from the map leaves only new items; e.g. input a,
                // b, c with only a stored gives update [a] and insert [b, c].
                Expression expression = hashMap.remove(entity.getMd5());
                if (expression != null) {
                    // The stored id is copied onto the input object; updateExpressionList itself
                    // matches by md5 and pid.
                    expression.setId(id);
                    updateList.add(expression);
                }
            }
            insertList.addAll(hashMap.values());
            // Existing rows are updated before the new ones are inserted; both calls return at
            // once on an empty list.
            updateExpressionList(identify, updateList);
            insertExpressionList(identify,insertList);
        }
    }

    /**
     * 判断表情是否存在
     */
    public boolean isExpressionExist(String identify, List<Expression> list) {
        ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
        //根据md5查询
        StringBuilder whereBuild = new StringBuilder();
        // Each clause requires matching md5 and pid and a status other than 3.
        for (int i = 0; i < list.size(); i++) {
            whereBuild.append("(")
                    .append(Properties.Md5.columnName)
                    .append("='")
                    .append(String.valueOf(list.get(i).getMd5()).replace("'", "''"))
                    .append("' and ")
                    .append(Properties.Pid.columnName)
                    .append("=")
                    .append(list.get(i).getPid())
                    .append(" and ")
                    .append(Properties.Status.columnName)
                    .append("!=")
                    .append(3)
                    .append(")");
            if (i != list.size() - 1) {
                whereBuild.append(" or ");
            }
        }
        WhereCondition.StringCondition whereCondition = new WhereCondition.StringCondition(whereBuild.toString());
        // Returns true when at least one item matches, not only when all do.
        return expressionMainEntityDao.queryBuilder().where(whereCondition).count() > 0;
    }

    /**
     * 更新表情列表的漫游状态
     */
    public void updateExpressionListRoamStatus(String identify, List<Expression> expressionList, int status) {
        if (expressionList.isEmpty()) {
            return;
        }
        ExpressionMainEntityDao expressionMainEntityDao = DatabaseManager.Companion.getInstance(identify).getSession().getExpressionMainEntityDao();
        List<ExpressionMainEntity> updateList = new ArrayList<>();
        for (int i = 0; i < expressionList.size(); i++) {
            Expression newExpression = expressionList.get(i);
            // Items without an id are skipped; the status is set on the input object itself so the
            // helper copies it into each matching row.
            if (newExpression.getId() != null) {
                newExpression.setStatus(status);
                List<ExpressionMainEntity> mainEntityList = expressionMainEntityDao.queryBuilder()
                        .where(Properties.Md5.eq((Object) newExpression.getMd5()),
                                Properties.Pid.eq(newExpression.getPid()))
                        .build().list();
                for (ExpressionMainEntity entity: mainEntityList) {
                    updateList.add(ExpressionDalHelper.updateExpressionMainEntity(entity, newExpression));
                }
            }
        }
        // All changed rows are written in one transaction; shop rows are left untouched here.
        expressionMainEntityDao.updateInTx(updateList);
    }
}
