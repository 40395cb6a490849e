package com.taobao.taopai.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's built-in filters, in the order their index is kept in (a montage template's
 * filterIndex, the record filter bar). The tree holds no built-in filter table (the editor's
 * filters are server materials), so the list starts empty.
 */
public class TPConstants {

    public static final List<TPFilterInfo> FILTER_INFOS = new ArrayList<>();

    /**
     * The index of the filter a template names, or -1 when no built-in filter has that name.
     */
    public static int getFilterIndexFromTemplateName(String name) {
        for (int i = 0; i < FILTER_INFOS.size(); i++) {
            if (FILTER_INFOS.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static class TPFilterInfo {
        public String name;
        public String nick;
        public int drawableId;
    }
}
