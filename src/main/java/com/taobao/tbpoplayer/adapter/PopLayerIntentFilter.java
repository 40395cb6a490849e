/*
 * Decides whether a navigation Intent's data URI is claimed by this filter. filter reads the URI's
 * scheme, host and path, and it returns true as soon as one rule in filters passes all four
 * checks. The single rule accepts the "poplayer" scheme or a missing one, together with any host
 * and any path. It also accepts any query, because its key list is empty. An Intent with no data
 * URI is rejected.
 */
package com.taobao.tbpoplayer.adapter;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.b_2;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;

import java.util.ArrayList;
import java.util.List;

public class PopLayerIntentFilter extends e {

    private List<b_2> filters = new ArrayList<b_2>(){{
        add(new b_2(){
            // With no keys listed, queryFilter skips the loop and accepts every URI. Once a key is
            // added, a URI passes only if at least one listed query parameter is present.
            private List<String> queryKeys = new ArrayList<String>() {};
            @Override
            public boolean schemeFilter(String scheme) {
                // A URI with no scheme, such as a relative one, counts as a match rather than a
                // rejection.
                if(scheme == null)
                    return true;
                return scheme.equals("poplayer");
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
                if(queryKeys.size() == 0)
                    return true;
                for(String key:queryKeys)
                    if(uri.getQueryParameter(key) != null)
                        return true;

                return false;
            }
        });
    }};

    public PopLayerIntentFilter(d processor){
        super(processor);
    }

    @Override
    public boolean filter(Intent intent, c_2 navInfo) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for(b_2 filter:filters)
                if (filter.schemeFilter(scheme) && filter.hostFilter(host) && filter.pathFilter(path) && filter.queryFilter(uri))
                    return true;
        }

        return false;
    }
}
