/*
 * MTOP data object for one material category: name, material type, category and template ids.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialCategory implements IMTOPDataObject {
    public String name;

    public int materialType;

    public long categoryId;

    public long templateId;
}
