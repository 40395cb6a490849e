/*
 * Serializable result of the template-list request: paging counters plus the module list, with
 * each entry giving a template's id, logo URL and display name.
 */
package com.taobao.taopai.business.qianniu.request.template;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateListModel implements Serializable {
    public int totalCount;
    public int totalPage;
    public int currentage;
    public ArrayList<TemplateItemInfo> module;

    public static class TemplateItemInfo implements Serializable {
        public String tid;
        public String logoUrl;
        public String name;
    }
}
