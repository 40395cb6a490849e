/*
 * Flat serializable record whose fields are all Strings, including the timestamp in time beside
 * its formatted timeMinStr, and extJson kept as unparsed text.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;

/**
 * LiveActualInteractive浮层老数据转换Data
 */

public class LiveActualInteractiveDataConvert implements Serializable {
    public String type;//类型
    public String mainType;
    public String text;
    public String summary;
    public String time;//时间戳
    public String timeMinStr;//时间
    public String image;//背景图
    public String icon;//图标
    public String url;//跳转信息
    public String appUrl;
    public String extJson;

}
