package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's growth-strategy card ("growthStrategy").
 */
public class GrowthStrategyData {
    public GrowthStrategyCategory content;

    /** The groups, shown side by side. */
    public static class GrowthStrategyCategory {
        public List<GrowthStrategyGroup> items;

        /** A titled list of entries. */
        public static class GrowthStrategyGroup {
            public String title;
            public List<GrowthStrategyEntry> items;

            public static class GrowthStrategyEntry {
                public String title;
                public String url;
            }
        }
    }
}
