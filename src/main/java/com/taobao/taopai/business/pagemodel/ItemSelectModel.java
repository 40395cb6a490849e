package com.taobao.taopai.business.pagemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The goods picker page's input (its page_input query parameter, as JSON): a title and the tabs it
 * offers, each with its filters and the request that fills them.
 */
public class ItemSelectModel implements Serializable {
    public String title;
    public ArrayList<ItemSelectTab> tabs;

    public static class ItemSelectTab implements Serializable {
        public String name;
        public String type;
        public String searchBarEnable;
        public ArrayList<FilterTab> filterTabs;
        public BusinessModel filterBusinessModel;
    }

    public static class FilterTab implements Serializable {
        public String name;
        public String type;
        public String value;
    }

    public static class BusinessModel implements Serializable {
        public String apiName;
        public String apiVersion;
        public HashMap<String, String> params;
    }
}
