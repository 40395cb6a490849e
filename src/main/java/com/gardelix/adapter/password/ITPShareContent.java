/*
 * Write-only description of a share-password request, filled through setters and passed to
 * IPasswordGenerate.generateTaoPassword. It has no getters, so each implementation decides how the
 * fields reach the request.
 */
package com.gardelix.adapter.password;

public interface ITPShareContent {

    /**
     * Api 编号。
     */
    void setSourceType(String spaceId);
    /**
     * 模板Id。
     */
    void settemplateId(String templateId);
    /**
     * 淘口令类型
     */
    void setType(String type);
    /**
     * 淘口令标题
     */
    void setTitle(String title);
    /**
     * 业务id。
     */
    void setBizId(String bizId);
    /**
     * 淘口令内容。
     */
    void setText(String text);
    /**
     * 口令的跳转url
     */
    void setUrl(String url);
    /**
     * 淘口令弹框显示的图片。
     */
    void setPicUrl(String picUrl);
}
