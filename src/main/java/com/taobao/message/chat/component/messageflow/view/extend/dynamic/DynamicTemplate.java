/*
 * Holds one dynamic card message: the raw template text and its parsed Template, the message's
 * business identifiers, and local state such as update status, last update time and UI and
 * network-load flags. A new instance starts at STATUS_INIT with an empty title and a fixed default
 * bizAccount.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.taobao.wangxin.inflater.data.bean.Template;

public class DynamicTemplate {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_NEED_UPDATE = 1;
    public static final int STATUS_UPDATING = 2;
    public static final int STATUS_UPDATED = 3;
    public static final int STATUS_FIRST_UPDATING = 4;

    public String templateContent;
    public Template mTemplate;
    public String opType;
    public String bizType;
    public String bizUuid;
    public String originMsgId;
    public String title;
    public String bizAccount;

    //本地属性
    public long recentUpdateTime = 0L;

    public int status = 0;

    public boolean needUpdateUI = true;

    public boolean loadTemplateFromNetSuccess = true;//从网络加载模板是否成功

    public DynamicTemplate(){
        title = "";
        bizAccount = "111111";
    }

}
