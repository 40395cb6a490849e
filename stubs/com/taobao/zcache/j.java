// Stand-in for the resource cache's package prefetch entry (com.taobao.zcache.j, as its callers
// name it): a(ids) asks the cache to fetch those offline packages ahead. Plain: no package is
// fetched in this build, so later page loads go to the network as they do on a cache miss.
package com.taobao.zcache;

import java.util.List;

public class j {

    public static void a(List<String> packageIds) {
    }
}
