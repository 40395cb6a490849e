/*
 * Implements the layout manager's Tracker API by forwarding each call to an analytics library.
 * Clicks and custom events go to the static TBS helpers. Page lifecycle, page names, properties,
 * urls and utparams go to UTAnalytics' default tracker, fetched anew on each call. Only the
 * utparam methods and updatePageUrl2 convert their input before passing it on.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Tracker;
import com.ut.mini.UTAnalytics;

import java.util.Map;

public class TrackerAdapter implements Tracker {
    @Override
    public void trackClick(String page, String args, String... arguments) {
        // Every click is recorded with the CT.Button control type, whatever the clicked element
        // is.
        TBS.Adv.ctrlClicked(page, CT.Button, args, arguments);
    }

    @Override
    public void pageAppear2(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
    }

    @Override
    public void pageDisappear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    @Override
    public void updatePageName2(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    @Override
    public void updatePageProperties2(Object page, Map<String, String> pageProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, pageProperties);
    }

    @Override
    public void updateNextPageProperties2(Map<String, String> nextPageProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
    }

    @Override
    public void updateNextPageUtparam2(Map<String, String> utParamMap) {
        // The map is serialized to a JSON string with fastjson because the tracker takes the
        // utparam as text. For example, {spm=a} becomes {"spm":"a"}.
        String utParam = JSON.toJSONString(utParamMap);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utParam);
    }

    @Override
    public void updatePageUrl2(Object page, String url) {
        // The url string is parsed into a Uri, since the tracker takes a Uri.
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(page, Uri.parse(url));
    }

    @Override
    public void updatePageUtparam2(Object page, Map<String, String> utParamMap) {
        String utParam = JSON.toJSONString(utParamMap);
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(page, utParam);
    }

    @Override
    public void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... params) {
        // All arguments, including the varargs, pass through unchanged to TBS.Ext.
        TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, params);
    }

    @Override
    public void pageAppearDonotSkip2(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(page);
    }

    @Override
    public void pageAppearDonotSkipWithName(Object page, String pageName) {
        // Same call as pageAppearDonotSkip2, plus an explicit page name.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(page, pageName);
    }
}
