/*
 * Serializable set of item identifiers and extension fields; every field, including submissionId,
 * is a String, unlike the long in ExtendVal.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import java.io.Serializable;

public class ItemExtInfo implements Serializable {
    public String sign;
    public String itemExtendVal;
    public String submissionId;
    public String campaignId;
    public String itemTabSource;
    public String originalTabType;
    public String itemId;
    public String isActivityItem;
}
