/*
 * Holds a list of homepage news items, each with a title, a picture URL and a redirect URL.
 */
package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

public class HPNewsData {
    public static class New {
        /**
         * "title":"天猫市场进入项目化运营时代，这些“黑科技”玩法让你高枕无忧！",
         */

        public String redirectUrl;
        public String title;
        public String picUrl;
    }

    public List<New> newList;
}
