/*
 * Each method copies the non-null fields of newEntity onto entity in place and returns that same
 * entity. This lets a caller fetch the stored row, merge a partial update into it and write it
 * back. A null field in newEntity means no change, so these methods can set a field but never
 * clear it to null.
 */
package com.taobao.message.db.helper;

import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

/**
 * Merges an incoming expression or package into the row the database holds for it: the stored
 * row keeps its key, and every field the incoming object sets replaces the stored one.
 */
public class ExpressionDalHelper {

    public static ExpressionMainEntity updateExpressionMainEntity(ExpressionMainEntity entity, ExpressionMainEntity newEntity) {
        // Only null is skipped: an incoming name "" replaces a stored "a", while an incoming null
        // name keeps "a".
        if (newEntity.pid != null) entity.pid = newEntity.pid;
        if (newEntity.name != null) entity.name = newEntity.name;
        if (newEntity.previewPath != null) entity.previewPath = newEntity.previewPath;
        if (newEntity.dynamicPath != null) entity.dynamicPath = newEntity.dynamicPath;
        if (newEntity.mineType != null) entity.mineType = newEntity.mineType;
        if (newEntity.md5 != null) entity.md5 = newEntity.md5;
        if (newEntity.width != null) entity.width = newEntity.width;
        if (newEntity.height != null) entity.height = newEntity.height;
        if (newEntity.modifyTime != null) entity.modifyTime = newEntity.modifyTime;
        if (newEntity.status != null) entity.status = newEntity.status;
        return entity;
    }

    /**
     * @param isInsertOrUpdate true for a change made on this device, which carries its modify
     *                         time; a roam or status update (false) keeps the stored one.
     */
    public static ExpressionPkgMainEntity updateExpressionPkgMainEntity(ExpressionPkgMainEntity entity, ExpressionPkgMainEntity newEntity,
                                                                        boolean isInsertOrUpdate) {
        if (newEntity.userId != null) entity.userId = newEntity.userId;
        if (newEntity.name != null) entity.name = newEntity.name;
        if (newEntity.logoUrl != null) entity.logoUrl = newEntity.logoUrl;
        if (newEntity.roamId != null) entity.roamId = newEntity.roamId;
        if (newEntity.expressionCount != null) entity.expressionCount = newEntity.expressionCount;
        if (newEntity.status != null) entity.status = newEntity.status;
        // A roam update with isInsertOrUpdate false still copies name and status but keeps the
        // stored modifyTime; with true and a null modifyTime the stored one also stays.
        if (isInsertOrUpdate && newEntity.modifyTime != null) entity.modifyTime = newEntity.modifyTime;
        return entity;
    }

    public static ExpressionPkgShopEntity updateExpressionPkgShopEntity(ExpressionPkgShopEntity entity, ExpressionPkgShopEntity newEntity) {
        // pid is not copied, so the merged entity keeps the stored primary key whatever
        // newEntity.pid holds; entity has to be the stored row for a DAO update to hit the right
        // row.
        if (newEntity.shopId != null) entity.shopId = newEntity.shopId;
        if (newEntity.title != null) entity.title = newEntity.title;
        if (newEntity.size != null) entity.size = newEntity.size;
        if (newEntity.price != null) entity.price = newEntity.price;
        if (newEntity.description != null) entity.description = newEntity.description;
        if (newEntity.bannerUrl != null) entity.bannerUrl = newEntity.bannerUrl;
        if (newEntity.downloadUrl != null) entity.downloadUrl = newEntity.downloadUrl;
        if (newEntity.startGmtCreate != null) entity.startGmtCreate = newEntity.startGmtCreate;
        if (newEntity.status != null) entity.status = newEntity.status;
        return entity;
    }

    public static ExpressionShopEntity updateExpressionShopEntity(ExpressionShopEntity entity, ExpressionShopEntity newEntity) {
        // Only pid and description are merged; expressionId, the key in ExpressionShopEntityDao,
        // stays as it is in entity.
        if (newEntity.pid != null) entity.pid = newEntity.pid;
        if (newEntity.description != null) entity.description = newEntity.description;
        return entity;
    }
}
