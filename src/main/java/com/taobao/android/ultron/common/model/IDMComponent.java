package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A component of an ultron page's data model: its type picks the view holder that renders it, and
 * its container info carries the container's settings (such as the url of a web container).
 */
public interface IDMComponent {
    String getType();

    JSONObject getContainerInfo();
}
