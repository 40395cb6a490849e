// Stand-in for the material SDK's material bean (com.taobao.taopai2.material.materialdetail.MaterialDetailBean,
// outside code): one material of a list answer. Fields and getters the callers read only.
package com.taobao.taopai2.material.materialdetail;

import java.io.Serializable;

public class MaterialDetailBean implements Serializable {
    public long id;
    public String name;
    public String logoUrl;
    public String resourceUrl;
    public int version;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
