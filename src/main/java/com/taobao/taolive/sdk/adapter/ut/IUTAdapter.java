/*
 * Declares the tracking calls the live SDK hands to the host. The page-level calls take the page
 * as a plain Object, so the host decides what counts as a page, while the spm and scm prefixes are
 * read from an Activity. StabilityManager sends its custom events through the three-argument
 * trackCustom.
 */
package com.taobao.taolive.sdk.adapter.ut;

import android.app.Activity;
import android.net.Uri;

import java.util.Map;

/**
 * The host's user tracking: page appear/disappear, clicks, shows and custom events.
 */
public interface IUTAdapter {
    void updatePageName(Object pageObj, String pageName);

    void pageAppear(Object pageObj);

    void pageAppearDonotSkip(Object pageObj);

    void pageDisAppear(Object pageObj);

    void track4Click(String page, String viewName, Map<String, String> properties);

    void track4Click(String page, String viewName, String... params);

    void track4Show(String page, String viewName, Map<String, String> properties);

    void trackCustom(String pageName, int eventId, String eventName, String arg1, String arg2, Map<String, String> properties);

    void updatePageProperties(Object pageObj, Map<String, String> properties);

    /**
     * This is the form StabilityManager.trackInfo calls, with "taolive" passed as the page.
     */
    void trackCustom(String page, String eventName, Map<String, String> properties);

    void updateNextPageUtParam(Map<String, String> utParamMap);

    void updateNextPageUtParam(String param);

    void updatePageUrl(Object pageObj, Uri uri);

    void skipPage(Object pageObj);

    Map<String, String> getPageProperties(Object pageObj);

    String getPageSpmPre(Activity pageObj);

    String getPageScmPre(Activity pageObj);
}
