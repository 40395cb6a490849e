/*
 * Wraps a stored expression record and adds a companion shop record, created only on first need,
 * that holds the expression's description. The shop record copies pid and id when created. After
 * that, id changes pass through setId, while pid must be copied by hand, as the copy constructor
 * does. Two expressions are equal when they have the same pid and md5.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces.IExpressionMain;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces.IExpressionShop;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXLoadable;
import com.taobao.message.db.model.expression.ExpressionMainEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

public class Expression extends ExpressionMainEntity implements IExpressionMain, IExpressionShop, IXExpression , IXLoadable {

    public ExpressionShopEntity shopEntity;

    public Expression() {
        super();
        id = null;
        pid = null;
        previewPath = "";
        dynamicPath = "";
        mineType = "jpg";
    }

    public Expression(ExpressionMainEntity entity) {
        this();
        setDescription(entity.getDynamicPath());
        setId(entity.getId());
        setDynamicPath(entity.getDynamicPath());
        setHeight(entity.getHeight());
        setMd5(entity.getMd5());
        setMineType(entity.getMineType());
        setModifyTime(entity.getModifyTime());
        setName(entity.getName());
        setPid(entity.getPid());
        // The shop record was already created by setDescription while pid was still null, and
        // setPid is not overridden here, so pid has to be copied across explicitly.
        checkShopEntity().pid = pid;
        setPreviewPath(entity.getPreviewPath());
        setStatus(entity.getStatus());
        setWidth(entity.getWidth());
    }

    @Override
    public void setId(Long id) {
        this.id = id;
        if (shopEntity != null) {
            shopEntity.expressionId = id;
        }
    }

    @Override
    public String getDescription() {
        return checkShopEntity().description;
    }

    @Override
    public void setDescription(String description) {
        checkShopEntity().description = description;
    }

    /**
     * Lazily creates the shop record and seeds it with the current pid and id, so both
     * getDescription and setDescription always have a record to work on.
     */
    private ExpressionShopEntity checkShopEntity() {
        if (shopEntity == null) {
            shopEntity = new ExpressionShopEntity();
            shopEntity.pid = pid;
            shopEntity.expressionId = id;
        }
        return shopEntity;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && Expression.class.isInstance(obj)) {
            Expression expression = (Expression) obj;
            boolean samePid = pid == null ? expression.pid == null : pid.equals(expression.pid);
            if (samePid && md5.equals(expression.md5)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.md5.hashCode();
    }
}
