package com.aliyun.mindlive.mobile.btnetworkconfig.browser;

/** Set when the user comes back to the network-config page from a page popped over it. */
public class BrowserPopState {
    public static boolean fromPop = false;
}
