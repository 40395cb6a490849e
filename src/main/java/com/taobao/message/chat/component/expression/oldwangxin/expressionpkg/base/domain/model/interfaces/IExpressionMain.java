/*
 * Declares accessors for an expression's main database fields, on top of StatusAble. Expression
 * implements it over its inherited entity fields.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;

public interface IExpressionMain extends StatusAble {

    public void setHeight(Integer height);
    public Integer getHeight();
    public void setDynamicPath(String dynamicPath);
    public String getDynamicPath();
    public String getPreviewPath();
    public void setPreviewPath(String previewPath);
    public void setWidth(Integer width);
    public Integer getWidth();
    public void setMineType(String mineType);
    public String getMineType();
    public void setMd5(String md5);
    public String getMd5();
    public void setName(String name);
    public String getName();
    /**
     * In Expression, setting the id also updates the shop record if one exists.
     */
    public void setId(Long id);
    public Long getId();
    public void setModifyTime(Long modifyTime);
    public Long getModifyTime();
    public void setPid(Long pid);
    public Long getPid();
    public void setStatus(Integer status);
    public Integer getStatus();

}
