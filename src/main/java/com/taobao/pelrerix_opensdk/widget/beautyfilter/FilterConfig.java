/*
 * Serializable description of one filter, with config.json kept as a shared file-name constant.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import java.io.Serializable;

public class FilterConfig implements Serializable {

    public static final String JSON_FILE_NAME = "config.json";

    public String key;
    public String title;
    public String type;
    public String icon;
    public String table;
    public int mix;
}
