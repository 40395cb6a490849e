/*
 * Cached prefetch configuration that PreFetchManager parses with fastjson: pages keyed by a URL
 * prefix, each with request descriptors that may chain follow-up requests.
 */
package com.taobao.live4anchor.browser.prefetch;

import java.io.Serializable;
import java.util.List;

public class PreFetchData implements Serializable {
    public String appVersion;

    public List<PageConfigDTO> pageConfig;

    public static class PageConfigDTO implements Serializable {

        public String pageUrl;
        public String pageName;

        public List<PrefetchConfigDTO> prefetchConfig;

        public static class PrefetchConfigDTO implements Serializable {
            public String type;//mtop
            public String api;
            public String v;
            public String data;// 请求参数

            /**
             * Only the first entry is sent, after its parent succeeds, with the parent's response
             * feeding ${data.…} placeholders.
             */
            public List<PrefetchConfigDTO> subPrefetchConfig;
        }
    }

}
