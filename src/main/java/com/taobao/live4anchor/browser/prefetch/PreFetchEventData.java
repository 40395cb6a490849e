package com.taobao.live4anchor.browser.prefetch;

/**
 * Payload of the PreFetchManager.eventName event, posted on each prefetch success: the md5 key the
 * page asks with and the response data as a JSON string.
 */
public class PreFetchEventData {
    public String key;
    public String data;

    public PreFetchEventData(String key, String data) {
        this.key = key;
        this.data = data;
    }
}
