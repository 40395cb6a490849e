package com.taobao.zcache;

import java.util.List;

/**
 * Receives the URLs delivered by a push subscription.
 */
public interface IPushListener {
    /**
     * @param urls pushed urls, never null, may be empty
     */
    void onUrls(List<String> urls);
}
