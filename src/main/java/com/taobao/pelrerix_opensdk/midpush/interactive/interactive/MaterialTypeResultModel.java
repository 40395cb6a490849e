/*
 * Serializable result wrapper. Its public model field holds the MaterialType list and stays null
 * until assigned.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import com.taobao.pelrerix_opensdk.midpush.MaterialType;

import java.io.Serializable;
import java.util.List;

public class MaterialTypeResultModel implements Serializable {
    private static final long serialVersionUID = 2638438041539678331L;

    public List<MaterialType> model;
}
