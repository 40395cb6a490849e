/*
 * Mutable holder for one package's shop listing. Its public fields and their accessors read and
 * write the same values with no checks, and every field may be null until it is set.
 */
package com.taobao.message.db.model.expression;

/**
 * The shop row of a stored expression package: its store listing, keyed by package id.
 */
public class ExpressionPkgShopEntity {
    public Long pid;
    public Long shopId;
    public String title;
    /**
     * size and price are boxed and may be null; this class fixes no unit for either.
     */
    public Long size;
    public Integer price;
    public String description;
    public String bannerUrl;
    public String downloadUrl;
    /**
     * Held as a String rather than a number, so no parsing or time-zone conversion happens here;
     * callers get back the text exactly as it was set.
     */
    public String startGmtCreate;
    public Integer status;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getStartGmtCreate() {
        return startGmtCreate;
    }

    public void setStartGmtCreate(String startGmtCreate) {
        this.startGmtCreate = startGmtCreate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
