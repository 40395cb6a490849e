// Stand-in for the download SDK's request item under its short name (com.taobao.downloader.c.c_2, as the
// callers use it): a = the url, b = its size when known, d = the file name to write (the url's last
// segment when empty).
package com.taobao.downloader.c;

public class c_2 {
    public String a;
    public long b;
    public String d;

    public c_2() {
    }

    public c_2(String url) {
        this.a = url;
    }
}
