/*
 * Reads the union rows stored under one key in the database for the given identifier, with a
 * single equality query on the key column.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgUnionDaoEntityDao;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

@SuppressWarnings("all")
public class ExpressionPkgUnionDal {

    public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String identifier, String key) {
        // A new list is always returned, empty when nothing matches, so callers never get null
        // from this method.
        List<ExpressionPkgUnionDaoEntity> allPkgList = new ArrayList<>();
        try {
            ExpressionPkgUnionDaoEntityDao dao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgUnionDaoEntityDao();
            WhereCondition where = ExpressionPkgUnionDaoEntityDao.Properties.Key.eq((Object) key);
            List<ExpressionPkgUnionDaoEntity> pkgUnionDaoEntitys = dao.queryBuilder().where(where).list();
            if (pkgUnionDaoEntitys != null) {
                allPkgList.addAll(pkgUnionDaoEntitys);
            }
            return allPkgList;
        } finally {
        }
    }
}
