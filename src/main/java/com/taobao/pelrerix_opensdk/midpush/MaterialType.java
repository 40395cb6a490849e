/*
 * Serializable holder for a material category: its name and its id.
 */
package com.taobao.pelrerix_opensdk.midpush;

import java.io.Serializable;

/**
 * Function : 素材库类别
 */
public class MaterialType implements Serializable {
    private static final long serialVersionUID = -308112034374893892L;

    public String  name;
    public Long    categoryId;
}
