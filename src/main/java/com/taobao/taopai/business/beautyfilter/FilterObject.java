/*
 * A filter material with title, table, icon and type strings that reports material format 1; @Keep
 * stops shrinking tools from removing or renaming it.
 */
package com.taobao.taopai.business.beautyfilter;

import android.support.annotation.Keep;

import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.Material;

@Keep
public class FilterObject extends Material implements FilterDocument2 {

    public static final String JSON_FILE_NAME = "config.json";

    public String title;
    public String table;
    public String icon;
    @Deprecated
    public String type;

    @Override
    public int getMaterialFormat() {
        return 1;
    }
}
