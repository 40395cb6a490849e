// Stand-in for the download SDK's network-limit config under its short name (com.taobao.downloader.c.d,
// as the callers name it in a listener method): the stand-in has no network policy, so it is never made.
package com.taobao.downloader.c;

public class d {
}
