/*
 * Response model listing material categories, each with a numeric id, a name and a last-modified
 * time.
 */
package com.taobao.taopai.business.request.material.type;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialCategoryResultModel implements Serializable {

    private static final long serialVersionUID = 2638438041539678331L;

    public ArrayList<MaterialCategoryInfo> result;

    public static class MaterialCategoryInfo implements Serializable {
        public long id;
        public String name;
        public long lastModified;
    }
}
