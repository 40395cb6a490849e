package com.taobao.taopai.business.maires;

/**
 * The resources a material depends on; each item names one dependency by its id, group and type.
 */
public class MaiResDependenceList {

    public static class MaiResDependenceItem {
        public long id;
        public int materialGroup;
        public int materialType;
    }
}
