/*
 * Plain holder of the options one resource fetch needs, filled in and read field by field by
 * UmiResProvider.get.
 */
package com.taobao.umipublish.biz.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ResOption {
    @NonNull
    public String namespace;

    @Nullable
    public String resDirName;
    @Nullable
    public String downloadName;
    @NonNull
    public String url;
    public boolean disableCache;
    public boolean needUnzip;
}
