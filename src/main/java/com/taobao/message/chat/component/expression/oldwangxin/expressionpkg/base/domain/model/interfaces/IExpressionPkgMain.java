/*
 * Declares accessors for an expression package's main database fields, on top of StatusAble.
 * ExpressionPkg implements them over its inherited entity.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;

public interface IExpressionPkgMain extends StatusAble {
    public void setExpressionCount(Integer expressionCount);
    public Integer getExpressionCount();
    public void setUserId(String userId);
    public String getUserId();
    public void setLogoUrl(String logoUrl);
    public String getLogoUrl();
    /**
     * ExpressionPkg uses roamId as its sole identity, and its JSON factories build it as "shop_"
     * plus the package id.
     */
    public void setRoamId(String roamId);
    public String getRoamId();
    public void setModifyTime(Long modifyTime);
    public Long getModifyTime();
    public void setName(String name);
    public String getName();
    public void setPid(Long pid);
    public Long getPid();
    public void setStatus(Integer status);
    public Integer getStatus();
}
