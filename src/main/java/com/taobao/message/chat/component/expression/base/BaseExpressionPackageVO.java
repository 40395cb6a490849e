/*
 * Fields shared by the package view objects: backup id, name, bar icon, page count, sort weight
 * and action.
 */
package com.taobao.message.chat.component.expression.base;

public class BaseExpressionPackageVO {

    public String roamId = "";

    public String name = "";

    public String barIconUrl;

    public String barIconFont;

    public int barIconRes;

    public int pageCount;

    public int sortWeight;

    /**
     * 0:下架， 1：上架保持原有排序，2：置顶
     */
    public int action;

}
