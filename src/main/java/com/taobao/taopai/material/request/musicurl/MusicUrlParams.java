/*
 * Holds the item id and vendor type for one music lookup; biz line, scene, client version and
 * timeout are read through getters inherited from BaseMaterialParams.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicUrlParams extends BaseMaterialParams {

    private String itemId;
    private int vendorType;

    public MusicUrlParams(String itemId, int vendorType) {
        this.itemId = itemId;
        this.vendorType = vendorType;
    }

    public String getItemId() {
        return itemId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
