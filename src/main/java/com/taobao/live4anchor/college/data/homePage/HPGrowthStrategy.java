/*
 * Models a nested response: data holds a list of categories, and each category holds a named list
 * of content titles with their URLs. Every level starts as null until it is filled.
 */
package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

public class HPGrowthStrategy {
    public DataDTO data;

    public static class DataDTO {
        public List<GrowthStrategyListDTO> growthStrategyList;

        public static class GrowthStrategyListDTO {
            public String categoryName;
            public List<ContentListDTO> contentList;

            public static class ContentListDTO {
                public String contentTitle;
                public String contentUrl;
            }
        }
    }
}
