/*
 * Holds one sticker record, filled from the sticker-list JSON by public field name. The grid and
 * the added paster both load previewUrl.
 */
package com.taobao.pelrerix_opensdk.decorate.image.paster;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ImagePasterData implements IMTOPDataObject{
    public String id;//贴纸id
    public String categoryId;
    public String categoryName;
    public String previewUrl;//缩略图
    public String resourceUrl;//png资源本体
    public String effectiveTime;
    public String extendInfo;
    public String gmtCreate;
    public String gmtModified;
}
