/*
 * Carries a current-item payload with a snapshot URL and a background URL, plus a nested item
 * whose fields are all strings; both classes implement the mtop SDK's IMTOPDataObject.
 */
package com.taobao.pelrerix_opensdk.extend.auto.ccpopwindow;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CCCurrentInfo implements IMTOPDataObject {

    public ItemVODTO itemVO;
    public String snapshotUrl;
    public String backgroundColorUrl;

    public static class ItemVODTO implements IMTOPDataObject{
        public String title;
        public String picture;
        public String id;
        public String index;
        public String price;
        public String status;
    }
}
