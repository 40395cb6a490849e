package com.taobao.message.db.model.expression;

/**
 * The shop row of a stored expression: its description, keyed by package and expression id.
 */
public class ExpressionShopEntity {
    public Long pid;
    public Long expressionId;
    public String description;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(Long expressionId) {
        this.expressionId = expressionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
