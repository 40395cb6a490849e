/*
 * Declares getters and setters for store metadata about an expression package. ExpressionPkg keeps
 * these values in a separate shop record.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces;

public interface IExpressionPkgShop {

    /**
     * ExpressionPkg returns -1 when no shop record exists.
     */
    public Long getShopId();
    public String getTitle();
    public Long getSize();
    public Integer getPrice();
    public String getDescription();
    public String getBannerUrl();
    public String getDownloadUrl();
    public String getStartGmtCreate();
    public Integer getShopStatus();

    public void setShopId(Long shopId);
    public void setTitle(String title);
    public void setSize(Long size);
    public void setPrice(Integer price);
    public void setDescription(String description);
    public void setBannerUrl(String bannerUrl);
    public void setDownloadUrl(String downloadUrl);
    public void setStartGmtCreate(String startGmtCreate);
    public void setShopStatus(Integer status);

}
