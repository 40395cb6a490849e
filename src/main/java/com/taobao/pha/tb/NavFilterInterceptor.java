/*
 * Accepts a navigation Intent when its data URI passes every check of any filter in a list,
 * returning true at the first such filter. The only built-in filter passes every scheme, host and
 * path, and its query parameter list is empty, so any intent carrying a non-null URI matches.
 */
package com.taobao.pha.tb;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.b_2;

import java.util.ArrayList;
import java.util.List;

public class NavFilterInterceptor extends e {

    private List<b_2> filters = new ArrayList<b_2>() {{
        add(new b_2() {
            private List<String> queryParams = new ArrayList<String>() {};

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
                // An empty parameter list matches every URI
                boolean matched = false;
                if (queryParams.size() == 0) {
                    matched = true;
                } else {
                    for (String param : queryParams) {
                        // A parameter given with an empty value still counts, because only null
                        // means absent; for example ?a= matches a parameter named a.
                        if (uri.getQueryParameter(param) != null) {
                            matched = true;
                            break;
                        }
                    }
                }
                return matched;
            }
        });
    }};

    public NavFilterInterceptor(d config) {
        super(config);
    }

    @Override
    public boolean filter(Intent intent, c_2 sdkLog) {
        Uri uri = intent.getData();
        // An intent without data returns false without consulting any filter.
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (b_2 filter : this.filters) {
                // Because && short-circuits, the query check runs only after the scheme, host and
                // path checks all pass.
                if (filter.schemeFilter(scheme) && filter.hostFilter(host) && filter.pathFilter(path) && filter.queryFilter(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

}
