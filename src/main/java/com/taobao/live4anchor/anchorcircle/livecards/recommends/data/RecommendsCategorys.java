/*
 * MTOP data object listing category tabs; ttName becomes the tab label, and checked, false by
 * default, marks the selected tag.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendsCategorys implements IMTOPDataObject {
    public List<Tab> result;

    public static class Tab implements IMTOPDataObject {
        public String ttCode;
        public String ttName;
        public boolean checked = false;
    }
}
