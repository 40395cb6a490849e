/*
 * Template record filled by fastjson from the query response's list array, with fields matched by
 * name; the popup code reads only name, previewUrl and tid.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GreenModelItemData implements IMTOPDataObject{
    public String createNick;
    public String createUid;
    public String folderId;
    public List<?> frontCategorys;
    public String gmtCreate;
    public String gmtModified;
    public String height;
    public String name;
    public String previewUrl;
    public String tid;
    public String updateNick;
    public String width;
}
