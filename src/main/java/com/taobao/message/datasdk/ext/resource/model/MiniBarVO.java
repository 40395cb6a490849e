/*
 * Plain holder for the corner badge of a resource item: its type, icon, title and time, all as
 * strings.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;

@Keep
public class MiniBarVO {

    /**
     * 0. image, 1. dx icon
     */
    public String miniType;

    /**
     * 角标icon
     */
    public String miniIcon;

    /**
     * 角标title
     */
    public String miniTitle;

    /**
     * 角标时间
     */
    public String miniTime;
}
