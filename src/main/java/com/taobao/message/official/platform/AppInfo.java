/*
 * Serializable holder for an application's name, icon, id and home URL, filled by fastjson from
 * config data.
 */
package com.taobao.message.official.platform;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Official AppInfo JavaBean
 */
@Keep
public class AppInfo implements Serializable {
    public String name;
    public String icon;
    public String appId;
    public String appHomeUrl;
}
