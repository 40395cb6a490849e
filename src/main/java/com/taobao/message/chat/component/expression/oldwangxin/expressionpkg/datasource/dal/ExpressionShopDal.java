/*
 * Writes shop expression rows in the database for the given identifier. Inserts and list deletes
 * each work on the whole list in one transaction. Deleting by package removes every row with the
 * shop row's pid in one SQL delete. Updates find stored rows by pid and expression id, merge each
 * through ExpressionDalHelper, and write them all together in one update transaction.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ExpressionShopDal {

    /**
     * An empty list returns at once; a null list throws NullPointerException here.
     */
    public void insertExpressionList(String identifier, List<ExpressionShopEntity> entityList) {
        if (entityList.isEmpty()) {
            return;
        }

        ExpressionShopEntityDao shopEntityDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao();
        shopEntityDao.insertInTx(entityList);
    }

    public void deleteExpressionList(String identifier, List<ExpressionShopEntity> shopExpressionList) {
        if (shopExpressionList.isEmpty()) {
            return;
        }
        List<Long> expressionIdList = new ArrayList<>();

        for (int i = 0; i < shopExpressionList.size(); i++) {
            ExpressionShopEntity entity = shopExpressionList.get(i);
            if (entity != null) {
                expressionIdList.add(entity.expressionId);
            }
        }

        ExpressionShopEntityDao shopEntityDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao();
        // greenDAO deletes the given entities by their keys inside one transaction.
        shopEntityDao.deleteInTx(shopExpressionList);
    }

    /**
     * A null shop row means the package has no shop data, so nothing is deleted.
     */
    public void deleteAllExpressionByPackageId(String identifier, ExpressionPkgShopEntity shop) {
        if (shop == null) {
            return;
        }

        // The delete runs directly in SQL; entities already cached in the session are not
        // detached.
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao()
                .queryBuilder()
                .where(ExpressionShopEntityDao.Properties.Pid.eq(shop.getPid()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    public void updateExpressionList(String identifier, List<ExpressionShopEntity> shopExpressionList) {
        if (shopExpressionList.isEmpty()) {
            return;
        }

        ExpressionShopEntityDao shopEntityDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao();

        List<ExpressionShopEntity> updateShopEntityList = new ArrayList<>();
        for (int i = 0; i < shopExpressionList.size(); i++) {
            ExpressionShopEntity shopEntity = shopExpressionList.get(i);
            // Matching on both pid and expression id limits each update to the same expression
            // within the same package; every match is merged and collected.
            List<ExpressionShopEntity> existShopEntityList = shopEntityDao.queryBuilder()
                    .where(ExpressionShopEntityDao.Properties.Pid.eq(shopEntity.getPid()),
                            ExpressionShopEntityDao.Properties.ExpressionId.eq(shopEntity.getExpressionId()))
                    .build()
                    .list();
            for (ExpressionShopEntity entity : existShopEntityList) {
                ExpressionShopEntity shopEntity1 = ExpressionDalHelper.updateExpressionShopEntity(entity, shopEntity);
                updateShopEntityList.add(shopEntity1);
            }
        }

        // All merged rows are written in one transaction; if nothing matched, the list is empty.
        shopEntityDao.updateInTx(updateShopEntityList);
    }
}
