/*
 * Accepts a navigation intent only when its data URI passes all four checks of at least one
 * UriFilter in the list. The one filter here accepts any scheme, path and query, because its key
 * list is empty. It rejects only hosts that contain "m.tb.cn". filter() reads the scheme, host and
 * path once and returns on the first filter that matches.
 */
package com.taobao.family.globalbubble;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.FilterProcessor;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavRouter;
import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

public class BubbleIntentFilter extends FilterProcessor {

    /**
     * Built with double-brace initialization, which creates an anonymous ArrayList subclass. Each
     * entry is one alternative rule, and any single entry that matches admits the intent.
     */
    private List<UriFilter> filters = new ArrayList<UriFilter>() {{
        add(new UriFilter() {
            private List<String> queryKeys = new ArrayList<String>() {{
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                return !host.contains("m.tb.cn");
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
                // With no keys configured, every URI passes the query check. Otherwise at least
                // one listed parameter must be present.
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

    public BubbleIntentFilter(NavRouter router) {
        super(router);
    }

    @Override
    public boolean filter(Intent intent, NavContext context) {
        Uri uri = intent.getData();
        // An intent with no data URI is never accepted.
        if (uri == null){
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        for (UriFilter filter : this.filters) {
            // The checks short-circuit left to right, so queryFilter runs only after the scheme,
            // host and path checks pass.
            if (filter.schemeFilter(scheme) && filter.hostFilter(host) && filter.pathFilter(path) && filter.queryFilter(uri)) {
                return true;
            }
        }
        return false;
    }
}
