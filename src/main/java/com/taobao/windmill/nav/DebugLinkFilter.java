/*
 * Decides whether a navigation Intent is a debug link. Its data URI must pass the scheme, host,
 * path and query checks of at least one entry in filters. The single built-in entry accepts any
 * scheme, host and path, and requires one of two debug query parameters. So a URI carrying either
 * parameter matches, and everything else is rejected, including an Intent without data.
 */
package com.taobao.windmill.nav;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.b_2;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;

import java.util.ArrayList;
import java.util.List;

public class DebugLinkFilter extends e {

    private List<b_2> filters = new ArrayList<b_2>() {
        {
            add(new b_2() {

                // Any one of these keys being present is enough, and an empty list would accept
                // every URI.
                private List<String> queryKeys = new ArrayList<String>() {
                    {
                        add("_wml_devtool");
                        add("_wml_code");
                    }
                };

                @Override
                public boolean queryFilter(Uri uri) {
                    if (queryKeys.size() == 0) {
                        return true;
                    }
                    for (String key: queryKeys) {
                        // Only a null result rejects a key, so a key given with an empty value
                        // still counts.
                        if (uri.getQueryParameter(key) != null) {
                            return true;
                        }
                    }
                    return false;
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
                public boolean schemeFilter(String scheme) {
                    return true;
                }
            });
        }
    };

    public DebugLinkFilter(d chainConfig) {
        super(chainConfig);
    }

    /**
     * 是否可以处理路由翻译
     */
    @Override
    public boolean filter(Intent intent, c_2 chain) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (b_2 i: filters) {
                // The && chain short-circuits, so queryFilter runs only after the three string
                // checks pass, and the first entry that matches ends the loop.
                if (i.schemeFilter(scheme) && i.hostFilter(host) && i.pathFilter(path) && i.queryFilter(uri)) {
                    return true;
                }
            }
        }
        return false;
    }
}
