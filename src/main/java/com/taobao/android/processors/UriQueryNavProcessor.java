/*
 * Reports whether an intent's data URI satisfies any b_2 in a per-instance filter list. Each
 * filter is checked on scheme, host, path and query in turn, and the first full match returns
 * true. The single filter defined accepts every scheme, host and path, and has an empty list of
 * query names, so the query check passes as well. filter therefore returns true for an intent with
 * a data URI and false for one without.
 */
package com.taobao.android.processors;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.b_2;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;

import java.util.ArrayList;
import java.util.List;

public class UriQueryNavProcessor extends e {
    public UriQueryNavProcessor(d next) {
        super(next);
    }

    private List<b_2> filters = new ArrayList<b_2>() {
        {
            add(new b_2() {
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

                // No code adds names, so size() is 0 on every call.
                private List<String> names = new ArrayList<String>() {
                };

                @Override
                public boolean queryFilter(Uri uri) {
                    if (names.size() == 0) {
                        return true;
                    }
                    for (String name : names) {
                        if (uri.getQueryParameter(name) != null) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    };

    @Override
    public boolean filter(Intent intent, c_2 context) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (b_2 f : filters) {
                if (f.schemeFilter(scheme) && f.hostFilter(host) && f.pathFilter(path) && f.queryFilter(
                    uri)) {
                    return true;
                }
            }
        }
        return false;
    }
}
