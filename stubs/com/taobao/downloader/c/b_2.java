// Stand-in for the download SDK's request under its short name (com.taobao.downloader.c.b_2, as the
// callers use it): a = the items to fetch, b = the request's parameters.
package com.taobao.downloader.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public List<c_2> a = new ArrayList<>();
    public d b = new d();
}
