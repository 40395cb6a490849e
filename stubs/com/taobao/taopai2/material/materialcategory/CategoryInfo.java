// Stand-in for the material SDK's category bean (com.taobao.taopai2.material.materialcategory.CategoryInfo,
// outside code): one material category as the category request answers it. Fields the callers use only.
package com.taobao.taopai2.material.materialcategory;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    public String categoryId;
    public String name;
    public String extend;
}
