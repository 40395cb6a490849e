/*
 * Plain data holder for a configuration update check result: current and next versions,
 * full-config flag, url and error fields.
 */
package com.taobao.zcachecorewrapper.model;

/**
 * ZConfigUpdateInfo: 配置更新检测后返回数据对象
 *
 */

public class ZConfigUpdateInfo {
    //当前配置版本号
    public String locationVersion;
    //将要更新的配置版本号
    public String nextVersion;
    //是否失败请求全量配置
    public boolean isRequestFullConfig;
    public String url;
    //错误码
    public int errCode;
    public String errMsg;
}
