package com.alibaba.aliweex.adapter;

import android.content.Context;

/** A host's page-info handler for weex pages: the title and icon of the page's screen. */
public interface ITBPageInfoModuleAdapter {
    void setTitle(Context context, String title);

    void setIcon(Context context, String url);

    void setInstanceId(String id);
}
