/*
 * Writes the shop rows linked to expression packages in the database for the given identifier.
 * Inserts go in one transaction. Updates find stored rows by shop id and merge the new data in
 * through ExpressionDalHelper. Deletes remove one given entity. ExpressionPkgMainDal calls these
 * methods after it changes package rows.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ExpressionPkgShopDal {

    /**
     * An empty list returns at once; otherwise all rows are inserted in one transaction.
     */
    public void insertExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> entityList) {
        if (entityList.isEmpty()) {
            return;
        }
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().insertInTx(entityList);
    }

    /**
     * Every stored row with the same shop id is merged with the incoming entity, so one input can
     * update several rows. All of them are written together in one transaction.
     */
    public void updateExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> shopEntityList) {
        if (shopEntityList.isEmpty()) {
            return;
        }


        ExpressionPkgShopEntityDao shopEntityDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgShopEntityDao();

        List<ExpressionPkgShopEntity> updateShopEntityList = new ArrayList<>();
        for (int i = 0; i < shopEntityList.size(); i++) {
            ExpressionPkgShopEntity shopEntity = shopEntityList.get(i);
            List<ExpressionPkgShopEntity> existShopEntityList = shopEntityDao.queryBuilder()
                    .where(ExpressionPkgShopEntityDao.Properties.ShopId.eq(shopEntity.getShopId()))
                    .build()
                    .list();

            for (ExpressionPkgShopEntity entity : existShopEntityList) {
                ExpressionPkgShopEntity shopEntity1 = ExpressionDalHelper.updateExpressionPkgShopEntity(entity, shopEntity);
                updateShopEntityList.add(shopEntity1);
            }
        }

        shopEntityDao.updateInTx(updateShopEntityList);
    }

    /**
     * A package without a shop row passes null, which is ignored.
     */
    public void deleteExpressionPkg(String identifier, ExpressionPkgShopEntity shopPkg) {
        if (shopPkg == null) {
            return;
        }
        DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().delete(shopPkg);
    }
}
