/*
 * Payload of the material-list response: the public model list of MaterialData entries, null until
 * filled.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialDataResponseData implements IMTOPDataObject {
    public List<MaterialData> model;
}
