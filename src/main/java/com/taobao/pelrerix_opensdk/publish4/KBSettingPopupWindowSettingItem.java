/*
 * Public-field data object for one settings entry, typed as an IMTOPDataObject, with an optional
 * nested Badge holding visibility, highlight, count and label.
 */
package com.taobao.pelrerix_opensdk.publish4;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class KBSettingPopupWindowSettingItem implements IMTOPDataObject {
    public String id;
    public String title;
    public String icon;
    public Badge badge;
    public String desc;
    public String text;
    public String action;
    public String btnType;

    public static class Badge {
        public boolean visible;
        public boolean highlighted;
        public int count;
        public String label;
    }
}
