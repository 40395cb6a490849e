/*
 * Data object for one green-screen element: an item id, a template type and a nested record of
 * picture URLs, titles and ids, plus the checked and enable flags, both false until set.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ElementData implements IMTOPDataObject {
    public AnchorGreenScreenDODTO anchorGreenScreenDO;
    public String  itemId;

    public String templateType;

    //是否被选中
    public boolean checked = false;

    public boolean enable = false;

    public static class AnchorGreenScreenDODTO implements IMTOPDataObject {
        public String gmtCreate;
        public String gmtModified;
        public String id;
        public String anchorId;
        public String itemId;
        public String picUrl;
        public String picTitle;
        public String picTemplateId;
        public String thumbnailUrl;
    }
}
