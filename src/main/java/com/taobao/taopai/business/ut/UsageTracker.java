/*
 * Page tracker for music pages, whose page name and spm-cnt are supplied by the caller; it adds a
 * "from" property holding the source given at construction.
 */
package com.taobao.taopai.business.ut;

import java.util.Map;

public class UsageTracker extends PageTracker2 {
    public static final String PAGE_NAME_MAIN = "Page_VideoMusic";
    public static final String PAGE_NAME_SEARCH = "Page_VideoMusicSearch";
    public static final String PAGE_NAME_SUB_TYPE = "Page_VideoClassMusic";

    public static final String PAGE_NEW = "new";
    public static final String PAGE_OLD = "old";

    private String source;

    public UsageTracker(String page, String source, String spmCnt) {
        super(page, spmCnt);
        this.source = source;
    }

    /**
     * Called at the end of trackPageEnter, so "from" replaces any "from" key that came from
     * params.
     */
    @Override
    protected void addProperties(Map<String, String> map) {
        map.put("from", source);
    }
}
