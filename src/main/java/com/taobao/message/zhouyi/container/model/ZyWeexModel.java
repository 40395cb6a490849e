/*
 * Observable fields bound by the weex placeholder. Each starts as an empty OBField until set.
 */
package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.databinding.OBField;

import java.util.Map;

/** The weex placeholder's bound fields (read by WeexSync through zy_weex_view_layout). */
public class ZyWeexModel {

    public OBField<String> weexPage = new OBField<>();
    public OBField<String> weexData = new OBField<>();
    public OBField<String> weexBundleUrl = new OBField<>();
    public OBField<String> weexGlobalEventName = new OBField<>();
    /**
     * Unlike the other fields, this one holds a map instead of a string.
     */
    public OBField<Map<String, Object>> weexUpdata = new OBField<>();
}
