/*
 * Decides whether an intent's data URI matches one of four fixed rules: one of two debug hosts, a
 * query parameter named _ariver_appid or _wml_code, or one video page on m.taobao.com. Each
 * instance builds its own list of rule objects. The filter method walks that list in order and
 * returns true at the first rule whose scheme, host, path and query checks all pass. No rule
 * restricts the scheme, and the sdkLog argument is not read.
 */
package com.alibaba.triver.bundle.nav;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.b_2;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;

import java.util.ArrayList;
import java.util.List;

public class IntentFilterInterceptor extends e {

    public IntentFilterInterceptor(d fastCutHeaderConfig) {
        super(fastCutHeaderConfig);
    }

    /**
     * Anonymous rule objects are added in the instance initializer, so the order below is the
     * order in which filter tries them.
     */
    private List<b_2> filters = new ArrayList<b_2>() {{

        // 支持miniAppIDEDebug调试
        add(new b_2() {

            private List<String> queryKeys = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) { return true; }

            @Override
            public boolean hostFilter(String host) {
                // A null host passes, and the path and query checks here also pass, so any
                // hierarchical URI without a host matches this first rule.
                if (host == null) {
                    return true;
                }
                // Exact, case-sensitive comparison against the two host names; any other spelling
                // fails.
                return host.equals("openMiniAppIdeDebugInfo")
                        || host.equals("miniAppIDEDebug");
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
                // With no keys listed, the query check always passes, so this rule is decided by
                // host alone.
                if (queryKeys.size() == 0) {
                    return true;
                }
                for (String key : queryKeys) {
                    if (uri.getQueryParameter(key) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // 带有_ariver_appid参数的链接
        add(new b_2() {
            // The single key makes the query check the whole test, since scheme, host and path are
            // all accepted.
            private List<String> queryKeys = new ArrayList<String>() {{
                add("_ariver_appid");
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryKeys.size() == 0) {
                    return true;
                }
                for (String key : queryKeys) {
                    // getQueryParameter returns null only when the key is absent, so a present but
                    // empty value such as _ariver_appid= still matches.
                    if (uri.getQueryParameter(key) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // 带有_wml_code参数的链接
        add(new b_2() {
            private List<String> queryKeys = new ArrayList<String>() {{
                // Same shape as the previous rule but keyed on _wml_code, so any URI with that
                // parameter matches whatever its host and path.
                add("_wml_code");
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryKeys.size() == 0) {
                    return true;
                }
                for (String key : queryKeys) {
                    if (uri.getQueryParameter(key) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // m.taobao.com上的视频全屏页
        add(new b_2() {
            private List<String> queryKeys = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) { return true; }

            @Override
            public boolean hostFilter(String host) {
                // As in the first rule, a missing host passes the check.
                if (host == null) {
                    return true;
                }
                return host.equals("m.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                // The path must equal this string exactly, including the leading slash, so a
                // trailing slash or another page on the same host fails.
                if (path == null) {
                    return true;
                }
                return path.equals("/app/shop-conainer/videofullpage.html");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryKeys.size() == 0) {
                    return true;
                }
                for (String key : queryKeys) {
                    if (uri.getQueryParameter(key) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }};

    @Override
    public boolean filter(Intent intent, c_2 sdkLog) {
        Uri uri = intent.getData();
        // An intent without a data URI, or with an opaque one such as a mail or phone link, never
        // passes.
        if (uri != null && uri.isHierarchical()) {
            // Scheme, host and path are read once and then shared by every rule tried.
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (b_2 filter : filters) {
                // The && chain stops at the first failing check. For example, a URI on
                // m.taobao.com with the video page path and no query fails rule one on its host
                // and rules two and three on the query, then matches rule four.
                if (filter.schemeFilter(scheme)
                        && filter.hostFilter(host)
                        && filter.pathFilter(path)
                        && filter.queryFilter(uri)) {
                    return true;
                }
            }
        }
        return false;
    }
}
