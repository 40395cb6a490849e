/*
 * Read-only contract for one custom expression: ids, status, modify time, preview and dynamic
 * image paths, type, MD5, dimensions and name, plus fixed package ids for the customer and team
 * sets.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

/**
 * 自定义表情
 */
public interface IXExpression {

    long PACKAGE_ID_CUSTOM_EXPRESSION = 1001;//自定义客户表情包ID
    long PACKAGE_ID_TEAM_EXPRESSION = 1002; //团队表情包ID



    Integer getStatus();

    Long getModifyTime();

    Long getPid();

    Long getId();

    String getPreviewPath();

    String getDynamicPath();

    String getDescription();

    String getMineType();

    String getMd5();

    Integer getHeight();

    Integer getWidth();

    String getName();

}
