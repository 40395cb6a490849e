// Stand-in for the download SDK's request item under its short name (com.taobao.downloader.c.c_2, as the
// callers use it): a = the url, d = the file name to write (the url's last segment when empty).
package com.taobao.downloader.c;

public class c_2 {
    public String a;
    public String d;
}
