/*
 * Decides whether a navigation intent is accepted by checking its data URI against two match
 * entries held in a list. filter tries the entries in order and accepts on the first one whose
 * scheme, host, path and query checks all pass. Both entries accept any scheme and host, so the
 * first entry is decided by its query parameters and the second by its path.
 */
package com.taobao.weex.adapter;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.b_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.c_2;

import java.util.ArrayList;
import java.util.List;

public class TBWXNavProcessorNode extends e {


    /**
     * Built in an instance initializer, so each node gets its own two entries. Order only decides
     * which entry matches first, since any match gives the same result.
     */
    private List<b_2> filterItems = new ArrayList<b_2>() {
        {
            add(new b_2() {
                // A URI passes this entry if at least one of these four parameters is present,
                // e.g. ?_wx_tpl=x passes while ?foo=1 fails.
                private List<String> queryFilters = new ArrayList<String>() {
                    {
                        add("wh_weex");
                        add("_wx_tpl");
                        add("_wx_devtool");
                        add("_wx_f_");
                    }
                };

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
                    // Only taken if the list is empty, which would let every URI through.
                    if (queryFilters.size() == 0) {
                        return true;
                    }
                    for (String query : queryFilters) {
                        if (uri.getQueryParameter(query) != null) {
                            return true;
                        }
                    }

                    return false;
                }
            });

            add(new b_2() {
                // Left empty, so queryFilter below always returns true and this entry is decided
                // by the path alone.
                private List<String> queryFilters = new ArrayList<String>() {
                };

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
                    // A URI with no path is rejected by this entry.
                    if (path == null) {
                        return false;
                    }

                    // Substring match, so a path containing this text anywhere passes.
                    return path.contains("h5.m.taobao.com/weex/viewpage.htm");
                }

                @Override
                public boolean queryFilter(Uri uri) {
                    if (queryFilters.size() == 0) {
                        return true;
                    }
                    for (String query : queryFilters) {
                        if (uri.getQueryParameter(query) != null) {
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    };

    public TBWXNavProcessorNode(d fastCutHeaderConfig) {
        super(fastCutHeaderConfig);
    }


    @Override
    public boolean filter(Intent intent, c_2 sdkLog) {
        // An intent with no data URI, or an opaque one such as a mail or phone link, is never
        // accepted.
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {

            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // Short-circuit && means later checks run only after the earlier ones pass, and the
            // loop returns on the first full match.
            for (b_2 item : filterItems) {
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri)) {
                    return true;
                }
            }
        }
        return false;
    }
}
