package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of AR templates; each item becomes a paster item.
 */
public class ArTemplateListModel implements Serializable {
    public ArrayList<ArTemplateItemInfo> module;

    public static class ArTemplateItemInfo implements Serializable {
        public String tid;
        public String logoUrl;
        public String materialType;
        public String materialVersion;
        public String channelCode;
        public String style;
        public String name;
    }
}
