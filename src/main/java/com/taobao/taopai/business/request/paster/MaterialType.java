/*
 * A material type entry: a name and a category id, which may be null.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class MaterialType implements Serializable {

    private static final long serialVersionUID = -308112034374893892L;
    public String name;
    public Long categoryId;
}
