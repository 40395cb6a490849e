/*
 * Builds the request parameters for creating a delivery address. The constructor fixes the API
 * name, version 4.0 and the encode and login flags. toMap copies the six public fields into a map,
 * under keys that match the field names.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class AddAddrParams extends RequestParams {

    /**
     * 收货人姓名
     */
    public String fullName = null;
    /**
     * 手机号
     */
    public String mobile = null;
    /**
     * 详细地址
     */
    public String addressDetail = null;
    /**
     * 邮政编码
     */
    public String post = null;
    /**
     * 纬度
     */
    public String latitude = null;
    /**
     * 经度
     */
    public String longitude = null;

    public AddAddrParams() {
        this.api = "com.taobao.mtop.deliver.createAddress";
        this.version = "4.0";
        this.needEncode = true;
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        // A new map is made on each call, so changing it never touches the fields; a null field is
        // still put as a key with a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("fullName", fullName);
        params.put("mobile", mobile);
        params.put("addressDetail", addressDetail);
        params.put("post", post);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return params;
    }
}
