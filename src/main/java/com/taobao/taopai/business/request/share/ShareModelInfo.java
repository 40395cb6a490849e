/*
 * Carries one string that fastjson reads and writes under the JSON key "model".
 */
package com.taobao.taopai.business.request.share;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareModelInfo {
    @JSONField(name = "model")
    public String model;
}
