// Stand-in for the material SDK's list answer (com.taobao.taopai2.material.materiallist.MaterialListResponse,
// outside code): the materials of one category page.
package com.taobao.taopai2.material.materiallist;

import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;

import java.io.Serializable;
import java.util.List;

public class MaterialListResponse implements Serializable {
    public List<MaterialDetailBean> materialList;
}
