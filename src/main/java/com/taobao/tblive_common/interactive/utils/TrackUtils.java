/*
 * Names and argument strings for app-monitor reports. The module and point constants pick where a
 * success or failure is counted. buildArgs formats the bizCode and optional msgId that tag each
 * report, as the H5 view client and protocol parser do.
 */
package com.taobao.tblive_common.interactive.utils;

import android.text.TextUtils;

import com.taobao.tblive_common.interactive.TBDWInteractiveCenter;

public class TrackUtils {

    /**
     * Module name passed first to each monitor call in these files.
     */
    public static final String MODULE_TAOLIVE = "taolive";

    /**
     * 互动消息
     */
    public static final String MONITOR_POINT_INTERACTIVE_MSG = "interactive_msg";

    /**
     * 互动消息解析
     */
    public static final String MONITOR_POINT_INTERACTIVE_PARSE = "interactive_parse";

    /***
     * WEEX初始化
     */
    public static final String MONITOR_POINT_WEEX_READY = "weex_ready";

    /***
     * WEEX加载
     */
    public static final String MONITOR_POINT_WEEX_LOAD = "weex_load";

    /**
     * WEEX 添加view
     */
    public static final String MONITOR_POINT_WEEX_ADDVIEW = "weex_addview";

    /**
     * WEEX 渲染
     */
    public static final String MONITOR_POINT_WEEX_RENDER = "weex_render";

    /**
     * weex 执行
     */
    public static final String MONITOR_POINT_WEEX_EXECUTE = "weex_execute";

    /**
     * H5 初始化
     */
    public static final String MONITOR_POINT_H5_READY = "h5_ready";

    /**
     * H5 加载
     */
    public static final String MONITOR_POINT_H5_LOAD = "h5_load";

    /**
     * H5 添加 view
     */
    public static final String MONITOR_POINT_H5_ADDWEBVIEW = "h5_addwebview";

    /**
     * H5 渲染
     */
    public static final String MONITOR_POINT_H5_RENDER = "h5_render";

    /**
     * DWInteractive 环境初始化成功
     */
    public static final String MONITOR_ENVIRONMENT_INIT_SUCCESS = "environment_init_success";

    /**
     * DWInteractive 环境初始化失败
     */
    public static final String MONITOR_ENVIRONMENT_INIT_FAIL = "environment_init_fail";

    /**
     * msgId 参数
     */
    public static final String MONITOR_POINT_ARG_MSGID = "msgId=";

    /**
     * errMsg 参数
     */
    public static final String MONITOR_POINT_ARG_ERRMSG = "errMsg=";

    /**
     * bizCode 参数
     */
    public static final String MONITOR_POINT_ARG_BIZCODE = "bizCode=";

    /**
     * Always starts with the current bizCode and appends msgId only when it is non-empty. For
     * example, bizCode "live" and msgId "42" give "bizCode=live,msgId=42", and an empty msgId
     * gives "bizCode=live". A null bizCode appears as "bizCode=null" through string concatenation.
     */
    public static String buildArgs(String msgId) {
        StringBuilder sb = new StringBuilder();
        sb.append(MONITOR_POINT_ARG_BIZCODE + TBDWInteractiveCenter.getBizCode());
        if (!TextUtils.isEmpty(msgId)) {
            sb.append("," + MONITOR_POINT_ARG_MSGID + msgId);
        }
        return sb.toString();
    }
}
