/*
 * Payload of the material-category response: the public model list of MaterialCategory entries,
 * null until filled.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialCategory;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialTypeResponseData implements IMTOPDataObject {
    public List<MaterialCategory> model;
}
