// Stand-in for the URL router SDK's URI filter under its short name (com.taobao.android.nav.b_2): the
// checks a URI passes part by part (scheme, host, path, query).
package com.taobao.android.nav;

import android.net.Uri;

public interface b_2 {
    boolean schemeFilter(String scheme);

    boolean hostFilter(String host);

    boolean pathFilter(String path);

    boolean queryFilter(Uri uri);
}
