/*
 * Response model holding the list of material types, each a name with a category id.
 */
package com.taobao.taopai.business.request.material.type;

import com.taobao.taopai.business.request.paster.MaterialType;

import java.io.Serializable;
import java.util.List;

public class MaterialTypeResultModel implements Serializable {

    private static final long serialVersionUID = 2638438041539678331L;
    public List<MaterialType> model;

}
