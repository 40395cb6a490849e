/*
 * Mutable holder for one stored expression package: the public fields and their getters and
 * setters touch the same values with no checks.
 */
package com.taobao.message.db.model.expression;

/**
 * A stored expression package (main row): the fields the package model reads and writes.
 */
public class ExpressionPkgMainEntity {
    /**
     * pid is the package id that the expression and shop rows carry in their own pid fields.
     */
    public Long pid;
    public String userId;
    public String name;
    public String logoUrl;
    public String roamId;
    /**
     * Boxed like the times and status, so it may be null, and unboxing null into an int throws
     * NullPointerException.
     */
    public Integer expressionCount;
    public Long modifyTime;
    public Integer status;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRoamId() {
        return roamId;
    }

    public void setRoamId(String roamId) {
        this.roamId = roamId;
    }

    public Integer getExpressionCount() {
        return expressionCount;
    }

    public void setExpressionCount(Integer expressionCount) {
        this.expressionCount = expressionCount;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
