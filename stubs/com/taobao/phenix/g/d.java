// Stand-in for the image loader's load ticket under its short name (com.taobao.phenix.g.d, as the
// callers name it): a view may keep it as its tag; a() cancels the load. No load runs through it here.
package com.taobao.phenix.g;

public class d {

    /** Cancels the load; false: there was none to cancel. */
    public boolean a() {
        return false;
    }
}
