/*
 * Holds one decoded group of app relations: its apps, their shared groupType and a group-wide
 * status.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import java.util.List;

/**
 * from imba.sync2.setting.rebase
 */
public class AccountAppRelations {
    public List<AppRelation> appList;
    public String groupType;
    //当前groupType整体是否可用
    public int status;
}
