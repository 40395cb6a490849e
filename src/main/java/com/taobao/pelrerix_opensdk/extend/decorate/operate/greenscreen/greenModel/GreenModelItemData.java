/*
 * A plain data object that fastjson fills from each element of the template query's "list" array.
 * Of its fields, the grid and popup read only tid, name and previewUrl.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GreenModelItemData implements IMTOPDataObject {

    public String tid;
    public String name;
    public String createNick;
    public String createUid;
    public String updateNick;
    public List<?> frontCategorys;
    public String folderId;
    public String previewUrl;
    public String width;
    public String height;
    public String gmtCreate;
    public String gmtModified;

}
