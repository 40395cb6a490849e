/*
 * Holds one green-screen picture entry as an MTOP data object. It carries the template type,
 * checked and enable flags that both start false, an item id, and a nested picture record. Both
 * adapters load that record's picUrl and read checked to mark the selected row.
 */
package com.taobao.pelrerix_opensdk.widget.greenscreen;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ElementData implements IMTOPDataObject {
    public String templateType;
    public boolean checked = false;
    public boolean enable = false;
    public AnchorGreenScreenDODTO anchorGreenScreenDO;
    public String itemId;

    public static class AnchorGreenScreenDODTO implements IMTOPDataObject{

        public String id;
        public String picUrl;
        public String picTitle;
        public String gmtCreate;
        public String gmtModified;
        public String anchorId;
        public String thumbnailUrl;
        public String picTemplateId;
        public String itemId;
    }

}
