/*
 * Serializable bag of public, unvalidated fields that describe one share and are passed to a
 * SharePushAdapter.
 */
package com.taobao.tblive_common.adapter.common;

import java.io.Serializable;

/**
 * 分享内容
 */
public class SharePushContent implements Serializable {
    public String title;
    public String description;
    public String url;
    /**
     * Starts as a one-slot array holding null, not as a null or empty array.
     */
    public String[] images = new String[1];
    public String imageUrl;
    public String headImg;
    public String userNick;
    public String brandIcon;
    public String statusIcon;
    public String businessId;
    public String templateId;
}
