/*
 * Holds one sticker record as fastjson parses it from the sticker list response, with every field
 * kept as a string.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.image.paster;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ImagePasterData implements IMTOPDataObject {
    public String categoryId;
    public String categoryName;
    public String effectiveTime;
    public String extendInfo;
    public String gmtCreate;
    public String gmtModified;
    public String id;
    public String previewUrl;
    public String resourceUrl;
}
