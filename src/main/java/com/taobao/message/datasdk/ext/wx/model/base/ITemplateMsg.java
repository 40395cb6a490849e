/*
 * Read-only view of a template message that extends the image view. It adds the template summary,
 * identity and group type, data, icon, title, and left, center and right backgrounds. It also adds
 * an action, layout, degrade settings, an expiry and a group key. Each getter has a matching
 * setter in ITemplatePackerMsg.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface ITemplateMsg extends IImageMsg {
    /*
                       "summary":总结文案
              "tmp":区分横版竖版,不同模板
                       "tmpid":"多条信息时,这个字段有"
                       "data":模板数据,不同模板的大小约束不同
                       "icon":左上角logo封面地址
                       "title":标题
                       "bg":底背景封面地址,如果没有
                       "action":跳转地址

                        "degradType":降级方案

                        "layout":布局


            "expireTime":过期时间
 */
    String getSummary();

    String getTmp();

    int getGroupType();

    int getTmpid();

    String getData();

    String getIcon();

    String getTitle();

    String getBgLeft();

    String getBgCenter();

    String getBgRight();

    String getAction();

    double getWd();

    String getUsertrackArgs();

    String getDegradeType();

    String getLayout();

    int getExpireTime();

    String getDegradeText();

    /** 群游戏消息的分组key */
    String getGroupid();

}
