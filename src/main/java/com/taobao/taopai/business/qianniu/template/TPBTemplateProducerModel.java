/*
 * Shared node shape of a template document: type, uid and property. parseModel turns a JSON node
 * into a TPBTemplateTrackModel by serializing it and letting fastjson bind the fields by name.
 */
package com.taobao.taopai.business.qianniu.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TPBTemplateProducerModel {
    public String type;
    public String uid;
    public TPBTemplatePropertyModel property;

    public TPBTemplateTrackModel parseModel(JSONObject obj) {
        // The result is a new object, so no state held on the caller carries over to it.
        return JSON.parseObject(obj.toJSONString(), TPBTemplateTrackModel.class);
    }
}
