// Stand-in for the download SDK's request item (com.taobao.downloader.request.Item): the url to fetch and
// the file name to write (the url's last path segment when empty).
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;

    public Item() {
    }

    public Item(String url) {
        this.url = url;
    }
}
