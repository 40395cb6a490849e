/*
 * Plain serializable record of public string fields plus an int display time, with no behavior of
 * its own.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.entrance;

import java.io.Serializable;

public class EntranceInfo implements Serializable {

    public String name; // 贴片入口名称
    public String iconUrl; // 贴片入口图标
    public String action; // 入口跳转action

    public String templateId;
    public String content;
    public int displayTime; //入口的展示时长
    public String ext; //扩展字段
    public String actionText;

}
