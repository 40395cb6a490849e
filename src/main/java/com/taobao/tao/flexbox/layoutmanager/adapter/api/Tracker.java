package com.taobao.tao.flexbox.layoutmanager.adapter.api;

import java.util.Map;

/**
 * The layout engine's user-tracking channel: clicks, custom events and the page life of its
 * pages, handed to the host's tracker.
 */
public interface Tracker {

    void trackClick(String page, String args, String... arguments);

    void pageAppear2(Object page, String pageName);

    void pageDisappear(Object page);

    void updatePageName2(Object page, String pageName);

    void updatePageProperties2(Object page, Map<String, String> pageProperties);

    void updateNextPageProperties2(Map<String, String> nextPageProperties);

    void updateNextPageUtparam2(Map<String, String> utParamMap);

    void updatePageUrl2(Object page, String url);

    void updatePageUtparam2(Object page, Map<String, String> utParamMap);

    void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... params);

    /**
     * The page appears even when the tracker would skip it (for example a page restored in place).
     */
    void pageAppearDonotSkip2(Object page);

    void pageAppearDonotSkipWithName(Object page, String pageName);
}
