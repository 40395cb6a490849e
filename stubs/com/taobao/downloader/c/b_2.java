// Stand-in for the download SDK's request under its short name (com.taobao.downloader.c.b_2, as the
// callers use it): a = the items to fetch, b = the request's parameters.
package com.taobao.downloader.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public final List<c_2> a = new ArrayList<>();
    public final Param b = new Param();

    public static class Param {
        /** The calling business's id. */
        public String a;
        /** The folder the files are written into (the business's default folder when empty). */
        public String g;
        /** Set by callers that made the folder themselves; the stand-in makes it when missing anyway. */
        public boolean i = true;
    }
}
