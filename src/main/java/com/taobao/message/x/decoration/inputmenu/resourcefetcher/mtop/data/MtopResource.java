package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data;

import java.util.List;

/** A resource as the server sends it: what it shows and does (bizData.liveData) and its fatigue rules. */
public class MtopResource {
    public BizData bizData;
    public List<MtopFatigueRule> fatigueRuleList;

    public static class BizData {
        public LiveData liveData;
    }

    public static class LiveData {
        public String content;
        public String iconUrl;
        public String actionType;
        public String actionValue;
        public Tips tips;
    }

    /** The tip shown over the resource: its text and how long it shows (ms). */
    public static class Tips {
        public Long showTime;
        public String content;
    }
}
